/*
 * Detects open threes for one stone type at a candidate point, as if a stone of that type were
 * placed there. Each direction method fills the two shared static nine-cell arrays with the line
 * through (x, y), with the point at index 4, and hands them to check3Array, which matches twelve
 * fixed patterns. check33 reports whether at least two of the four lines form a three and stops as
 * soon as the second is found. check3 returns how many of the four lines do, from 0 to 4.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class Is33 extends Rule {
	/**
	 * mStoneArray[i] is true where the cell holds a stone of the tested type, and mEmptyArray[i]
	 * is true where isEmpty reports the cell free; index i covers offset i - 4 along the line.
	 * Every direction call overwrites both arrays, so each fill must be matched before the next
	 * one starts.
	 */
	private static boolean[] mStoneArray = new boolean[9];
	private static boolean[] mEmptyArray = new boolean[9];

	/**
	 * For example, if the horizontal and vertical lines both match, the second check returns true
	 * and the two diagonals are never examined. A single matching line returns false.
	 */
	public static boolean check33(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		int countOf3 = 0;
		// There is no early return here, since one line alone cannot reach two.
		if (check3_1(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
		}
		if (check3_2(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
			if (countOf3 >= 2) {
				return true;
			}
		}
		if (check3_3(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
			if (countOf3 >= 2) {
				return true;
			}
		}
		if (check3_4(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
			if (countOf3 >= 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike check33, all four lines are always tested, so a point forming threes on both
	 * diagonals returns 2.
	 */
	public static int check3(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		int countOf3 = 0;
		if (check3_1(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
		}
		if (check3_2(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
		}
		if (check3_3(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
		}
		if (check3_4(x, y, type, widthCount, heightCount, list)) {
			++countOf3;
		}
		return countOf3;
	}

	// Horizontal line through (x, y)
	private static boolean check3_1(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		mStoneArray[0] = is(x - 4, y, type, list);
		mStoneArray[1] = is(x - 3, y, type, list);
		mStoneArray[2] = is(x - 2, y, type, list);
		mStoneArray[3] = is(x - 1, y, type, list);
		// The centre counts as a stone of the tested type and never as empty, so every pattern
		// reads the line as if the move at (x, y) were already made. The other three directions
		// set index 4 the same way.
		mStoneArray[4] = true;
		mStoneArray[5] = is(x + 1, y, type, list);
		mStoneArray[6] = is(x + 2, y, type, list);
		mStoneArray[7] = is(x + 3, y, type, list);
		mStoneArray[8] = is(x + 4, y, type, list);
		mEmptyArray[0] = isEmpty(x - 4, y, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 3, y, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 2, y, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 1, y, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x + 1, y, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x + 2, y, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 3, y, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 4, y, widthCount, heightCount, list);
		return check3Array(mStoneArray, mEmptyArray);
	}

	// Vertical line through (x, y)
	private static boolean check3_2(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		// Same window as the horizontal check, with the offsets applied to y.
		mStoneArray[0] = is(x, y - 4, type, list);
		mStoneArray[1] = is(x, y - 3, type, list);
		mStoneArray[2] = is(x, y - 2, type, list);
		mStoneArray[3] = is(x, y - 1, type, list);
		mStoneArray[4] = true;
		mStoneArray[5] = is(x, y + 1, type, list);
		mStoneArray[6] = is(x, y + 2, type, list);
		mStoneArray[7] = is(x, y + 3, type, list);
		mStoneArray[8] = is(x, y + 4, type, list);
		mEmptyArray[0] = isEmpty(x, y - 4, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x, y - 3, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x, y - 2, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x, y - 1, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x, y + 1, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x, y + 2, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x, y + 3, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x, y + 4, widthCount, heightCount, list);
		return check3Array(mStoneArray, mEmptyArray);
	}

	// o--
	// -x-
	// --x
	private static boolean check3_3(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		// Diagonal where x and y grow together; index 0 is (x - 4, y - 4).
		mStoneArray[0] = is(x - 4, y - 4, type, list);
		mStoneArray[1] = is(x - 3, y - 3, type, list);
		mStoneArray[2] = is(x - 2, y - 2, type, list);
		mStoneArray[3] = is(x - 1, y - 1, type, list);
		mStoneArray[4] = true;
		mStoneArray[5] = is(x + 1, y + 1, type, list);
		mStoneArray[6] = is(x + 2, y + 2, type, list);
		mStoneArray[7] = is(x + 3, y + 3, type, list);
		mStoneArray[8] = is(x + 4, y + 4, type, list);
		mEmptyArray[0] = isEmpty(x - 4, y - 4, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 3, y - 3, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 2, y - 2, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 1, y - 1, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x + 1, y + 1, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x + 2, y + 2, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 3, y + 3, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 4, y + 4, widthCount, heightCount, list);
		return check3Array(mStoneArray, mEmptyArray);
	}

	// --o
	// -x-
	// x--
	private static boolean check3_4(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
		// Diagonal where x grows as y shrinks; index 0 is (x - 4, y + 4).
		mStoneArray[0] = is(x - 4, y + 4, type, list);
		mStoneArray[1] = is(x - 3, y + 3, type, list);
		mStoneArray[2] = is(x - 2, y + 2, type, list);
		mStoneArray[3] = is(x - 1, y + 1, type, list);
		mStoneArray[4] = true;
		mStoneArray[5] = is(x + 1, y - 1, type, list);
		mStoneArray[6] = is(x + 2, y - 2, type, list);
		mStoneArray[7] = is(x + 3, y - 3, type, list);
		mStoneArray[8] = is(x + 4, y - 4, type, list);
		mEmptyArray[0] = isEmpty(x - 4, y + 4, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 3, y + 3, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 2, y + 2, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 1, y + 1, widthCount, heightCount, list);
		mEmptyArray[4] = false;
		mEmptyArray[5] = isEmpty(x + 1, y - 1, widthCount, heightCount, list);
		mEmptyArray[6] = isEmpty(x + 2, y - 2, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 3, y - 3, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 4, y - 4, widthCount, heightCount, list);
		return check3Array(mStoneArray, mEmptyArray);
	}

	// Open-three patterns around the centre (index 4) of a nine-cell line
	private static boolean check3Array(boolean[] stone, boolean[] empty) {
		// A split three needs an empty cell at each end and in its gap.
		if (empty[0] && stone[1] && stone[2] && empty[3] && empty[5]) {
			return true;
		}
		if (empty[0] && stone[1] && empty[2] && stone[3] && empty[5]) {
			return true;
		}
		// A solid three needs two empty cells on one side, one on the other, and a non-matching
		// cell beyond that single one. For example, stones at offsets -2 and -1, empty cells at
		// -3, +1 and +2, and no such stone at -4 match this test.
		if ((stone[0] == false) && empty[1] && stone[2] && stone[3] && empty[5] && empty[6]) {
			return true;
		}
		if (empty[0] && empty[1] && stone[2] && stone[3] && empty[5] && (stone[6] == false)) {
			return true;
		}
		if (empty[1] && stone[2] && empty[3] && stone[5] && empty[6]) {
			return true;
		}
		if ((stone[1] == false) && empty[2] && stone[3] && stone[5] && empty[6] && empty[7]) {
			return true;
		}
		if (empty[1] && empty[2] && stone[3] && stone[5] && empty[6] && (stone[7] == false)) {
			return true;
		}
		if (empty[2] && stone[3] && empty[5] && stone[6] && empty[7]) {
			return true;
		}
		if ((stone[2] == false) && empty[3] && stone[5] && stone[6] && empty[7] && empty[8]) {
			return true;
		}
		if (empty[2] && empty[3] && stone[5] && stone[6] && empty[7] && (stone[8] == false)) {
			return true;
		}
		if (empty[3] && stone[5] && empty[6] && stone[7] && empty[8]) {
			return true;
		}
		if (empty[3] && empty[5] && stone[6] && stone[7] && empty[8]) {
			return true;
		}
		// Any other arrangement returns false, for example X with stones at +1 and +2 when +3 is
		// not empty and no other stone of the type lies in the window.
		return false;
	}
}
