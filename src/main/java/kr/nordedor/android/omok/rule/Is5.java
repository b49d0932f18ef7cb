/*
 * Decides whether a move at (x, y) of the given type completes exactly five in a row along a
 * horizontal, vertical or diagonal line. Each check5_n counts the move plus the unbroken own
 * stones that is reports, first forward and then backward, and rejects any run of six or more.
 * check returns true on the first line whose run is exactly five.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class Is5 extends Rule {
	/**
	 * Lines are tried horizontal, vertical, main diagonal, then anti-diagonal, and the first exact
	 * five skips the rest.
	 */
	public static boolean check(int x, int y, int type, ArrayList<Stone> list) {
		if (check5_1(x, y, type, list))
			return true;
		if (check5_2(x, y, type, list))
			return true;
		if (check5_3(x, y, type, list))
			return true;
		if (check5_4(x, y, type, list))
			return true;

		return false;
	}

	// 좌우
	private static boolean check5_1(int x, int y, int type, ArrayList<Stone> list) {
		// Starts at 1 for the move itself. The forward walk stops at the first cell that is not an
		// own stone, and if x+1 through x+5 all are, that side alone makes six with the move.
		int stoneCount = 1;
		if (is(x + 1, y, type, list)) {
			stoneCount++;
			if (is(x + 2, y, type, list)) {
				stoneCount++;
				if (is(x + 3, y, type, list)) {
					stoneCount++;
					if (is(x + 4, y, type, list)) {
						stoneCount++;
						if (is(x + 5, y, type, list)) {
							return false;
						}
					}
				}
			}
		}
		// 6목 이상은 5로 치지 않음
		if (is(x - 1, y, type, list)) {
			// The backward walk adds to the forward count and quits as soon as it passes 5. For
			// example, two forward and two backward stones give 5, but a third backward stone at
			// x-3 pushes the count to 6 and returns false.
			if (++stoneCount > 5)
				return false;
			if (is(x - 2, y, type, list)) {
				if (++stoneCount > 5)
					return false;
				if (is(x - 3, y, type, list)) {
					if (++stoneCount > 5)
						return false;
					if (is(x - 4, y, type, list)) {
						if (++stoneCount > 5)
							return false;
						// Reached only when there are no forward stones and four backward ones, so
						// a stone at x-5 would make six.
						if (is(x - 5, y, type, list))
							return false;
					}
				}
			}
		}
		// Fewer than five, such as 1 + 1 + 2 = 4, is not a win.
		if (stoneCount == 5) {
			return true;
		}

		return false;
	}

	// 위아래
	private static boolean check5_2(int x, int y, int type, ArrayList<Stone> list) {
		// Same counting as check5_1 along the column, with forward meaning y + 1.
		int stoneCount = 1;
		if (is(x, y + 1, type, list)) {
			stoneCount++;
			if (is(x, y + 2, type, list)) {
				stoneCount++;
				if (is(x, y + 3, type, list)) {
					stoneCount++;
					if (is(x, y + 4, type, list)) {
						stoneCount++;
						if (is(x, y + 5, type, list)) {
							return false;
						}
					}
				}
			}
		}
		if (is(x, y - 1, type, list)) {
			if (++stoneCount > 5)
				return false;
			if (is(x, y - 2, type, list)) {
				if (++stoneCount > 5)
					return false;
				if (is(x, y - 3, type, list)) {
					if (++stoneCount > 5)
						return false;
					if (is(x, y - 4, type, list)) {
						if (++stoneCount > 5)
							return false;
						if (is(x, y - 5, type, list))
							return false;
					}
				}
			}
		}
		if (stoneCount == 5) {
			return true;
		}

		return false;
	}

	// 좌우위아래
	private static boolean check5_3(int x, int y, int type, ArrayList<Stone> list) {
		// Same counting along the diagonal where x and y change together.
		int stoneCount = 1;
		if (is(x + 1, y + 1, type, list)) {
			stoneCount++;
			if (is(x + 2, y + 2, type, list)) {
				stoneCount++;
				if (is(x + 3, y + 3, type, list)) {
					stoneCount++;
					if (is(x + 4, y + 4, type, list)) {
						stoneCount++;
						if (is(x + 5, y + 5, type, list)) {
							return false;
						}
					}
				}
			}
		}
		if (is(x - 1, y - 1, type, list)) {
			if (++stoneCount > 5)
				return false;
			if (is(x - 2, y - 2, type, list)) {
				if (++stoneCount > 5)
					return false;
				if (is(x - 3, y - 3, type, list)) {
					if (++stoneCount > 5)
						return false;
					if (is(x - 4, y - 4, type, list)) {
						if (++stoneCount > 5)
							return false;
						if (is(x - 5, y - 5, type, list))
							return false;
					}
				}
			}
		}
		if (stoneCount == 5) {
			return true;
		}

		return false;
	}

	// 좌위우아래
	private static boolean check5_4(int x, int y, int type, ArrayList<Stone> list) {
		// Same counting along the anti-diagonal, with forward being (x + 1, y - 1).
		int stoneCount = 1;
		if (is(x + 1, y - 1, type, list)) {
			stoneCount++;
			if (is(x + 2, y - 2, type, list)) {
				stoneCount++;
				if (is(x + 3, y - 3, type, list)) {
					stoneCount++;
					if (is(x + 4, y - 4, type, list)) {
						stoneCount++;
						if (is(x + 5, y - 5, type, list)) {
							return false;
						}
					}
				}
			}
		}
		if (is(x - 1, y + 1, type, list)) {
			if (++stoneCount > 5)
				return false;
			if (is(x - 2, y + 2, type, list)) {
				if (++stoneCount > 5)
					return false;
				if (is(x - 3, y + 3, type, list)) {
					if (++stoneCount > 5)
						return false;
					if (is(x - 4, y + 4, type, list)) {
						if (++stoneCount > 5)
							return false;
						if (is(x - 5, y + 5, type, list))
							return false;
					}
				}
			}
		}
		if (stoneCount == 5) {
			return true;
		}

		return false;
	}
}
