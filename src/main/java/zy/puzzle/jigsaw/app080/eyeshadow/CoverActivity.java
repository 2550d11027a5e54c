/*
 * Start screen of the app. It sets up global configuration and the settings store, optionally
 * shows a banner ad and checks for updates. It then sizes two main buttons and a four-button
 * toolbar from the screen's pixel size, and routes clicks to the puzzle, the gallery, the market,
 * sharing, and the sound and vibration toggles. initButton refreshes the second main button and
 * the toggle icons from the save file and preferences on create, on resume and after each toggle.
 * Back ends the whole process.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.synelor.AdManager.AdHub;
import com.synelor.AdManager.AdOrder;
import com.synelor.AdManager.AdSite;

public class CoverActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cover);

        // Has to run before the ad check below, which reads the channel through this context.
        // Has to run before initButton, which reads the save file and the preferences through the
        // context and preferences set here.
        GameConfig.initialize(CoverActivity.this);

        AdHub.setContext(CoverActivity.this);
        AdHub.setDebugMode(true);
        AdHub.updateOnlineAdConfig();
        // Ads are skipped only for the channel isSamSungChannel detects, and only until its
        // configured date. The ad is placed in the lladlayer container.
        if (GameConfig.isADShow()) {
            AdOrder order = AdHub.getAdSiteOrder(AdSite.Cover);
            AdHub adHub = new AdHub(order);
            adHub.ShowAd(CoverActivity.this, (LinearLayout) findViewById(R.id.lladlayer));
        }

        MobclickAgent.updateOnlineConfig(CoverActivity.this);
        MobclickAgent.setDebugMode(false);
        // Set before update(this) so that the update check only runs over Wi-Fi.
        MobclickAgent.mUpdateOnlyWifi = true;
        MobclickAgent.update(this);

        initButton();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Main button sizes follow screen width. On a 480-pixel-wide screen the width is 480 *
        // 0.327 = 156, the height 156 / 2.275 = 68, and the gap 68 * 0.25 = 17.
        int btnWidth = (int) (dm.widthPixels * 0.327);
        final double heightScale = 2.275;
        int btnHeight = (int) (btnWidth / heightScale);
        final double splitHeightScale = 0.25;
        int btnsplitheight = (int) (btnHeight * splitHeightScale);
        //计算居中的位置
        final double centerScale = 0.51;
        int btnLeft = (int) (dm.widthPixels * centerScale);
        //计算Top位置
        final double topScale = 0.48;
        // The first main button starts 48% down the screen; on an 800-pixel-high screen that is a
        // top margin of 384.
        int top = (int) (dm.heightPixels * topScale);
        for (int index = 0; index < btnIds.length; index++) {
            ImageButton ib = (ImageButton) findViewById(btnIds[index]);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ib
                    .getLayoutParams();
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.width = btnWidth;
            rlp.height = btnHeight;
            // Only the first button gets the large top offset; each later button gets just the gap
            // as its top margin.
            if (index == 0) {
                rlp.topMargin = top;
            }
            if (index != 0) {
                rlp.topMargin = btnsplitheight;
            }
            ib.setLayoutParams(rlp);
            ib.setOnClickListener(new ButtonOnClickEvent());
        }

        //		设置工具条按钮的事件和大小等
        final float baseHeight = 800.0f;
        final float baseWidth = 480.0f;
        // Toolbar sizes are designed for 480x800 and scaled per axis. On 720x1280 the rate button
        // is 149 * 1.5 = 223 by 48 * 1.6 = 76. The others are 82 by 100, with a 37-pixel left gap.
        int toolBarTop = (int) (dm.heightPixels * 60.0f / baseHeight);
        final int ratewidth = 149;
        int rateW = (int) (dm.widthPixels / baseWidth * ratewidth);
        final int rateheight = 48;
        int rateH = (int) (dm.heightPixels / baseHeight * rateheight);
        final int commonwidth = 55;
        int cw = (int) (dm.widthPixels / baseWidth * commonwidth);
        final int commonheight = 63;
        int ch = (int) (dm.heightPixels / baseHeight * commonheight);
        final int commonSplitWidth = 25;
        int csplitw = (int) (dm.widthPixels / baseWidth * commonSplitWidth);

        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) linearLayout1
                .getLayoutParams();
        rlp.topMargin = toolBarTop;
        // Anchors the toolbar below the second main button, 60 design pixels lower.
        rlp.addRule(RelativeLayout.BELOW, R.id.imageButton2);
        linearLayout1.setLayoutParams(rlp);
        for (int index = 0; index < toolbarIds.length; index++) {
            ImageButton ib = (ImageButton) findViewById(toolbarIds[index]);
            // Index 0 gets the wider rate size and no left margin; the rest share one size and the
            // left gap.
            if (index == 0) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(rateW, rateH);
                ib.setLayoutParams(llp);
            } else {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(cw, ch);
                llp.leftMargin = csplitw;
                ib.setLayoutParams(llp);
            }
            ib.setOnClickListener(new ButtonOnClickEvent());
            // In that channel toolbar indices 0 and 1 are set to GONE, so the remaining buttons
            // shift left without leaving empty space.
            if (GameConfig.isSamSungChannel()
                    && (index == 0 || index == 1)) {
                ib.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the save file on every call and enables the second main button only when finishLevel >
     * 0. It then sets the sound and vibration icons from preferences, which default to on.
     */
    private void initButton() {
        UserScore userScore = GameConfig.readUserScore();
        ImageButton ib = (ImageButton) findViewById(btnIds[1]);
        if (userScore.finishLevel > 0) {
            ib.setEnabled(true);
        } else {
            ib.setEnabled(false);
        }

        //set vibrationMode button UI.
        if (GameConfig.getVibrationMode()) {
            ((ImageButton) findViewById(R.id.imageButton6)).setImageResource(R.drawable.cover_vibrator_on);
        } else {
            ((ImageButton) findViewById(R.id.imageButton6)).setImageResource(R.drawable.cover_vibrator_off);
        }
        //set sound button UI.
        if (GameConfig.getSoundMode()) {
            ((ImageButton) findViewById(R.id.imageButton5)).setImageResource(R.drawable.cover_sound_on);
        } else {
            ((ImageButton) findViewById(R.id.imageButton5)).setImageResource(R.drawable.cover_sound_off);
        }
    }

    /**
     * One listener class dispatches by view id; every button gets its own new instance.
     */
    private class ButtonOnClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageButton1: {
                    Intent itemintent = new Intent(CoverActivity.this, PuzzleActivity.class);
                    itemintent.putExtra("GameType", 1);
                    startActivity(itemintent);
                }
                break;
                case R.id.imageButton2: {
                    Intent intentgallery = new Intent(CoverActivity.this, PicGallery.class);
                    startActivity(intentgallery);
                }
                break;
                case R.id.imageButton3:
                    Utility.openMarket();
                    break;
                case R.id.imageButton4:
                    Utility.sendShare(R.raw.cover);
                    break;
                case R.id.imageButton5:
                    // The stored preference is flipped first because initButton reads the icon
                    // state back from preferences.
                    GameConfig.setSoundMode(!GameConfig.getSoundMode());
                    initButton();
                    break;
                case R.id.imageButton6:
                    GameConfig.setVibrationMode(!GameConfig.getVibrationMode());
                    initButton();
                    break;
                default:

                    break;

            }

        }

    }

    /**
     * Index 1 is the button initButton enables or disables by finished levels.
     */
    private int[] btnIds = {R.id.imageButton1,
            R.id.imageButton2
    };
    /**
     * Order matters: index 0 gets the rate size, and indices 0 and 1 are the ones hidden by
     * channel.
     */
    private int[] toolbarIds = {R.id.imageButton3,
            R.id.imageButton4,
            R.id.imageButton5,
            R.id.imageButton6
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, since progress or settings may have changed
        // while another activity ran.
        initButton();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // check if back button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Only the first press (repeat count 0) acts. Killing its own process after finish
            // ends the app outright, clearing the static state in GameConfig and Const.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
