/*
 * Robolectric tests for the cover screen. Each test gets a fresh ActivityController, since JUnit
 * builds a new instance per test. They check the window flags and the start button's width, and
 * which button opens which screen. They also check the market and share intents, the sound and
 * vibration toggles, back handling, and a channel value that hides two buttons. Results are read
 * from started intents, stored GameConfig settings and UserScore saves.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	private final ActivityController<CoverActivity> controller = Robolectric
			.buildActivity(CoverActivity.class);

	/**
	 * Clicks the view with that id and returns the next activity it started, or null when it
	 * started none.
	 */
	private Intent click(int id) {
		controller.get().findViewById(id).performClick();
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void opensFullScreenWithGalleryEnabledOnlyOnceALevelIsFinished() {
		CoverActivity cover = controller.setup().get();
		assertTrue((cover.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int width = cover.getResources().getDisplayMetrics().widthPixels;
		// The start button must be (int) (screen width × 0.327) wide. For example, a 320 px screen
		// gives 104.
		assertEquals((int) (width * 0.327), cover.findViewById(R.id.imageButton1).getLayoutParams().width);
		// With no finished level saved, the gallery button starts disabled.
		assertFalse(cover.findViewById(R.id.imageButton2).isEnabled());

		UserScore userScore = new UserScore();
		userScore.finishLevel = 1;
		GameConfig.writeUserScore(userScore);
		// Pausing and resuming lets the cover see the new save; the button must be enabled after
		// the resume.
		controller.pause().resume();
		assertTrue(cover.findViewById(R.id.imageButton2).isEnabled());
	}

	@Test
	public void startAndGalleryOpenTheirScreens() {
		controller.setup();
		Intent start = click(R.id.imageButton1);
		assertEquals(PuzzleActivity.class.getName(), start.getComponent().getClassName());
		// Start must send GameType 1, which plays the saved level.
		assertEquals(1, start.getIntExtra("GameType", 0));
		assertEquals(PicGallery.class.getName(), click(R.id.imageButton2).getComponent().getClassName());
	}

	@Test
	public void rateOpensTheMarketPage() {
		controller.setup();
		Intent market = click(R.id.imageButton3);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market URI must end with the app's package name.
		assertEquals(Uri.parse("market://details?id=zy.puzzle.jigsaw.app080.eyeshadow"), market.getData());
	}

	@Test
	public void shareSendsTheCoverPicture() throws Exception {
		controller.setup();
		Intent chooser = click(R.id.imageButton4);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		try (InputStream in = controller.get().getResources().openRawResource(R.raw.cover)) {
			// The shared file must hold exactly the bytes of R.raw.cover.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(shared.toPath()));
		}
	}

	@Test
	public void soundAndVibrationButtonsFlipTheStoredSettingAndTheIcon() {
		CoverActivity cover = controller.setup().get();
		// Each row holds a button id, its icon after one click and its icon after a second click.
		// So both settings start on, and each click flips them.
		int[][] cases = { { R.id.imageButton5, R.drawable.cover_sound_off, R.drawable.cover_sound_on },
				{ R.id.imageButton6, R.drawable.cover_vibrator_off, R.drawable.cover_vibrator_on } };
		for (int[] c : cases) {
			ImageButton button = (ImageButton) cover.findViewById(c[0]);
			button.performClick();
			assertEquals(c[1], shadowOf(button.getDrawable()).getCreatedFromResId());
			button.performClick();
			assertEquals(c[2], shadowOf(button.getDrawable()).getCreatedFromResId());
		}
		// Both settings are on again after the loop. One more sound click turns sound off but
		// leaves vibration on, showing that each button changes only its own setting.
		cover.findViewById(R.id.imageButton5).performClick();
		assertFalse(GameConfig.getSoundMode());
		assertTrue(GameConfig.getVibrationMode());
		cover.findViewById(R.id.imageButton6).performClick();
		assertFalse(GameConfig.getVibrationMode());
	}

	@Test
	public void backFinishesTheCover() {
		CoverActivity cover = controller.setup().get();
		// Back must be consumed, finish the cover and kill the process.
		assertTrue(cover.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertTrue(cover.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void samsungChannelHidesRateAndShare() {
		Bundle metaData = new Bundle();
		// The channel meta-data is put in place before setup, and rate and share must already be
		// hidden once the cover is created, while sound stays visible.
		metaData.putString("UMENG_CHANNEL", "Samsung ");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData = metaData;
		CoverActivity cover = controller.setup().get();
		assertEquals(View.GONE, cover.findViewById(R.id.imageButton3).getVisibility());
		assertEquals(View.GONE, cover.findViewById(R.id.imageButton4).getVisibility());
		assertEquals(View.VISIBLE, cover.findViewById(R.id.imageButton5).getVisibility());
		// The ad date has passed, so the samsung channel shows ads.
		assertTrue(GameConfig.isADShow());
	}
}
