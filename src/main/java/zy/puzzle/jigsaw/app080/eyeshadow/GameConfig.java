/*
 * Static configuration hub. initialize stores the Context, opens the user_settings preferences and
 * collects the puzzle images, and most other methods here rely on it having run. Progress is one
 * serialized UserScore in a private file; reading first migrates an older preferences-based score
 * file if one exists. Ad choice and developer name come from remote config parameters, falling
 * back to constants, and the install channel comes from manifest meta-data. Rate-dialog state is
 * kept in a separate "rate" preferences file.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 游戏配置
 */
public class GameConfig {

	private static final String TAG = "GameConfig";

	/**
	 * Name of the older shared-preferences score file. existConfigFile and deleteConfigFile look
	 * for it under shared_prefs, and its presence triggers migration in readUserScore.
	 */
	private static final String CONFIG_FILENAME = "score.xml";

	public static final int CountAllowViewCount = 3;

	/**
	 * 图片库相关变量
	 * 
	 */
	private static int[] puzzleDrawableResources;

	/**
	 * 每个难度初始的关卡,前面的数组元素表示后面数组元素的前一个,数组元素个数跟难度存在关系,也就是可以有1,2,3,.....
	 * 个难度
	 */

	public static final int[] DifficultyStartLevel = { 1, 21, 5110000 };

	/**
	 * 每个难度初始的大小,这样写表明每个难度图片的大小是逐渐递增的
	 */
	public static final int DifficultyStartSize = 3;

	private static SharedPreferences _pref = null;

	/**
	 * Stays 1 until initResource sets it to the number of puzzle images.
	 */
	private static int GameCountLevels = 1;

	/**
	 * One editor shared by all setters; each setter commits immediately, so the value is on disk
	 * when it returns.
	 */
	private static SharedPreferences.Editor _editor = null;

	/**
	 * 读取市场上英文开发者名字
	 * 
	 * @return 开发者名字
	 */
	public static String getMarketDevName() {
		String result = Const.DevName;
		try {
			String tmpstr = MobclickAgent.getConfigParams(Const.getContext(),
					"DevName");
			// The remote "DevName" replaces the constant only when non-empty; any exception keeps
			// the constant.
			if (tmpstr != null && !"".equals(tmpstr)) {
				result = tmpstr;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 得到通知广告的方式
	 * 
	 * @return 是否显示admob广告
	 */
	public static boolean isShowAdmob() {
		// Ignores case, so a remote "Admob" still counts as admob.
		return (getAdType().equalsIgnoreCase(Const.AD_Chooser));
	}

	public static boolean isShowAdwhirl() {
		return (getAdType().equalsIgnoreCase("adwhirl"));
	}

	/**
	 * 得到通知广告的方式
	 * 
	 * @return 返回广告的类型
	 */
	public static String getAdType() {
		// Precedence is a non-empty remote "adtype", then Const.AD_Chooser if non-empty, then
		// "Admob". An exception also leaves "Admob".
		String result = "Admob";
		try {
			String tmpadtype = MobclickAgent.getConfigParams(Const.getContext(),
					"adtype");
			if (tmpadtype != null && !"".equals(tmpadtype)) {
				result = tmpadtype;
			} else {
				if (Const.AD_Chooser.equals("")) {
					result = "Admob";
				} else {
					result = Const.AD_Chooser;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getAdWhirlId() {
		String result = Const.AdWhirlId;
		try {
			String tmpadtype = MobclickAgent.getConfigParams(Const.getContext(),
					"adwhirlId");
			if (tmpadtype != null && !"".equals(tmpadtype)) {
				result = tmpadtype;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getAdmobId() {
		String result = Const.AdmobId;
		try {
			String tmpadtype = MobclickAgent.getConfigParams(Const.getContext(),
					"admobId");
			if (tmpadtype != null && !tmpadtype.equals("")) {
				result = tmpadtype;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getUMENG_CHANNEL() {
		String result = "androidmarket";
		try {
			// Reads UMENG_CHANNEL from manifest meta-data, lowercased and trimmed. A missing
			// bundle or key throws inside the try, and the default literal is kept.
			ApplicationInfo ai = Const
					.getContext()
					.getPackageManager()
					.getApplicationInfo(Const.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			result = bundle.getString("UMENG_CHANNEL").toLowerCase().trim();
		} catch (Exception e) {
		}
		return result;

	}

	public static boolean isSamSungChannel() {
		return (getUMENG_CHANNEL().equalsIgnoreCase("samsung"));
	}

	/**
	 * 三星渠道只有在系统日期到达Const.ADShow_Date之后才显示广告，其他渠道总是显示广告
	 *
	 * @return 是否显示广告
	 */
	public static boolean isADShow() {
		boolean isAdShow = true;
		if (isSamSungChannel()) {
			Date nowdate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String adshow_date = formatter.format(nowdate);
			// Both strings are zero-padded yyyy-MM-dd, so string order equals date order. Ads stay
			// off while the configured date is still later than today.
			if (Const.ADShow_Date.compareTo(adshow_date) > 0) {
				isAdShow = false;
			}
		}
		return isAdShow;
	}

	/**
	 * 读取游戏分数信息
	 *
	 * @return 游戏分数信息
	 */
	public static UserScore readUserScore() {

		// Migrates the old preference score into the save file first, so the read below sees it.
		if (existConfigFile()) {
			upgradeConfigFile();
		}
		UserScore userScore = new UserScore();
		File saveFile = Const.getContext().getFileStreamPath(Const.SAVE_FILE_NAME);
		if (saveFile.exists()) {

			try (FileInputStream fis = new FileInputStream(saveFile);
					ObjectInputStream ois = new ObjectInputStream(fis)) {

				userScore = (UserScore) ois.readObject();
				// Clamps a saved level to the current number of puzzle images, which initialize
				// must already have counted.
				if (userScore.level > GameConfig.getCountLevel()) {
					userScore.level = GameConfig.getCountLevel();
				}

			} catch (Exception e) {

				// Any failure, including a class mismatch, deletes the save and returns a fresh
				// score, so progress resets instead of crashing.
				Log.e(TAG, "when try to resume game", e);
				saveFile.delete();

				userScore = new UserScore();

			}

		}
		return userScore;

	}

	private static void upgradeConfigFile() {
		UserScore userScore = new UserScore();
		SharedPreferences settings = Const.getContext().getSharedPreferences(
				"score", Context.MODE_PRIVATE);

		// Missing keys give level 1 and zero for the other fields.
		int level = settings.getInt("level", 1);
		int countStep = settings.getInt("countStep", 0);
		int countTime = settings.getInt("countTime", 0);
		int finishLevel = settings.getInt("finishLevel", 0);

		userScore.countStep = countStep;
		userScore.countTime = countTime;
		userScore.level = level;
		userScore.finishLevel = finishLevel;
		writeUserScore(userScore);
		// The old file is removed after the new save is written, so migration happens once.
		deleteConfigFile();
	}

	private static void deleteConfigFile() {
		final File file = new File("/data/data/"
				+ Const.getContext().getPackageName()
				+ "/shared_prefs", CONFIG_FILENAME);
		if (file.exists())
			file.delete();
	}

	private static boolean existConfigFile() {
		final File file = new File("/data/data/"
				+ Const.getContext().getPackageName()
				+ "/shared_prefs", CONFIG_FILENAME);
		return file.exists();
	}

	public static void writeUserScore(UserScore userScore) {
		File saveFile = Const.getContext().getFileStreamPath(Const.SAVE_FILE_NAME);
		try {
			if (!saveFile.exists())
				saveFile.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(saveFile);
					ObjectOutputStream oos = new ObjectOutputStream(fos)) {
				oos.writeObject(userScore);
				oos.flush();
			}

		} catch (IOException e) {

			Log.e(TAG, "when try to save game status", e);
			// A failed write removes the partial file, so the next read starts fresh rather than
			// failing on a truncated stream.
			saveFile.delete();
		}
	}

	public static int[] getPuzzleDrawableResources() {
		return puzzleDrawableResources;
	}

	public static final int getCountLevel() {
		return GameCountLevels;
	}

	/**
	 * 根据当前关卡来取得难度
	 *
	 * @param level 当前关卡
	 * @return 返回当前关卡的难度
	 */
	public static int getDifficultySize(int level) {

		// Maps the range [entry i, entry i+1) to size i + DifficultyStartSize. For level 25, i=0
		// fails because 25 >= 21, while i=1 matches 21 <= 25 < 5110000 and gives 1 + 3 = 4. Levels
		// 1–20 give 3, and a level outside every range falls through to the final return.
		for (int i = 0; i < DifficultyStartLevel.length - 1; i++) {
			if (level >= DifficultyStartLevel[i]
					&& level < DifficultyStartLevel[i + 1]) {
				return i + DifficultyStartSize;
			}

		}
		return DifficultyStartLevel[0];
	}

	/**
	 * 传入Context 初始化资源库
	 *
	 * @param mContext 传入context
	 */
	public static void initialize(Context mContext) {
		// Order matters: the context must be stored before preferences are opened, because every
		// lookup here reads it from Const.
		Const.setContext(mContext);
		_pref = Const.getContext().getSharedPreferences("user_settings",
				Context.MODE_PRIVATE);
		_editor = _pref.edit();

		initResource();
	}

	private static int[] toIntArray(List<Integer> list) {
		int[] returnarray = new int[list.size()];
		int i = 0;
		for (Integer e : list)
			returnarray[i++] = e.intValue();
		return returnarray;
	}

	private static void initResource() {

		List<Integer> listPuzzleDrawableResources = new ArrayList<Integer>();
		// Field order from getFields is unspecified, so the image array follows whatever order the
		// runtime returns.
		Field[] fIDs = R.drawable.class.getFields();
		listPuzzleDrawableResources.clear();
		for (Field fld : fIDs) {
			try {
				int nID = fld.getInt(null);
				if (fld.getName().startsWith("p_")) {
					listPuzzleDrawableResources.add(nID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		puzzleDrawableResources = toIntArray(listPuzzleDrawableResources);
		// The level count equals the number of p_ images, or 0 if there are none.
		GameCountLevels = puzzleDrawableResources.length;

	}

	public static void setSoundMode(boolean isSound) {
		_editor.putBoolean(Const.SoundModeName, isSound);
		_editor.commit();
	}

	public static boolean getSoundMode() {
		// Never-set sound and vibration preferences read as on.
		return _pref.getBoolean(Const.SoundModeName, true);
	}

	public static void setVibrationMode(boolean isVibration) {
		_editor.putBoolean(Const.VibrationModeName, isVibration);
		_editor.commit();
	}

	public static boolean getVibrationMode() {
		return _pref.getBoolean(Const.VibrationModeName, true);
	}

	public static int getPicGalleryConfig() {
		return _pref.getInt("mode", 0);
	}

	public static void savePicGalleryConfig(int mode) {
		_editor.putInt("mode", mode);
		_editor.commit();
	}

	/**
	 * 用户尚未评分且评分对话框尚未显示过时，在第31、41或51关显示评分对话框
	 */
	public static boolean IsDisplayRateDialog(int level) {
		boolean result = false;
		SharedPreferences settings = Const.getContext().getSharedPreferences(
				"rate", Context.MODE_PRIVATE);
		boolean israte = settings.getBoolean("israte", false);
		if (!israte) {
			// Once setFinishRate stores a nonzero level, lastdisplaylevel is no longer 0 and the
			// dialog never returns, even if israte stayed false.
			int lastdisplaylevel = settings.getInt("lastdisplaylevel", 0);
			if (lastdisplaylevel == 0) {
				if (level == 31 || level == 41 || level == 51) {
					result = true;
				}
			}
		}

		return result;
	}

	public static void setFinishRate(boolean israte, int level) {
		SharedPreferences settings = Const.getContext().getSharedPreferences(
				"rate", Context.MODE_PRIVATE);
		// Two separate edit-and-commit calls, so each value is written on its own.
		settings.edit().putInt("lastdisplaylevel", level).commit();
		settings.edit().putBoolean("israte", israte).commit();
	}

}
