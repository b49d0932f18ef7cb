/*
 * Keeps win and loss counts for games, split by level (0..2), stone color and rule (normal or
 * renju), holding each count both in a static field and under a matching key in the activity's
 * private SharedPreferences. The singleton constructor loads all twenty-four counts once through
 * restore. After that, win and lose each bump one field and write its new value back with a
 * commit. initRecord zeroes every count in memory and in storage and raises a flag that
 * isInitialized reports once and then clears. getRecordString builds its text from the in-memory
 * fields, not from storage.
 */
package kr.nordedor.android.omok;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * All state is static, so it is shared by the single instance that getInstance returns; the
 * instance itself holds no fields of its own.
 */
public class Record {
	// For storing the preference...
	private static final String PREF_KEY_LV1_WIN_OF_BLACK = "PREF_KEY_LV1_WIN_OF_BLACK";
	private static final String PREF_KEY_LV1_LOSE_OF_BLACK = "PREF_KEY_LV1_LOSE_OF_BLACK";
	private static final String PREF_KEY_LV2_WIN_OF_BLACK = "PREF_KEY_LV2_WIN_OF_BLACK";
	private static final String PREF_KEY_LV2_LOSE_OF_BLACK = "PREF_KEY_LV2_LOSE_OF_BLACK";
	private static final String PREF_KEY_LV3_WIN_OF_BLACK = "PREF_KEY_LV3_WIN_OF_BLACK";
	private static final String PREF_KEY_LV3_LOSE_OF_BLACK = "PREF_KEY_LV3_LOSE_OF_BLACK";

	private static final String PREF_KEY_LV1_WIN_OF_WHITE = "PREF_KEY_LV1_WIN_OF_WHITE";
	private static final String PREF_KEY_LV1_LOSE_OF_WHITE = "PREF_KEY_LV1_LOSE_OF_WHITE";
	private static final String PREF_KEY_LV2_WIN_OF_WHITE = "PREF_KEY_LV2_WIN_OF_WHITE";
	private static final String PREF_KEY_LV2_LOSE_OF_WHITE = "PREF_KEY_LV2_LOSE_OF_WHITE";
	private static final String PREF_KEY_LV3_WIN_OF_WHITE = "PREF_KEY_LV3_WIN_OF_WHITE";
	private static final String PREF_KEY_LV3_LOSE_OF_WHITE = "PREF_KEY_LV3_LOSE_OF_WHITE";

	private static final String PREF_KEY_LV1_WIN_OF_BLACK_RENJU = "PREF_KEY_LV1_WIN_OF_BLACK_RENJU";
	private static final String PREF_KEY_LV1_LOSE_OF_BLACK_RENJU = "PREF_KEY_LV1_LOSE_OF_BLACK_RENJU";
	private static final String PREF_KEY_LV2_WIN_OF_BLACK_RENJU = "PREF_KEY_LV2_WIN_OF_BLACK_RENJU";
	private static final String PREF_KEY_LV2_LOSE_OF_BLACK_RENJU = "PREF_KEY_LV2_LOSE_OF_BLACK_RENJU";
	private static final String PREF_KEY_LV3_WIN_OF_BLACK_RENJU = "PREF_KEY_LV3_WIN_OF_BLACK_RENJU";
	private static final String PREF_KEY_LV3_LOSE_OF_BLACK_RENJU = "PREF_KEY_LV3_LOSE_OF_BLACK_RENJU";

	private static final String PREF_KEY_LV1_WIN_OF_WHITE_RENJU = "PREF_KEY_LV1_WIN_OF_WHITE_RENJU";
	private static final String PREF_KEY_LV1_LOSE_OF_WHITE_RENJU = "PREF_KEY_LV1_LOSE_OF_WHITE_RENJU";
	private static final String PREF_KEY_LV2_WIN_OF_WHITE_RENJU = "PREF_KEY_LV2_WIN_OF_WHITE_RENJU";
	private static final String PREF_KEY_LV2_LOSE_OF_WHITE_RENJU = "PREF_KEY_LV2_LOSE_OF_WHITE_RENJU";
	private static final String PREF_KEY_LV3_WIN_OF_WHITE_RENJU = "PREF_KEY_LV3_WIN_OF_WHITE_RENJU";
	private static final String PREF_KEY_LV3_LOSE_OF_WHITE_RENJU = "PREF_KEY_LV3_LOSE_OF_WHITE_RENJU";

	// Singleton instance...
	private static Record mRecord = null;

	// For the preference...
	private static Activity mActivity = null;

	// For string concatenation...
	private static StringBuilder mStringBuilder = null;

	// For knowing initialization...
	private static boolean mIsInit = false;

	// Wins and losses per level (normal rule, black)...
	private static long mLv1WinOfBlack = 0;
	private static long mLv1LoseOfBlack = 0;
	private static long mLv2WinOfBlack = 0;
	private static long mLv2LoseOfBlack = 0;
	private static long mLv3WinOfBlack = 0;
	private static long mLv3LoseOfBlack = 0;

	// Wins and losses per level (normal rule, white)...
	private static long mLv1WinOfWhite = 0;
	private static long mLv1LoseOfWhite = 0;
	private static long mLv2WinOfWhite = 0;
	private static long mLv2LoseOfWhite = 0;
	private static long mLv3WinOfWhite = 0;
	private static long mLv3LoseOfWhite = 0;

	// Wins and losses per level (renju rule, black)...
	private static long mLv1WinOfBlackRenju = 0;
	private static long mLv1LoseOfBlackRenju = 0;
	private static long mLv2WinOfBlackRenju = 0;
	private static long mLv2LoseOfBlackRenju = 0;
	private static long mLv3WinOfBlackRenju = 0;
	private static long mLv3LoseOfBlackRenju = 0;

	// Wins and losses per level (renju rule, white)...
	private static long mLv1WinOfWhiteRenju = 0;
	private static long mLv1LoseOfWhiteRenju = 0;
	private static long mLv2WinOfWhiteRenju = 0;
	private static long mLv2LoseOfWhiteRenju = 0;
	private static long mLv3WinOfWhiteRenju = 0;
	private static long mLv3LoseOfWhiteRenju = 0;

	/**
	 * mActivity must be set before restore runs, because restore calls getPreferences on it.
	 * mIsInit starts false, so isInitialized reports false until initRecord is called.
	 */
	private Record(Activity activity) {
		mActivity = activity;
		mStringBuilder = new StringBuilder();

		mIsInit = false;
		restore();
	}

	/**
	 * Only the first call builds the instance. The activity passed on any later call is ignored,
	 * so every read and write keeps using the first activity's preference store.
	 */
	public static Record getInstance(Activity activity) {
		if (mRecord == null) {
			mRecord = new Record(activity);
		}
		return mRecord;
	}

	/**
	 * Each getLong falls back to 0 when its key is absent, so on a first run every counter starts
	 * at 0 without any write.
	 */
	private static void restore() {
		// getPreferences with MODE_PRIVATE opens the store that belongs to this activity. win,
		// lose and initRecord open the same store, so they read and write the same keys.
		SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
		mLv1WinOfBlack = pref.getLong(PREF_KEY_LV1_WIN_OF_BLACK, 0);
		mLv1LoseOfBlack = pref.getLong(PREF_KEY_LV1_LOSE_OF_BLACK, 0);
		mLv2WinOfBlack = pref.getLong(PREF_KEY_LV2_WIN_OF_BLACK, 0);
		mLv2LoseOfBlack = pref.getLong(PREF_KEY_LV2_LOSE_OF_BLACK, 0);
		mLv3WinOfBlack = pref.getLong(PREF_KEY_LV3_WIN_OF_BLACK, 0);
		mLv3LoseOfBlack = pref.getLong(PREF_KEY_LV3_LOSE_OF_BLACK, 0);

		mLv1WinOfWhite = pref.getLong(PREF_KEY_LV1_WIN_OF_WHITE, 0);
		mLv1LoseOfWhite = pref.getLong(PREF_KEY_LV1_LOSE_OF_WHITE, 0);
		mLv2WinOfWhite = pref.getLong(PREF_KEY_LV2_WIN_OF_WHITE, 0);
		mLv2LoseOfWhite = pref.getLong(PREF_KEY_LV2_LOSE_OF_WHITE, 0);
		mLv3WinOfWhite = pref.getLong(PREF_KEY_LV3_WIN_OF_WHITE, 0);
		mLv3LoseOfWhite = pref.getLong(PREF_KEY_LV3_LOSE_OF_WHITE, 0);

		mLv1WinOfBlackRenju = pref.getLong(PREF_KEY_LV1_WIN_OF_BLACK_RENJU, 0);
		mLv1LoseOfBlackRenju = pref.getLong(PREF_KEY_LV1_LOSE_OF_BLACK_RENJU, 0);
		mLv2WinOfBlackRenju = pref.getLong(PREF_KEY_LV2_WIN_OF_BLACK_RENJU, 0);
		mLv2LoseOfBlackRenju = pref.getLong(PREF_KEY_LV2_LOSE_OF_BLACK_RENJU, 0);
		mLv3WinOfBlackRenju = pref.getLong(PREF_KEY_LV3_WIN_OF_BLACK_RENJU, 0);
		mLv3LoseOfBlackRenju = pref.getLong(PREF_KEY_LV3_LOSE_OF_BLACK_RENJU, 0);

		mLv1WinOfWhiteRenju = pref.getLong(PREF_KEY_LV1_WIN_OF_WHITE_RENJU, 0);
		mLv1LoseOfWhiteRenju = pref.getLong(PREF_KEY_LV1_LOSE_OF_WHITE_RENJU, 0);
		mLv2WinOfWhiteRenju = pref.getLong(PREF_KEY_LV2_WIN_OF_WHITE_RENJU, 0);
		mLv2LoseOfWhiteRenju = pref.getLong(PREF_KEY_LV2_LOSE_OF_WHITE_RENJU, 0);
		mLv3WinOfWhiteRenju = pref.getLong(PREF_KEY_LV3_WIN_OF_WHITE_RENJU, 0);
		mLv3LoseOfWhiteRenju = pref.getLong(PREF_KEY_LV3_LOSE_OF_WHITE_RENJU, 0);
	}

	// rule: 0 = normal, anything else = renju; level: 0..2
	public void win(int level, boolean isBlack, int rule) {
		// Each branch pre-increments one field and stores the incremented value in a single
		// expression. For example, with mLv2WinOfBlack at 4, win(1, true, 0) sets the field to 5
		// and puts 5 under PREF_KEY_LV2_WIN_OF_BLACK. A level outside 0..2 matches no branch, so
		// nothing changes, but commit still runs on the empty editor.
		SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		if (rule == 0) {
			if (isBlack) {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_WIN_OF_BLACK, ++mLv1WinOfBlack);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_WIN_OF_BLACK, ++mLv2WinOfBlack);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_WIN_OF_BLACK, ++mLv3WinOfBlack);
				}
			} else {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_WIN_OF_WHITE, ++mLv1WinOfWhite);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_WIN_OF_WHITE, ++mLv2WinOfWhite);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_WIN_OF_WHITE, ++mLv3WinOfWhite);
				}
			}
		} else {
			if (isBlack) {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_WIN_OF_BLACK_RENJU, ++mLv1WinOfBlackRenju);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_WIN_OF_BLACK_RENJU, ++mLv2WinOfBlackRenju);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_WIN_OF_BLACK_RENJU, ++mLv3WinOfBlackRenju);
				}
			} else {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_WIN_OF_WHITE_RENJU, ++mLv1WinOfWhiteRenju);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_WIN_OF_WHITE_RENJU, ++mLv2WinOfWhiteRenju);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_WIN_OF_WHITE_RENJU, ++mLv3WinOfWhiteRenju);
				}
			}
		}
		// commit writes synchronously, so the new count is in storage by the time win returns.
		editor.commit();
	}

	// rule: 0 = normal, anything else = renju; level: 0..2
	public void lose(int level, boolean isBlack, int rule) {
		// Mirrors win but on the lose counters. For example, lose(0, false, 1) takes the renju
		// branch because rule is not 0, raises mLv1LoseOfWhiteRenju from 0 to 1 and stores 1. A
		// level outside 0..2 again leaves every count unchanged.
		SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		if (rule == 0) {
			if (isBlack) {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_LOSE_OF_BLACK, ++mLv1LoseOfBlack);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_LOSE_OF_BLACK, ++mLv2LoseOfBlack);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_LOSE_OF_BLACK, ++mLv3LoseOfBlack);
				}
			} else {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_LOSE_OF_WHITE, ++mLv1LoseOfWhite);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_LOSE_OF_WHITE, ++mLv2LoseOfWhite);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_LOSE_OF_WHITE, ++mLv3LoseOfWhite);
				}
			}
		} else {
			if (isBlack) {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_LOSE_OF_BLACK_RENJU, ++mLv1LoseOfBlackRenju);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_LOSE_OF_BLACK_RENJU, ++mLv2LoseOfBlackRenju);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_LOSE_OF_BLACK_RENJU, ++mLv3LoseOfBlackRenju);
				}
			} else {
				if (level == 0) {
					editor.putLong(PREF_KEY_LV1_LOSE_OF_WHITE_RENJU, ++mLv1LoseOfWhiteRenju);
				} else if (level == 1) {
					editor.putLong(PREF_KEY_LV2_LOSE_OF_WHITE_RENJU, ++mLv2LoseOfWhiteRenju);
				} else if (level == 2) {
					editor.putLong(PREF_KEY_LV3_LOSE_OF_WHITE_RENJU, ++mLv3LoseOfWhiteRenju);
				}
			}
		}
		// commit writes synchronously, so the updated loss count is stored before lose returns.
		editor.commit();
	}

	/**
	 * The flag is raised first, so a later isInitialized call can tell the caller that a reset
	 * happened. The in-memory fields are cleared before storage is written, so getRecordString
	 * shows zeros even while the commit below is still running.
	 */
	public void initRecord() {
		mIsInit = true;

		mLv1WinOfBlack = 0;
		mLv1LoseOfBlack = 0;
		mLv2WinOfBlack = 0;
		mLv2LoseOfBlack = 0;
		mLv3WinOfBlack = 0;
		mLv3LoseOfBlack = 0;

		mLv1WinOfWhite = 0;
		mLv1LoseOfWhite = 0;
		mLv2WinOfWhite = 0;
		mLv2LoseOfWhite = 0;
		mLv3WinOfWhite = 0;
		mLv3LoseOfWhite = 0;

		mLv1WinOfBlackRenju = 0;
		mLv1LoseOfBlackRenju = 0;
		mLv2WinOfBlackRenju = 0;
		mLv2LoseOfBlackRenju = 0;
		mLv3WinOfBlackRenju = 0;
		mLv3LoseOfBlackRenju = 0;

		mLv1WinOfWhiteRenju = 0;
		mLv1LoseOfWhiteRenju = 0;
		mLv2WinOfWhiteRenju = 0;
		mLv2LoseOfWhiteRenju = 0;
		mLv3WinOfWhiteRenju = 0;
		mLv3LoseOfWhiteRenju = 0;

		// Keys are overwritten with explicit zeros rather than removed. restore reads a stored 0
		// and a missing key the same way, so both give a count of 0.
		SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(PREF_KEY_LV1_WIN_OF_BLACK, 0);
		editor.putLong(PREF_KEY_LV1_LOSE_OF_BLACK, 0);
		editor.putLong(PREF_KEY_LV2_WIN_OF_BLACK, 0);
		editor.putLong(PREF_KEY_LV2_LOSE_OF_BLACK, 0);
		editor.putLong(PREF_KEY_LV3_WIN_OF_BLACK, 0);
		editor.putLong(PREF_KEY_LV3_LOSE_OF_BLACK, 0);
		editor.putLong(PREF_KEY_LV1_WIN_OF_WHITE, 0);
		editor.putLong(PREF_KEY_LV1_LOSE_OF_WHITE, 0);
		editor.putLong(PREF_KEY_LV2_WIN_OF_WHITE, 0);
		editor.putLong(PREF_KEY_LV2_LOSE_OF_WHITE, 0);
		editor.putLong(PREF_KEY_LV3_WIN_OF_WHITE, 0);
		editor.putLong(PREF_KEY_LV3_LOSE_OF_WHITE, 0);

		editor.putLong(PREF_KEY_LV1_WIN_OF_BLACK_RENJU, 0);
		editor.putLong(PREF_KEY_LV1_LOSE_OF_BLACK_RENJU, 0);
		editor.putLong(PREF_KEY_LV2_WIN_OF_BLACK_RENJU, 0);
		editor.putLong(PREF_KEY_LV2_LOSE_OF_BLACK_RENJU, 0);
		editor.putLong(PREF_KEY_LV3_WIN_OF_BLACK_RENJU, 0);
		editor.putLong(PREF_KEY_LV3_LOSE_OF_BLACK_RENJU, 0);
		editor.putLong(PREF_KEY_LV1_WIN_OF_WHITE_RENJU, 0);
		editor.putLong(PREF_KEY_LV1_LOSE_OF_WHITE_RENJU, 0);
		editor.putLong(PREF_KEY_LV2_WIN_OF_WHITE_RENJU, 0);
		editor.putLong(PREF_KEY_LV2_LOSE_OF_WHITE_RENJU, 0);
		editor.putLong(PREF_KEY_LV3_WIN_OF_WHITE_RENJU, 0);
		editor.putLong(PREF_KEY_LV3_LOSE_OF_WHITE_RENJU, 0);
		// A single commit writes all twenty-four zeros together from one editor, rather than one
		// commit per key.
		editor.commit();
	}

	/**
	 * Builds three blocks, one per level. Each block has a bracketed heading, then a black line
	 * and a white line shaped as normal win : normal loss / renju win : renju loss. For example, 3
	 * normal wins, 1 normal loss, 0 renju wins and 2 renju losses for black at level 1 give the
	 * line "☞ [<one_black text>] 3 : 1 / 0 : 2". The labels come from string resources.
	 */
	public String getRecordString() {
		// The same builder is reused on every call, so any text from the previous call must be
		// removed before appending. Otherwise the new text would be appended after the old record.
		int length = mStringBuilder.length();
		if (length > 0) {
			mStringBuilder.delete(0, length);
		}
		mStringBuilder.append("[" + mActivity.getString(R.string.level_1) + "]" + "\n");
		mStringBuilder.append("☞ [" + mActivity.getString(R.string.one_black) + "] " + mLv1WinOfBlack + " : " + mLv1LoseOfBlack + " / " + mLv1WinOfBlackRenju + " : " + mLv1LoseOfBlackRenju
					+ "\n");
		mStringBuilder.append("☞ [" + mActivity.getString(R.string.one_white) + "] " + mLv1WinOfWhite + " : " + mLv1LoseOfWhite + " / " + mLv1WinOfWhiteRenju + " : "
					+ mLv1LoseOfWhiteRenju + "\n");
		// A blank line separates the level blocks.
		mStringBuilder.append("\n");
		mStringBuilder.append("[" + mActivity.getString(R.string.level_2) + "]" + "\n");
		mStringBuilder.append("☞ [" + mActivity.getString(R.string.one_black) + "] " + mLv2WinOfBlack + " : " + mLv2LoseOfBlack + " / " + mLv2WinOfBlackRenju + " : " + mLv2LoseOfBlackRenju
					+ "\n");
		mStringBuilder.append("☞ [" + mActivity.getString(R.string.one_white) + "] " + mLv2WinOfWhite + " : " + mLv2LoseOfWhite + " / " + mLv2WinOfWhiteRenju + " : "
					+ mLv2LoseOfWhiteRenju + "\n");
		mStringBuilder.append("\n");
		mStringBuilder.append("[" + mActivity.getString(R.string.level_3) + "]" + "\n");
		mStringBuilder.append("☞ [" + mActivity.getString(R.string.one_black) + "] " + mLv3WinOfBlack + " : " + mLv3LoseOfBlack + " / " + mLv3WinOfBlackRenju + " : " + mLv3LoseOfBlackRenju
					+ "\n");
		// The last line has no trailing newline, unlike every earlier line, so the returned text
		// ends right after the level-3 white renju loss count.
		mStringBuilder.append("☞ [" + mActivity.getString(R.string.one_white) + "] " + mLv3WinOfWhite + " : " + mLv3LoseOfWhite + " / " + mLv3WinOfWhiteRenju + " : "
					+ mLv3LoseOfWhiteRenju);

		return mStringBuilder.toString();
	}

	/**
	 * Read-and-clear: returns true only on the first call after initRecord, then false until
	 * initRecord is called again. Because of this, a second caller checking the flag sees false.
	 */
	public boolean isInitialized() {
		boolean isInit = mIsInit;
		mIsInit = false;
		return isInit;
	}
}
