package zy.puzzle.jigsaw.app080.eyeshadow;

import java.io.Serializable;

/**
 * 游戏存档, written to Const.SAVE_FILE_NAME by GameConfig.writeUserScore
 */
public class UserScore implements Serializable {
	/**
	 * Fixed so that a saved game can still be read back after the class is rebuilt.
	 */
	private static final long serialVersionUID = -5526413708457001378L;

	/** The level that start plays. */
	public int level = 1;

	/**
	 * Swaps and seconds of the saved unsolved board; reset to 0 when level advances.
	 */
	public int countStep = 0;

	public int countTime = 0;

	/** The highest level finished; 0 while none is. */
	public int finishLevel = 0;

	/**
	 * The board of the unsolved game at level, in position order: each Cell is the home of the
	 * piece that stands there. Null when there is none.
	 */
	public Cell[] cells;
}
