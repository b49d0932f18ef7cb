/*
 * Counts how many of the four lines through (x, y) would have an opponent three cut by a stone
 * there, then may zero the sum when more than one line matches. check calls check_1 to check_4 in
 * turn, for horizontal, vertical, main diagonal and anti-diagonal. Each of these fills the two
 * shared static arrays with the nine squares centred on (x, y) and passes them to checkArray,
 * which returns 0 or 1. check adds up the four results, so the score runs from 0 to 4, and the
 * rule argument decides whether a block in several directions keeps its score.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

/**
 * Scores a candidate square by the number of directions in which it blocks an opponent three. type
 * is BLACK or WHITE and the opponent is the other one; any other type is treated as facing BLACK.
 */
public class IsDefence3 extends Rule {

	/**
	 * Shared by all four direction scans. Slot i holds the result for the square i - 4 steps from
	 * (x, y) along the current line. Each scan writes every slot before checkArray reads it, so
	 * nothing carries over between directions or between calls.
	 */
	private static boolean[] mOpponentStoneArray = new boolean[9];
	/**
	 * Same layout as mOpponentStoneArray but filled from isEmpty, which also receives the board
	 * size.
	 */
	private static boolean[] mEmptyArray = new boolean[9];

	/**
	 * Returns the number of directions, 0 to 4, that checkArray matched, after the rule filter
	 * below. For example, if horizontal and vertical both match, the sum is 2 and twoCount is 2.
	 * Rule 0 then returns 0, while rule 1 with type BLACK returns 2.
	 */
	public static int check(int x, int y, int type, int widthCount, int heightCount,
			ArrayList<Stone> list, int rule) {
		// Only the rule filter below reads this value; each check_n works out its own opponent the
		// same way.
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}
		int returnValue = 0;
		// Counts the directions that scored, each of which adds exactly 1 to returnValue.
		int twoCount = 0;

		// The four scans run one after another on the same static arrays, and each reads only what
		// it just wrote, so their order does not change the sum.
		int value = check_1(x, y, type, widthCount, heightCount, list);
		returnValue += value;
		if (value > 0)
			twoCount++;

		value = check_2(x, y, type, widthCount, heightCount, list);
		returnValue += value;
		if (value > 0)
			twoCount++;

		value = check_3(x, y, type, widthCount, heightCount, list);
		returnValue += value;
		if (value > 0)
			twoCount++;

		value = check_4(x, y, type, widthCount, heightCount, list);
		returnValue += value;
		if (value > 0)
			twoCount++;

		// threats in two or more directions are not counted under these rules
		if (twoCount >= 2) {
			// Under rule 0 a block in several directions always scores 0. Under rule 1 it scores 0
			// only when the opponent is BLACK, that is, when type is WHITE or unknown. Any other rule
			// value keeps the sum.
			if (rule == 0) {
				returnValue = 0;
			} else if (rule == 1) {
				if (opponent == Stone.BLACK) {
					returnValue = 0;
				}
			}
		}

		return returnValue;
	}

	/**
	 * Horizontal scan: slot i is (x + i - 4, y), so slots 0 to 3 lie to the left and slots 5 to 8
	 * to the right.
	 */
	private static int check_1(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x - 4, y, opponent, list);
		mOpponentStoneArray[1] = is(x - 3, y, opponent, list);
		mOpponentStoneArray[2] = is(x - 2, y, opponent, list);
		mOpponentStoneArray[3] = is(x - 1, y, opponent, list);
		// The candidate square is fixed to false in both arrays, so no shape can treat it as an
		// opponent stone or as empty.
		mOpponentStoneArray[4] = false;
		mOpponentStoneArray[5] = is(x + 1, y, opponent, list);
		mOpponentStoneArray[6] = is(x + 2, y, opponent, list);
		mOpponentStoneArray[7] = is(x + 3, y, opponent, list);
		mOpponentStoneArray[8] = is(x + 4, y, opponent, list);

		mEmptyArray[0] = isEmpty(x - 4, y, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 3, y, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 2, y, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 1, y, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x + 1, y, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x + 2, y, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 3, y, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 4, y, widthCount, heightCount, list);

		return checkArray(mOpponentStoneArray, mEmptyArray);
	}

	/**
	 * Vertical scan: slot i is (x, y + i - 4).
	 */
	private static int check_2(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x, y - 4, opponent, list);
		mOpponentStoneArray[1] = is(x, y - 3, opponent, list);
		mOpponentStoneArray[2] = is(x, y - 2, opponent, list);
		mOpponentStoneArray[3] = is(x, y - 1, opponent, list);
		mOpponentStoneArray[4] = false;
		mOpponentStoneArray[5] = is(x, y + 1, opponent, list);
		mOpponentStoneArray[6] = is(x, y + 2, opponent, list);
		mOpponentStoneArray[7] = is(x, y + 3, opponent, list);
		mOpponentStoneArray[8] = is(x, y + 4, opponent, list);

		mEmptyArray[0] = isEmpty(x, y - 4, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x, y - 3, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x, y - 2, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x, y - 1, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x, y + 1, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x, y + 2, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x, y + 3, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x, y + 4, widthCount, heightCount, list);

		return checkArray(mOpponentStoneArray, mEmptyArray);
	}

	/**
	 * Diagonal scan with x and y rising together: slot i is (x + i - 4, y + i - 4).
	 */
	private static int check_3(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x - 4, y - 4, opponent, list);
		mOpponentStoneArray[1] = is(x - 3, y - 3, opponent, list);
		mOpponentStoneArray[2] = is(x - 2, y - 2, opponent, list);
		mOpponentStoneArray[3] = is(x - 1, y - 1, opponent, list);
		mOpponentStoneArray[4] = false;
		mOpponentStoneArray[5] = is(x + 1, y + 1, opponent, list);
		mOpponentStoneArray[6] = is(x + 2, y + 2, opponent, list);
		mOpponentStoneArray[7] = is(x + 3, y + 3, opponent, list);
		mOpponentStoneArray[8] = is(x + 4, y + 4, opponent, list);

		mEmptyArray[0] = isEmpty(x - 4, y - 4, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 3, y - 3, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 2, y - 2, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 1, y - 1, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x + 1, y + 1, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x + 2, y + 2, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 3, y + 3, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 4, y + 4, widthCount, heightCount, list);

		return checkArray(mOpponentStoneArray, mEmptyArray);
	}

	/**
	 * Anti-diagonal scan: slot i is (x + i - 4, y - (i - 4)), so the low slots have the larger y.
	 */
	private static int check_4(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x - 4, y + 4, opponent, list);
		mOpponentStoneArray[1] = is(x - 3, y + 3, opponent, list);
		mOpponentStoneArray[2] = is(x - 2, y + 2, opponent, list);
		mOpponentStoneArray[3] = is(x - 1, y + 1, opponent, list);
		mOpponentStoneArray[4] = false;
		mOpponentStoneArray[5] = is(x + 1, y - 1, opponent, list);
		mOpponentStoneArray[6] = is(x + 2, y - 2, opponent, list);
		mOpponentStoneArray[7] = is(x + 3, y - 3, opponent, list);
		mOpponentStoneArray[8] = is(x + 4, y - 4, opponent, list);

		mEmptyArray[0] = isEmpty(x - 4, y + 4, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 3, y + 3, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 2, y + 2, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 1, y + 1, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x + 1, y - 1, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x + 2, y - 2, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 3, y - 3, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 4, y - 4, widthCount, heightCount, list);

		return checkArray(mOpponentStoneArray, mEmptyArray);
	}

	// index 4 is the checked position; returns 1 if it blocks an opponent three
	private static int checkArray(boolean[] opponent, boolean[] empty) {

		// There are four shapes. The first is opponent stones at slots 1 to 3 with slot 0 empty.
		// The second is a split three at 2, 3 and 5 with 1 and 6 empty. The third is a split three
		// at 3, 5 and 6 with 2 and 7 empty. The fourth is stones at 5 to 7 with slot 8 empty. For
		// example, opponent stones at x-1, x+1 and x+2, with x-2 and x+3 empty, match the third
		// shape on the horizontal scan. Matching several shapes still returns only 1.
		if ( (empty[0] && opponent[1] && opponent[2] && opponent[3]) ||
				(empty[1] && opponent[2] && opponent[3] && opponent[5] && empty[6]) ||
				(empty[2] && opponent[3] && opponent[5] && opponent[6] && empty[7]) ||
				(opponent[5] && opponent[6] && opponent[7] && empty[8]))
		{
			return 1;
		}

		return 0;
	}
}
