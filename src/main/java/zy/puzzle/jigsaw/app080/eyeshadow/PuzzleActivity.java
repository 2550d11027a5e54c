/*
 * Plays one puzzle level. startLevel slices the level picture into size × size bitmaps. cells maps
 * each board position to the home of the piece standing there, and the adapter draws pieces[home
 * row][home col] at each position. onPieceClick selects, clears or swaps, and after every swap
 * isSolved checks each position against its own home. onSolved then records progress in UserScore
 * and offers the next level or a rating. A Handler counts seconds between onResume and onPause,
 * and onPause saves an unsolved GameType 1 board.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

/**
 * 拼图: the level's picture cut into n x n pieces; tapping two pieces swaps them. GameType 1 plays
 * the saved level and keeps an unsolved board, GameType 2 plays the extra "Level" afresh.
 */
public class PuzzleActivity extends Activity {

	/**
	 * Taken from the intent, 1 when absent; only type 1 saves its board on pause.
	 */
	private int gameType;

	private int level;

	/**
	 * Pieces per side, from GameConfig.getDifficultySize(level); cells holds size * size entries.
	 */
	private int size;

	/** The pieces of the picture, by their home row and column. */
	private Bitmap[][] pieces;

	/** The board in position order: the home of the piece that stands at each position. */
	private Cell[] cells;

	/** The position of the chosen piece, -1 while none is chosen. */
	private int selected = -1;

	/**
	 * Swaps made so far; restored from a saved board.
	 */
	private int countStep;

	/**
	 * Seconds counted by tick; restored from a saved board.
	 */
	private int countTime;

	/**
	 * Set by onSolved and cleared by startLevel. While it is set, the clock stops counting, taps
	 * are ignored and onPause does not save.
	 */
	private boolean solved;

	private TextView status;

	private GridView board;

	private ToneGenerator toneGenerator;

	private final Handler handler = new Handler();

	/**
	 * Reposts itself every second even when solved, so the loop lives until onPause removes it.
	 * Because of that, a level begun with "Next" resumes counting as soon as startLevel clears
	 * solved.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!solved) {
				countTime++;
				showStatus();
			}
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * getView reads cells, pieces and selected afresh, so every change to them must be followed by
	 * notifyDataSetChanged.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return cells.length;
		}

		@Override
		public Object getItem(int position) {
			return cells[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(
					PuzzleActivity.this);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setPadding(3, 3, 3, 3);
			// The 3 px padding lets the red background show as a border round the chosen piece.
			iv.setBackgroundColor(position == selected ? Color.RED : Color.TRANSPARENT);
			// The bitmap is looked up by the piece's home, not by the position it stands at.
			iv.setImageBitmap(pieces[cells[position].getRowNo()][cells[position].getColNo()]);
			return iv;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.puzzle);
		status = (TextView) findViewById(R.id.status);
		board = (GridView) findViewById(R.id.board);
		board.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPieceClick(position);
			}
		});
		// Created once per activity and released in onDestroy.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

		if (GameConfig.isADShow()) {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
			// Only one banner is added; Admob is checked before AdWhirl.
			if (GameConfig.isShowAdmob()) {
				AdView ad = new AdView(this, AdSize.BANNER, GameConfig.getAdmobId());
				adLayout.addView(ad);
				ad.loadAd(new AdRequest());
			} else if (GameConfig.isShowAdwhirl()) {
				adLayout.addView(new AdWhirlLayout(this, GameConfig.getAdWhirlId()));
			}
		}

		gameType = getIntent().getIntExtra("GameType", 1);
		if (gameType == 1) {
			UserScore userScore = GameConfig.readUserScore();
			// Passes the save so that startLevel can restore its board and counters.
			startLevel(userScore.level, userScore);
		} else {
			// Replay starts the requested level fresh, with no save.
			startLevel(getIntent().getIntExtra("Level", 1), null);
		}
		// Set only after startLevel, because getCount reads cells, which is null until then.
		board.setAdapter(adapter);
	}

	/**
	 * Cuts the level's picture and lays out the saved board when there is one, else a shuffled
	 * one.
	 */
	private void startLevel(int newLevel, UserScore saved) {
		level = newLevel;
		size = GameConfig.getDifficultySize(level);
		Bitmap picture = BitmapFactory.decodeResource(getResources(),
				GameConfig.getPuzzleDrawableResources()[level - 1]);
		// Integer division drops the leftover pixels on the right and bottom. For example, a 500
		// px wide picture at size 3 gives w = 166, so the pieces cover 498 px.
		int w = picture.getWidth() / size;
		int h = picture.getHeight() / size;
		pieces = new Bitmap[size][size];
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				pieces[row][col] = Bitmap.createBitmap(picture, col * w, row * h, w, h);
			}
		}
		// A saved board is used only when its length fits this level's size. For example, a 9-cell
		// save with size 4 expects 16 cells, so a fresh shuffle is played instead.
		if (saved != null && saved.cells != null && saved.cells.length == size * size) {
			cells = saved.cells;
			countStep = saved.countStep;
			countTime = saved.countTime;
		} else {
			cells = new Cell[size * size];
			for (int i = 0; i < cells.length; i++) {
				// Homes are laid out row by row; at size 3, i = 5 gives row 1, column 2.
				cells[i] = new Cell(i / size, i % size);
			}
			do {
				// Arrays.asList is backed by cells, so shuffling the list reorders the array in
				// place. The shuffle repeats while the result is already solved.
				Collections.shuffle(Arrays.asList(cells));
			} while (isSolved());
			countStep = 0;
			countTime = 0;
		}
		selected = -1;
		solved = false;
		board.setNumColumns(size);
		adapter.notifyDataSetChanged();
		showStatus();
	}

	/**
	 * True only when every position i holds a Cell equal to (i / size, i % size).
	 */
	private boolean isSolved() {
		for (int i = 0; i < cells.length; i++) {
			if (!cells[i].equals(new Cell(i / size, i % size)))
				return false;
		}
		return true;
	}

	private void showStatus() {
		status.setText("Level " + level + "    Steps " + countStep + "    Time " + countTime + "s");
	}

	/**
	 * The first tap chooses a piece, and tapping it again clears the choice. Tapping another piece
	 * swaps the two Cells and counts one step. For example, with selected = 0, tapping 4 exchanges
	 * cells[0] and cells[4], and countStep grows by 1.
	 */
	private void onPieceClick(int position) {
		if (solved)
			return;
		if (selected == -1) {
			selected = position;
		} else if (selected == position) {
			selected = -1;
		} else {
			Cell cell = cells[selected];
			cells[selected] = cells[position];
			cells[position] = cell;
			selected = -1;
			countStep++;
			if (GameConfig.getSoundMode()) {
				toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
			}
			if (isSolved()) {
				onSolved();
			}
		}
		adapter.notifyDataSetChanged();
		showStatus();
	}

	/**
	 * finishLevel only ever rises, so replaying an earlier level cannot lower it. Only solving the
	 * saved level moves the save on, to the next level capped at getCountLevel(), and clears its
	 * board and counters. For example, solving level 3 of 51 saves level 4, while solving level 51
	 * keeps 51.
	 */
	private void onSolved() {
		solved = true;
		if (GameConfig.getVibrationMode()) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
		}
		UserScore userScore = GameConfig.readUserScore();
		userScore.finishLevel = Math.max(userScore.finishLevel, level);
		if (level == userScore.level) {
			userScore.level = Math.min(level + 1, GameConfig.getCountLevel());
			userScore.cells = null;
			userScore.countStep = 0;
			userScore.countTime = 0;
		}
		GameConfig.writeUserScore(userScore);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// When a rating is due, the rating dialog replaces the result dialog, and either button
		// records the answer through setFinishRate.
		if (GameConfig.IsDisplayRateDialog(level)) {
			builder.setMessage("Do you enjoy the puzzle? Please rate it.")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utility.openMarket();
							GameConfig.setFinishRate(true, level);
						}
					}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GameConfig.setFinishRate(false, level);
						}
					});
		} else {
			builder.setMessage("Level " + level + " solved in " + countStep + " steps and "
					+ countTime + " seconds.");
			// "Next" is offered only below the last level.
			if (level < GameConfig.getCountLevel()) {
				builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The next level starts fresh in this same activity, and gameType is kept.
						startLevel(level + 1, null);
					}
				});
			}
			builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
		// Not cancelable, so the dialog closes only through one of its buttons.
		builder.setCancelable(false).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tick is posted on each resume and removed on each pause, so at most one is pending.
		handler.postDelayed(tick, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(tick);
		if (gameType == 1 && !solved) {
			// The save is read afresh so that fields other than the board and counters keep their
			// stored values.
			UserScore userScore = GameConfig.readUserScore();
			userScore.cells = cells;
			userScore.countStep = countStep;
			userScore.countTime = countTime;
			GameConfig.writeUserScore(userScore);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toneGenerator.release();
	}
}
