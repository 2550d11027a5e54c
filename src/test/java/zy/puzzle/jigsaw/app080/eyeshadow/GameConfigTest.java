/*
 * Checks GameConfig after initialize. It covers readUserScore clamping a saved level and
 * recovering from a corrupt save. It also checks the difficulty size at boundary levels, and that
 * online-parameter preferences override the ad defaults.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void initialize() {
		// Runs before each test, so GameConfig has a context before any read or write.
		GameConfig.initialize(context);
	}

	@Test
	public void readUserScoreClampsTheLevelAndStartsFreshFromABrokenSave() throws Exception {
		UserScore userScore = new UserScore();
		userScore.level = 99;
		userScore.finishLevel = 7;
		GameConfig.writeUserScore(userScore);
		assertEquals(51, GameConfig.getCountLevel());
		// A saved level of 99 reads back as the level count, 51, while finishLevel 7 is kept.
		assertEquals(51, GameConfig.readUserScore().level);
		assertEquals(7, GameConfig.readUserScore().finishLevel);

		File save = context.getFileStreamPath(Const.SAVE_FILE_NAME);
		// Bytes that are not a serialized object must make readUserScore return a fresh UserScore,
		// with level 1 and finishLevel 0, and delete the file.
		try (FileOutputStream out = new FileOutputStream(save)) {
			out.write("not a save".getBytes());
		}
		assertEquals(1, GameConfig.readUserScore().level);
		assertEquals(0, GameConfig.readUserScore().finishLevel);
		assertFalse(save.exists());
	}

	@Test
	public void difficultySizeAtItsBounds() {
		// Levels 1 to 20 use size 3, and 21 up to 5109999 use 4; 5110000 and 0 give 1.
		assertEquals(3, GameConfig.getDifficultySize(1));
		assertEquals(3, GameConfig.getDifficultySize(20));
		assertEquals(4, GameConfig.getDifficultySize(21));
		assertEquals(4, GameConfig.getDifficultySize(5109999));
		assertEquals(1, GameConfig.getDifficultySize(5110000));
		assertEquals(1, GameConfig.getDifficultySize(0));
	}

	@Test
	public void onlineParametersOverrideTheDefaults() {
		assertEquals(Const.AD_Chooser, GameConfig.getAdType());
		assertTrue(GameConfig.isShowAdmob());
		assertEquals(Const.AdmobId, GameConfig.getAdmobId());

		context.getSharedPreferences("mobclick_online_params", Context.MODE_PRIVATE).edit()
				.putString("adtype", "AdWhirl").putString("admobId", "online-id").commit();
		assertEquals("AdWhirl", GameConfig.getAdType());
		assertTrue(GameConfig.isShowAdwhirl());
		assertFalse(GameConfig.isShowAdmob());
		assertEquals("online-id", GameConfig.getAdmobId());
	}
}
