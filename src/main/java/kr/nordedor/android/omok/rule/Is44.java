/*
 * Detects fours for a candidate move at (x, y) of the given type by sampling the eleven cells from
 * five before to five after it along four lines: horizontal, vertical and both diagonals. Each
 * check4_n fills the two shared static arrays with what is and isEmpty report for those cells,
 * treating the center as a stone, and hands them to check4Array. check4Array matches fixed
 * patterns and returns a score for that line. check44 adds the scores with check4 false and stops
 * once two fours are found, while check4 adds all four lines with check4 true, so open fours weigh
 * 5.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class Is44 extends Rule {
	/**
	 * Stone flags for the line being scanned, with indices 0 to 10 covering offsets -5 to +5 and
	 * index 5 the move itself. Every call shares them and each direction overwrites them, so a
	 * line's flags must be consumed by check4Array before the next direction fills them.
	 */
	private static boolean mStoneArray[] = new boolean[11];
	/**
	 * Empty flags for the same eleven cells as mStoneArray, filled alongside it and likewise
	 * rewritten for each direction.
	 */
	private static boolean mEmptyArray[] = new boolean[11];
	
	/**
	 * Returns true when a move at (x, y) would make two or more fours. With check4 false a line
	 * scores 2 when it holds two fours at once and 1 for a single four. For example, a horizontal
	 * 1 plus a vertical 1 reaches 2 and returns after the second line, and a single line scoring 2
	 * returns after the first. Lines after the threshold are never scanned.
	 */
	public static boolean check44(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list) {
		int countOf4 = 0;
		countOf4 += check4_1(x, y, type, widthCount, heightCount, list, false);
		// Scores are never negative, so the order of the lines only changes when the method
		// returns, not what it returns.
		if (countOf4 >= 2)
			return true;
		countOf4 += check4_2(x, y, type, widthCount, heightCount, list, false);
		if (countOf4 >= 2)
			return true;
		countOf4 += check4_3(x, y, type, widthCount, heightCount, list, false);
		if (countOf4 >= 2)
			return true;
		countOf4 += check4_4(x, y, type, widthCount, heightCount, list, false);
		if (countOf4 >= 2)
			return true;

		return false;
	}

	/**
	 * Adds all four line scores with check4 true and never stops early. Each open four or in-line
	 * double four adds 5 and each other four adds 1, so one open four gives 5 and two ordinary
	 * fours on different lines give 2.
	 */
	public static int check4(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list) {
		int countOf4 = 0;
		countOf4 += check4_1(x, y, type, widthCount, heightCount, list, true);
		countOf4 += check4_2(x, y, type, widthCount, heightCount, list, true);
		countOf4 += check4_3(x, y, type, widthCount, heightCount, list, true);
		countOf4 += check4_4(x, y, type, widthCount, heightCount, list, true);

		return countOf4;
	}

	// 좌우
	private static int check4_1(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, boolean check4) {
		// Index i holds offset i - 5 along the row, so index 0 is five cells left of the move and
		// index 10 is five cells right.
		mStoneArray[0] = is(x - 5, y, type, list);
		mStoneArray[1] = is(x - 4, y, type, list);
		mStoneArray[2] = is(x - 3, y, type, list);
		mStoneArray[3] = is(x - 2, y, type, list);
		mStoneArray[4] = is(x - 1, y, type, list);
		// The move is not placed yet, so its cell is forced to count as an own stone and not as
		// empty.
		mStoneArray[5] = true;
		mStoneArray[6] = is(x + 1, y, type, list);
		mStoneArray[7] = is(x + 2, y, type, list);
		mStoneArray[8] = is(x + 3, y, type, list);
		mStoneArray[9] = is(x + 4, y, type, list);
		mStoneArray[10] = is(x + 5, y, type, list);

		// Empty flags use the same index layout, and the pattern tests read them only where a cell
		// must be open for a five to be completed.
		mEmptyArray[0] = isEmpty(x - 5, y, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 4, y, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 3, y, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 2, y, widthCount, heightCount, list);
		mEmptyArray[4] = isEmpty(x - 1, y, widthCount, heightCount, list);
		mEmptyArray[5] = false;
		mEmptyArray[6] = isEmpty(x + 1, y, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 2, y, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 3, y, widthCount, heightCount, list);
		mEmptyArray[9] = isEmpty(x + 4, y, widthCount, heightCount, list);
		mEmptyArray[10] = isEmpty(x + 5, y, widthCount, heightCount, list);

		return check4Array(mStoneArray, mEmptyArray, check4);
	}

	// 위아래
	private static int check4_2(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, boolean check4) {
		// Same eleven-cell layout as the horizontal scan, stepping y instead of x.
		mStoneArray[0] = is(x, y - 5, type, list);
		mStoneArray[1] = is(x, y - 4, type, list);
		mStoneArray[2] = is(x, y - 3, type, list);
		mStoneArray[3] = is(x, y - 2, type, list);
		mStoneArray[4] = is(x, y - 1, type, list);
		mStoneArray[5] = true;
		mStoneArray[6] = is(x, y + 1, type, list);
		mStoneArray[7] = is(x, y + 2, type, list);
		mStoneArray[8] = is(x, y + 3, type, list);
		mStoneArray[9] = is(x, y + 4, type, list);
		mStoneArray[10] = is(x, y + 5, type, list);

		mEmptyArray[0] = isEmpty(x, y - 5, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x, y - 4, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x, y - 3, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x, y - 2, widthCount, heightCount, list);
		mEmptyArray[4] = isEmpty(x, y - 1, widthCount, heightCount, list);
		mEmptyArray[5] = false;
		mEmptyArray[6] = isEmpty(x, y + 1, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x, y + 2, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x, y + 3, widthCount, heightCount, list);
		mEmptyArray[9] = isEmpty(x, y + 4, widthCount, heightCount, list);
		mEmptyArray[10] = isEmpty(x, y + 5, widthCount, heightCount, list);

		return check4Array(mStoneArray, mEmptyArray, check4);
	}

	// 좌우위아래
	private static int check4_3(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, boolean check4) {
		// Diagonal where x and y grow together, so index 0 is (x - 5, y - 5) and index 10 is (x +
		// 5, y + 5).
		mStoneArray[0] = is(x - 5, y - 5, type, list);
		mStoneArray[1] = is(x - 4, y - 4, type, list);
		mStoneArray[2] = is(x - 3, y - 3, type, list);
		mStoneArray[3] = is(x - 2, y - 2, type, list);
		mStoneArray[4] = is(x - 1, y - 1, type, list);
		mStoneArray[5] = true;
		mStoneArray[6] = is(x + 1, y + 1, type, list);
		mStoneArray[7] = is(x + 2, y + 2, type, list);
		mStoneArray[8] = is(x + 3, y + 3, type, list);
		mStoneArray[9] = is(x + 4, y + 4, type, list);
		mStoneArray[10] = is(x + 5, y + 5, type, list);

		mEmptyArray[0] = isEmpty(x - 5, y - 5, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 4, y - 4, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 3, y - 3, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 2, y - 2, widthCount, heightCount, list);
		mEmptyArray[4] = isEmpty(x - 1, y - 1, widthCount, heightCount, list);
		mEmptyArray[5] = false;
		mEmptyArray[6] = isEmpty(x + 1, y + 1, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 2, y + 2, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 3, y + 3, widthCount, heightCount, list);
		mEmptyArray[9] = isEmpty(x + 4, y + 4, widthCount, heightCount, list);
		mEmptyArray[10] = isEmpty(x + 5, y + 5, widthCount, heightCount, list);

		return check4Array(mStoneArray, mEmptyArray, check4);
	}

	// 좌위우아래
	private static int check4_4(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, boolean check4) {
		// Anti-diagonal: index 0 is (x - 5, y + 5) and index 10 is (x + 5, y - 5), so x rises
		// while y falls.
		mStoneArray[0] = is(x - 5, y + 5, type, list);
		mStoneArray[1] = is(x - 4, y + 4, type, list);
		mStoneArray[2] = is(x - 3, y + 3, type, list);
		mStoneArray[3] = is(x - 2, y + 2, type, list);
		mStoneArray[4] = is(x - 1, y + 1, type, list);
		mStoneArray[5] = true;
		mStoneArray[6] = is(x + 1, y - 1, type, list);
		mStoneArray[7] = is(x + 2, y - 2, type, list);
		mStoneArray[8] = is(x + 3, y - 3, type, list);
		mStoneArray[9] = is(x + 4, y - 4, type, list);
		mStoneArray[10] = is(x + 5, y - 5, type, list);

		mEmptyArray[0] = isEmpty(x - 5, y + 5, widthCount, heightCount, list);
		mEmptyArray[1] = isEmpty(x - 4, y + 4, widthCount, heightCount, list);
		mEmptyArray[2] = isEmpty(x - 3, y + 3, widthCount, heightCount, list);
		mEmptyArray[3] = isEmpty(x - 2, y + 2, widthCount, heightCount, list);
		mEmptyArray[4] = isEmpty(x - 1, y + 1, widthCount, heightCount, list);
		mEmptyArray[5] = false;
		mEmptyArray[6] = isEmpty(x + 1, y - 1, widthCount, heightCount, list);
		mEmptyArray[7] = isEmpty(x + 2, y - 2, widthCount, heightCount, list);
		mEmptyArray[8] = isEmpty(x + 3, y - 3, widthCount, heightCount, list);
		mEmptyArray[9] = isEmpty(x + 4, y - 4, widthCount, heightCount, list);
		mEmptyArray[10] = isEmpty(x + 5, y - 5, widthCount, heightCount, list);

		return check4Array(mStoneArray, mEmptyArray, check4);
	}

	/**
	 * Scores one line from its eleven flags: 0 when nothing matches and 1 for a four that needs
	 * one more cell. Two fours within the line score 2 when check4 is false and 5 when it is true,
	 * and an open four scores 5 when check4 is true. Tests run in order and the first match
	 * returns.
	 */
	private static int check4Array(boolean stone[], boolean empty[],
			boolean check4) {
		// With check4 set, open fours are tested first so that a line which would also satisfy a
		// single-four alternative reports 5 rather than 1. For example, the first test needs
		// empties at 1 and 6 around stones at 2, 3 and 4 and the move at 5: a run of four open at
		// both ends.
		if (check4) {
			// 양쪽이 비어 있는 4
			if (empty[1] == true && stone[2] == true && stone[3] == true
					&& stone[4] == true && empty[6] == true)
				return 5;

			// Each later open-four test slides the four-cell run one place right while keeping the
			// move inside it; here stones 3, 4, 5 and 6 sit between empties 2 and 7.
			if (empty[2] == true && stone[3] == true && stone[4] == true
					&& stone[6] == true && empty[7] == true)
				return 5;

			if (empty[3] == true && stone[4] == true && stone[6] == true
					&& stone[7] == true && empty[8] == true)
				return 5;

			if (empty[4] == true && stone[6] == true && stone[7] == true
					&& stone[8] == true && empty[9] == true)
				return 5;

			// 한 줄 안에서 두 개의 4
			if (stone[0] == false && stone[1] == true && stone[2] == true
					&& stone[3] == true && empty[4] == true && empty[6] == true
					&& stone[7] == true && stone[8] == true && stone[9] == true
					&& stone[10] == false)
				return 5;

			// In the test above, stones at 1-3 and 7-9 around empties 4 and 6 let either empty
			// complete a five (1 to 5 or 5 to 9). This one reads stones 1 and 2, empty 3, stone 4,
			// the move, empty 6 and stones 7 and 8, so filling 3 makes 1 to 5 and filling 6 makes
			// 4 to 8. Non-stones at 0 and 9 keep either five from becoming six.
			if (stone[0] == false && stone[1] == true && stone[2] == true
					&& empty[3] == true && stone[4] == true && empty[6] == true
					&& stone[7] == true && stone[8] == true && stone[9] == false)
				return 5;

			// Here filling 4 makes 2 to 6 and filling 7 makes 5 to 9, bounded by non-stones at 1
			// and 10.
			if (stone[1] == false && stone[2] == true && stone[3] == true
					&& empty[4] == true && stone[6] == true && empty[7] == true
					&& stone[8] == true && stone[9] == true && stone[10] == false)
				return 5;

			// Filling 3 makes 2 to 6 and filling 7 makes 4 to 8, bounded by non-stones at 1 and 9.
			if (stone[1] == false && stone[2] == true && empty[3] == true
					&& stone[4] == true && stone[6] == true && empty[7] == true
					&& stone[8] == true && stone[9] == false)
				return 5;

			// 한 칸만 채우면 5가 되는 4
			if ((stone[0] == false && stone[1] == true && stone[2] == true
					&& stone[3] == true && empty[4] == true
					&& stone[6] == false)
					|| (stone[0] == false && stone[1] == true
							&& stone[2] == true && empty[3] == true
							&& stone[4] == true && stone[6] == false)
					|| (stone[0] == false && stone[1] == true
							&& empty[2] == true && stone[3] == true
							&& stone[4] == true && stone[6] == false)
					|| (stone[1] == false && stone[2] == true
							&& stone[3] == true && stone[4] == true && empty[6] == true
							&& stone[7] == false)
					|| (stone[0] == false && empty[1] == true && stone[2] == true
							&& stone[3] == true && stone[4] == true && stone[6] == false)
					|| (stone[1] == false && stone[2] == true
							&& stone[3] == true && empty[4] == true
							&& stone[6] == true && stone[7] == false)
					|| (stone[1] == false && stone[2] == true
							&& empty[3] == true && stone[4] == true
							&& stone[6] == true && stone[7] == false)
					|| (stone[2] == false && stone[3] == true
							&& stone[4] == true && stone[6] == true && empty[7] == true
							&& stone[8] == false)
					|| (stone[1] == false && empty[2] == true && stone[3] == true
							&& stone[4] == true && stone[6] == true && stone[7] == false)
					|| (stone[2] == false && stone[3] == true
							&& stone[4] == true && empty[6] == true
							&& stone[7] == true && stone[8] == false)
					|| (stone[2] == false && stone[3] == true
							&& empty[4] == true && stone[6] == true
							&& stone[7] == true && stone[8] == false)
					|| (stone[3] == false && stone[4] == true
							&& stone[6] == true && stone[7] == true && empty[8] == true
							&& stone[9] == false)
					|| (stone[2] == false && empty[3] == true && stone[4] == true
							&& stone[6] == true && stone[7] == true && stone[8] == false)
					|| (stone[3] == false && stone[4] == true
							&& stone[6] == true && empty[7] == true
							&& stone[8] == true && stone[9] == false)
					|| (stone[3] == false && stone[4] == true
							&& empty[6] == true && stone[7] == true
							&& stone[8] == true && stone[9] == false)
					|| (stone[4] == false && stone[6] == true
							&& stone[7] == true && stone[8] == true && empty[9] == true
							&& stone[10] == false)
					|| (stone[3] == false && empty[4] == true && stone[6] == true
							&& stone[7] == true && stone[8] == true && stone[9] == false)
					|| (stone[4] == false && stone[6] == true
							&& stone[7] == true && empty[8] == true
							&& stone[9] == true && stone[10] == false)
					|| (stone[4] == false && stone[6] == true
							&& empty[7] == true && stone[8] == true
							&& stone[9] == true && stone[10] == false)
					|| (stone[4] == false && empty[6] == true
							&& stone[7] == true && stone[8] == true
							&& stone[9] == true && stone[10] == false)) {
				// Each alternative above is a five-cell run holding the move, three other stones
				// and one empty, with no stone on either cell just outside the run. For example,
				// stone[0] false, stones 1 to 3, empty 4 and stone[6] false means filling 4 gives
				// exactly five, from 1 to 5. However many alternatives match, the line scores 1.
				return 1;
			}
		} else {
			// 한 줄 안에서 두 개의 4
			if (stone[0] == false && stone[1] == true && stone[2] == true
					&& stone[3] == true && empty[4] == true && empty[6] == true
					&& stone[7] == true && stone[8] == true && stone[9] == true
					&& stone[10] == false)
				return 2;

			// These are the same in-line double-four patterns as in the check4 branch, but they
			// score 2 so that check44 reaches its threshold from this line alone. Open fours have
			// no test of their own in this branch.
			if (stone[0] == false && stone[1] == true && stone[2] == true
					&& empty[3] == true && stone[4] == true && empty[6] == true
					&& stone[7] == true && stone[8] == true && stone[9] == false)
				return 2;

			if (stone[1] == false && stone[2] == true && stone[3] == true
					&& empty[4] == true && stone[6] == true && empty[7] == true
					&& stone[8] == true && stone[9] == true && stone[10] == false)
				return 2;

			if (stone[1] == false && stone[2] == true && empty[3] == true
					&& stone[4] == true && stone[6] == true && empty[7] == true
					&& stone[8] == true && stone[9] == false)
				return 2;

			// 한 칸만 채우면 5가 되는 4
			if ((stone[0] == false && stone[1] == true && stone[2] == true
					&& stone[3] == true && empty[4] == true
					&& stone[6] == false)
					|| (stone[0] == false && stone[1] == true
							&& stone[2] == true && empty[3] == true
							&& stone[4] == true && stone[6] == false)
					|| (stone[0] == false && stone[1] == true
							&& empty[2] == true && stone[3] == true
							&& stone[4] == true && stone[6] == false)
					|| (stone[1] == false && stone[2] == true
							&& stone[3] == true && stone[4] == true && empty[6] == true
							&& stone[7] == false)
					|| (stone[0] == false && empty[1] == true && stone[2] == true
							&& stone[3] == true && stone[4] == true && stone[6] == false)
					|| (stone[1] == false && stone[2] == true
							&& stone[3] == true && empty[4] == true
							&& stone[6] == true && stone[7] == false)
					|| (stone[1] == false && stone[2] == true
							&& empty[3] == true && stone[4] == true
							&& stone[6] == true && stone[7] == false)
					|| (stone[2] == false && stone[3] == true
							&& stone[4] == true && stone[6] == true && empty[7] == true
							&& stone[8] == false)
					|| (stone[1] == false && empty[2] == true && stone[3] == true
							&& stone[4] == true && stone[6] == true && stone[7] == false)
					|| (stone[2] == false && stone[3] == true
							&& stone[4] == true && empty[6] == true
							&& stone[7] == true && stone[8] == false)
					|| (stone[2] == false && stone[3] == true
							&& empty[4] == true && stone[6] == true
							&& stone[7] == true && stone[8] == false)
					|| (stone[3] == false && stone[4] == true
							&& stone[6] == true && stone[7] == true && empty[8] == true
							&& stone[9] == false)
					|| (stone[2] == false && empty[3] == true && stone[4] == true
							&& stone[6] == true && stone[7] == true && stone[8] == false)
					|| (stone[3] == false && stone[4] == true
							&& stone[6] == true && empty[7] == true
							&& stone[8] == true && stone[9] == false)
					|| (stone[3] == false && stone[4] == true
							&& empty[6] == true && stone[7] == true
							&& stone[8] == true && stone[9] == false)
					|| (stone[4] == false && stone[6] == true
							&& stone[7] == true && stone[8] == true && empty[9] == true
							&& stone[10] == false)
					|| (stone[3] == false && empty[4] == true && stone[6] == true
							&& stone[7] == true && stone[8] == true && stone[9] == false)
					|| (stone[4] == false && stone[6] == true
							&& stone[7] == true && empty[8] == true
							&& stone[9] == true && stone[10] == false)
					|| (stone[4] == false && stone[6] == true
							&& empty[7] == true && stone[8] == true
							&& stone[9] == true && stone[10] == false)
					|| (stone[4] == false && empty[6] == true
							&& stone[7] == true && stone[8] == true
							&& stone[9] == true && stone[10] == false)) {
				return 1;
			}
		}
		// No pattern matched, as for a line holding only the move and two own stones.
		return 0;
	}
}
