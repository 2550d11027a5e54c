/*
 * Shared constants for ad choice, preference keys and the save file name, plus a static Context
 * holder. GameConfig.initialize fills the holder, and every GameConfig lookup that needs a Context
 * reads it.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import android.content.Context;

public class Const {

    public static final String AdmobId = "YOUR_ADMOB_ID";
    public static final String AdWhirlId = "YOUR_ADWHIRL_KEY";
    /**
     * isShowAdmob compares the ad type against this value, ignoring case.
     */
    public static final String AD_Chooser = "admob";//admob or adwhirl
    public static final int STARTACTIVITY_REQUESTCODE = 100;
    public static final String SAVE_FILE_NAME = "game.save";
    public static final String SoundModeName = "IsSound";
    public static final String VibrationModeName = "IsVibration";
    //格式：年份-月份-日期
    public static final String ADShow_Date = "2012-08-10";//如果已经到了这个日期，则三星渠道版有广告显示，否则不显示

    /**
     * Null until setContext runs; CoverActivity passes itself, so this holds that activity.
     */
    private static Context _context;

    public static Context getContext() {
        return _context;
    }

    public static void setContext(Context context) {
        _context = context;
    }

    public static final String DevName = "Find different";

}
