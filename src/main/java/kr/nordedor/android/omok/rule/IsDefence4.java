/*
 * Reports whether a stone at (x, y) would cut an opponent four on any of the four lines through
 * it. check tries horizontal, vertical, main diagonal and anti-diagonal in that order and stops at
 * the first true result. Each check_n fills the one shared static array with the eleven squares
 * centred on (x, y). It then hands that array to checkArray together with rule and the opponent
 * colour, and these two decide whether a line longer than four still counts.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class IsDefence4 extends Rule {
	/**
	 * Slot i holds the result for the square i - 5 steps from (x, y) along the current line. Slot
	 * 5 is the candidate square and is set to false. Slots 0 and 10 are read only as the far ends
	 * of the exact-four shapes.
	 */
	private static boolean[] mOpponentStoneArray = new boolean[11];

	public static boolean check(int x, int y, int type, int widthCount, int heightCount,
			ArrayList<Stone> list, int rule) {

		// Returns false when no line matches, and also for any rule other than 0 or 1, because
		// checkArray never returns true for those.
		return check_1(x, y, type, widthCount, heightCount,
				list, rule)
				|| check_2(x, y, type, widthCount, heightCount, list, rule)
				|| check_3(x, y, type, widthCount, heightCount, list, rule)
				|| check_4(x, y, type, widthCount, heightCount, list, rule);
	}

	/**
	 * Horizontal scan: slot i is (x + i - 5, y).
	 */
	private static boolean check_1(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, int rule) {

		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x - 5, y, opponent, list);
		mOpponentStoneArray[1] = is(x - 4, y, opponent, list);
		mOpponentStoneArray[2] = is(x - 3, y, opponent, list);
		mOpponentStoneArray[3] = is(x - 2, y, opponent, list);
		mOpponentStoneArray[4] = is(x - 1, y, opponent, list);
		mOpponentStoneArray[5] = false;
		mOpponentStoneArray[6] = is(x + 1, y, opponent, list);
		mOpponentStoneArray[7] = is(x + 2, y, opponent, list);
		mOpponentStoneArray[8] = is(x + 3, y, opponent, list);
		mOpponentStoneArray[9] = is(x + 4, y, opponent, list);
		mOpponentStoneArray[10] = is(x + 5, y, opponent, list);

		// The opponent colour is passed on because rule 1 tests a BLACK opponent and a WHITE
		// opponent differently.
		return checkArray(mOpponentStoneArray, rule, opponent);
	}

	/**
	 * Vertical scan: slot i is (x, y + i - 5).
	 */
	private static boolean check_2(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, int rule) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x, y - 5, opponent, list);
		mOpponentStoneArray[1] = is(x, y - 4, opponent, list);
		mOpponentStoneArray[2] = is(x, y - 3, opponent, list);
		mOpponentStoneArray[3] = is(x, y - 2, opponent, list);
		mOpponentStoneArray[4] = is(x, y - 1, opponent, list);
		mOpponentStoneArray[5] = false;
		mOpponentStoneArray[6] = is(x, y + 1, opponent, list);
		mOpponentStoneArray[7] = is(x, y + 2, opponent, list);
		mOpponentStoneArray[8] = is(x, y + 3, opponent, list);
		mOpponentStoneArray[9] = is(x, y + 4, opponent, list);
		mOpponentStoneArray[10] = is(x, y + 5, opponent, list);

		return checkArray(mOpponentStoneArray, rule, opponent);
	}

	/**
	 * Diagonal scan: slot i is (x + i - 5, y + i - 5).
	 */
	private static boolean check_3(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, int rule) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x - 5, y - 5, opponent, list);
		mOpponentStoneArray[1] = is(x - 4, y - 4, opponent, list);
		mOpponentStoneArray[2] = is(x - 3, y - 3, opponent, list);
		mOpponentStoneArray[3] = is(x - 2, y - 2, opponent, list);
		mOpponentStoneArray[4] = is(x - 1, y - 1, opponent, list);
		mOpponentStoneArray[5] = false;
		mOpponentStoneArray[6] = is(x + 1, y + 1, opponent, list);
		mOpponentStoneArray[7] = is(x + 2, y + 2, opponent, list);
		mOpponentStoneArray[8] = is(x + 3, y + 3, opponent, list);
		mOpponentStoneArray[9] = is(x + 4, y + 4, opponent, list);
		mOpponentStoneArray[10] = is(x + 5, y + 5, opponent, list);

		return checkArray(mOpponentStoneArray, rule, opponent);
	}

	/**
	 * Anti-diagonal scan: slot i is (x + i - 5, y - (i - 5)).
	 */
	private static boolean check_4(int x, int y, int type, int widthCount,
			int heightCount, ArrayList<Stone> list, int rule) {
		int opponent = Stone.BLACK;

		if (type == Stone.BLACK) {
			opponent = Stone.WHITE;
		} else if (type == Stone.WHITE) {
			opponent = Stone.BLACK;
		}

		mOpponentStoneArray[0] = is(x - 5, y + 5, opponent, list);
		mOpponentStoneArray[1] = is(x - 4, y + 4, opponent, list);
		mOpponentStoneArray[2] = is(x - 3, y + 3, opponent, list);
		mOpponentStoneArray[3] = is(x - 2, y + 2, opponent, list);
		mOpponentStoneArray[4] = is(x - 1, y + 1, opponent, list);
		mOpponentStoneArray[5] = false;
		mOpponentStoneArray[6] = is(x + 1, y - 1, opponent, list);
		mOpponentStoneArray[7] = is(x + 2, y - 2, opponent, list);
		mOpponentStoneArray[8] = is(x + 3, y - 3, opponent, list);
		mOpponentStoneArray[9] = is(x + 4, y - 4, opponent, list);
		mOpponentStoneArray[10] = is(x + 5, y - 5, opponent, list);

		return checkArray(mOpponentStoneArray, rule, opponent);
	}

	// index 5 is the checked position; true if it blocks an opponent four
	private static boolean checkArray(boolean[] opponentStone, int rule, int opponent) {

		// The exact-four test applies to every opponent under rule 0 and to a BLACK opponent under
		// rule 1. For example, opponent stones at x-4..x-1 with none at x-5 or x+1 match, while a
		// stone at x-5 makes a longer line and does not. A non-opponent end may be empty or hold
		// the player's own stone.
		if (rule == 0 || (rule == 1 && opponent == Stone.BLACK)) {
			// exactly four in a row: a longer line does not count
			if ((!opponentStone[0] && opponentStone[1] && opponentStone[2] && opponentStone[3] && opponentStone[4] && !opponentStone[6]) ||
					(!opponentStone[1] && opponentStone[2] && opponentStone[3] && opponentStone[4] && opponentStone[6] && !opponentStone[7]) ||
					(!opponentStone[2] && opponentStone[3] && opponentStone[4] && opponentStone[6] && opponentStone[7] && !opponentStone[8]) ||
					(!opponentStone[3] && opponentStone[4] && opponentStone[6] && opponentStone[7] && opponentStone[8] && !opponentStone[9]) ||
					(!opponentStone[4] && opponentStone[6] && opponentStone[7] && opponentStone[8] && opponentStone[9] && !opponentStone[10]))
			{
				// Each of the five shapes is one window of four opponent stones that contains or
				// touches slot 5, so (x, y) is either the gap in the line or the square at its
				// end. For example, stones at x-2, x-1, x+1 and x+2, with no opponent stone at x-3
				// or x+3, match the third shape.
				return true;
			}
		}
		else if (rule == 1) {
			// Under rule 1 with a WHITE opponent, any four touching (x, y) counts, so a line of five or
			// more also matches. Any rule value other than 0 or 1 falls through to false.
			if ((opponentStone[1] && opponentStone[2] && opponentStone[3] && opponentStone[4]) ||
					(opponentStone[2] && opponentStone[3] && opponentStone[4] && opponentStone[6]) ||
					(opponentStone[3] && opponentStone[4] && opponentStone[6] && opponentStone[7]) ||
					(opponentStone[4] && opponentStone[6] && opponentStone[7] && opponentStone[8]) ||
					(opponentStone[6] && opponentStone[7] && opponentStone[8] && opponentStone[9]))
			{
				// Here the ends of the window are not checked, so opponent stones at x-5 to x-1
				// still match the first shape.
				return true;
			}
		}

		return false;
	}

}
