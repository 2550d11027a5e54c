/*
 * Robolectric tests that reach the puzzle screen mostly through the cover screen's start button,
 * then check board size, the step and time status, saved progress, resuming an unsolved board, the
 * sound and vibration settings and the rating prompt. The helper start() may seed a save before
 * the tap, and solve() finishes a board by tapping pairs of pieces.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

	/**
	 * Kept so start() can read, from its shadow, the intent the start button fired.
	 */
	private CoverActivity cover;

	/** Opens the cover, with this save, and taps start. */
	private ActivityController<PuzzleActivity> start(UserScore userScore) {
		cover = Robolectric.setupActivity(CoverActivity.class);
		// The save is written after the cover exists and before the tap, so the started puzzle
		// reads it; null keeps whatever save is already stored.
		if (userScore != null)
			GameConfig.writeUserScore(userScore);
		cover.findViewById(R.id.imageButton1).performClick();
		return Robolectric.buildActivity(PuzzleActivity.class,
				shadowOf(cover).getNextStartedActivity()).setup();
	}

	private static GridView board(PuzzleActivity puzzle) {
		return (GridView) puzzle.findViewById(R.id.board);
	}

	private static String status(PuzzleActivity puzzle) {
		return ((TextView) puzzle.findViewById(R.id.status)).getText().toString();
	}

	/** Taps pairs of pieces until every position holds its own piece; returns the taps' swaps. */
	private static int solve(PuzzleActivity puzzle) {
		GridView board = board(puzzle);
		// The board is square, so 9 items give n = 3 and 16 give n = 4.
		int n = (int) Math.round(Math.sqrt(board.getCount()));
		int swaps = 0;
		for (int i = 0; i < board.getCount(); i++) {
			// Position i belongs to row i / n, column i % n; with n = 3, position 5 is Cell(1, 2).
			Cell home = new Cell(i / n, i % n);
			// Scans forward for the piece that belongs at i; tapping i and then j is expected to
			// swap them, after which position i holds its own piece and the scan stops.
			for (int j = i + 1; !home.equals(board.getItemAtPosition(i)); j++) {
				if (home.equals(board.getItemAtPosition(j))) {
					board.performItemClick(null, i, i);
					board.performItemClick(null, j, j);
					swaps++;
				}
			}
		}
		return swaps;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void levelPlayedFromStartToSolvedSavesProgressAndOffersTheNextLevel() {
		PuzzleActivity puzzle = start(null).get();
		assertEquals(9, board(puzzle).getCount());
		assertTrue(((ViewGroup) puzzle.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
		// Two seconds pass before the first tap, so the solved status must read "Time 2s".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int swaps = solve(puzzle);
		assertTrue(status(puzzle).contains("Steps " + swaps));
		assertTrue(status(puzzle).contains("Time 2s"));
		// One tone is expected for each swap that solve() counted.
		assertEquals(swaps, ShadowToneGenerator.getPlayedTones().size());
		assertTrue(shadowOf((Vibrator) puzzle.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		UserScore saved = GameConfig.readUserScore();
		assertEquals(1, saved.finishLevel);
		assertEquals(2, saved.level);
		assertNull(saved.cells);
		assertTrue(message().contains(swaps + " steps"));
		// Accepting the dialog should load level 2 with a fresh step count, checked once the main
		// looper has run.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(status(puzzle).startsWith("Level 2 "));
		assertTrue(status(puzzle).contains("Steps 0"));
	}

	@Test
	public void unsolvedBoardIsResumedByStartWithItsStepsAndTime() {
		ActivityController<PuzzleActivity> first = start(null);
		GridView board = board(first.get());
		// Three taps on position 0 and one on position 1 must count as a single step, as the
		// resumed status asserts.
		board.performItemClick(null, 0, 0);
		board.performItemClick(null, 0, 0);
		board.performItemClick(null, 0, 0);
		board.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Object[] cells = new Object[9];
		for (int i = 0; i < 9; i++)
			cells[i] = board.getItemAtPosition(i);
		// The first screen is fully destroyed, so the second start must rebuild the board and
		// timer from the save.
		first.pause().stop().destroy();

		PuzzleActivity again = start(null).get();
		for (int i = 0; i < 9; i++)
			assertEquals(cells[i], board(again).getItemAtPosition(i));
		assertTrue(status(again).contains("Steps 1 "));
		assertTrue(status(again).contains("Time 3s"));
	}

	@Test
	public void soundAndVibrationOffGiveNeither() {
		// The settings are changed after one cover exists, and start() sets up another, so they
		// must still hold there.
		Robolectric.setupActivity(CoverActivity.class);
		GameConfig.setSoundMode(false);
		GameConfig.setVibrationMode(false);
		PuzzleActivity puzzle = start(null).get();
		assertTrue(solve(puzzle) > 0);
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		assertFalse(shadowOf((Vibrator) puzzle.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void level31AsksForARatingOnceOnly() {
		UserScore userScore = new UserScore();
		userScore.level = 31;
		solve(start(userScore).get());
		assertTrue(message().contains("rate"));
		// Declining the rating must clear the prompt for level 31, so a second solve shows the
		// plain solved message.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GameConfig.IsDisplayRateDialog(31));

		userScore.level = 31;
		solve(start(userScore).get());
		assertTrue(message().contains("Level 31 solved"));
	}

	@Test
	public void sizeChangesAtLevel21() {
		cover = Robolectric.setupActivity(CoverActivity.class);
		// Each pair is a level and its expected cell count: level 20 gives a 3×3 board, level 21 a
		// 4×4 one.
		int[][] cases = { { 20, 9 }, { 21, 16 } };
		for (int[] c : cases) {
			// The puzzle is launched directly with the level in its extras, skipping the cover's
			// start button.
			Intent intent = new Intent(cover, PuzzleActivity.class).putExtra("GameType", 2)
					.putExtra("Level", c[0]);
			PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
			assertEquals(c[1], board(puzzle).getCount());
			assertTrue(status(puzzle).startsWith("Level " + c[0] + " "));
		}
	}
}
