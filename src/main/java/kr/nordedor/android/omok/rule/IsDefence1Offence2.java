/*
 * Scores a candidate cell (x, y) for the side `type` by reading the nine cells centred on it along
 * four lines: the horizontal, the vertical, the diagonal where x and y rise together, and the one
 * where y falls as x rises. Each check_N fills three shared nine-slot arrays for one line, with
 * slot i holding the cell at offset i - 4. It then passes them to checkArray, which turns the two
 * direct neighbours, and at some levels the empty cells, into a number. check adds the four
 * per-line numbers. The arrays are static and reused, so each line's values fully replace the
 * previous line's and calls must not overlap.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class IsDefence1Offence2 extends Rule {

    /**
     * Own-stone flags for the current line. Slot 4 is the candidate cell and is forced true in
     * every check_N, as if the stone were already placed.
     */
    private static boolean[] mStoneArray = new boolean[9];
    /**
     * Opponent flags for the same nine cells. Slot 4 is forced false so the candidate never counts
     * as an opponent stone.
     */
    private static boolean[] mOpponentStoneArray = new boolean[9];
    /**
     * Flags from isEmpty for the same cells. Slot 4 is forced false, so the empty count in
     * checkArray never includes the candidate and stays between 0 and 8.
     */
    private static boolean[] mEmptyArray = new boolean[9];

    /**
     * Returns the sum of the four per-line scores. At level 0 each line gives 0, 1 or 2, so the
     * total is 0 to 8. At levels 1 and 2 a line's score also grows with its empty cells, and any
     * other level yields 0.
     */
    public static int check(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list, int level) {
        int count = 0;
        count += check_1(x, y, type, widthCount, heightCount, list, level);
        count += check_2(x, y, type, widthCount, heightCount, list, level);
        count += check_3(x, y, type, widthCount, heightCount, list, level);
        count += check_4(x, y, type, widthCount, heightCount, list, level);
        return count;
    }

    /**
     * Horizontal line: y fixed, x from x - 4 to x + 4. All three arrays must be filled completely
     * before checkArray reads them, or slots left over from the previous line would leak into this
     * score.
     */
    private static int check_1(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list, int level) {

        // Maps BLACK to WHITE and WHITE to BLACK; any other type leaves opponentType at BLACK.
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

        mStoneArray[0] = is(x - 4, y, type, list);
        mStoneArray[1] = is(x - 3, y, type, list);
        mStoneArray[2] = is(x - 2, y, type, list);
        mStoneArray[3] = is(x - 1, y, type, list);
        // The candidate counts as an own stone whatever the list holds at (x, y).
        mStoneArray[4] = true;
        mStoneArray[5] = is(x + 1, y, type, list);
        mStoneArray[6] = is(x + 2, y, type, list);
        mStoneArray[7] = is(x + 3, y, type, list);
        mStoneArray[8] = is(x + 4, y, type, list);

        mOpponentStoneArray[0] = is(x - 4, y, opponentType, list);
        mOpponentStoneArray[1] = is(x - 3, y, opponentType, list);
        mOpponentStoneArray[2] = is(x - 2, y, opponentType, list);
        mOpponentStoneArray[3] = is(x - 1, y, opponentType, list);
        mOpponentStoneArray[4] = false;
        mOpponentStoneArray[5] = is(x + 1, y, opponentType, list);
        mOpponentStoneArray[6] = is(x + 2, y, opponentType, list);
        mOpponentStoneArray[7] = is(x + 3, y, opponentType, list);
        mOpponentStoneArray[8] = is(x + 4, y, opponentType, list);

        // Only isEmpty receives widthCount and heightCount; is takes just coordinates, a type and
        // the list.
        mEmptyArray[0] = isEmpty(x - 4, y, widthCount, heightCount, list);
        mEmptyArray[1] = isEmpty(x - 3, y, widthCount, heightCount, list);
        mEmptyArray[2] = isEmpty(x - 2, y, widthCount, heightCount, list);
        mEmptyArray[3] = isEmpty(x - 1, y, widthCount, heightCount, list);
        mEmptyArray[4] = false;
        mEmptyArray[5] = isEmpty(x + 1, y, widthCount, heightCount, list);
        mEmptyArray[6] = isEmpty(x + 2, y, widthCount, heightCount, list);
        mEmptyArray[7] = isEmpty(x + 3, y, widthCount, heightCount, list);
        mEmptyArray[8] = isEmpty(x + 4, y, widthCount, heightCount, list);

        return checkArray(mStoneArray, mOpponentStoneArray, mEmptyArray, level);
    }

    /**
     * Vertical line: x fixed, y from y - 4 to y + 4; slot layout and scoring match check_1.
     */
    private static int check_2(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list, int level) {

        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

        mStoneArray[0] = is(x, y - 4, type, list);
        mStoneArray[1] = is(x, y - 3, type, list);
        mStoneArray[2] = is(x, y - 2, type, list);
        mStoneArray[3] = is(x, y - 1, type, list);
        mStoneArray[4] = true;
        mStoneArray[5] = is(x, y + 1, type, list);
        mStoneArray[6] = is(x, y + 2, type, list);
        mStoneArray[7] = is(x, y + 3, type, list);
        mStoneArray[8] = is(x, y + 4, type, list);

        mOpponentStoneArray[0] = is(x, y - 4, opponentType, list);
        mOpponentStoneArray[1] = is(x, y - 3, opponentType, list);
        mOpponentStoneArray[2] = is(x, y - 2, opponentType, list);
        mOpponentStoneArray[3] = is(x, y - 1, opponentType, list);
        mOpponentStoneArray[4] = false;
        mOpponentStoneArray[5] = is(x, y + 1, opponentType, list);
        mOpponentStoneArray[6] = is(x, y + 2, opponentType, list);
        mOpponentStoneArray[7] = is(x, y + 3, opponentType, list);
        mOpponentStoneArray[8] = is(x, y + 4, opponentType, list);

        mEmptyArray[0] = isEmpty(x, y - 4, widthCount, heightCount, list);
        mEmptyArray[1] = isEmpty(x, y - 3, widthCount, heightCount, list);
        mEmptyArray[2] = isEmpty(x, y - 2, widthCount, heightCount, list);
        mEmptyArray[3] = isEmpty(x, y - 1, widthCount, heightCount, list);
        mEmptyArray[4] = false;
        mEmptyArray[5] = isEmpty(x, y + 1, widthCount, heightCount, list);
        mEmptyArray[6] = isEmpty(x, y + 2, widthCount, heightCount, list);
        mEmptyArray[7] = isEmpty(x, y + 3, widthCount, heightCount, list);
        mEmptyArray[8] = isEmpty(x, y + 4, widthCount, heightCount, list);

        return checkArray(mStoneArray, mOpponentStoneArray, mEmptyArray, level);
    }

    /**
     * Diagonal stepping x and y by the same amount, from (x - 4, y - 4) to (x + 4, y + 4).
     */
    private static int check_3(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list, int level) {

        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

        mStoneArray[0] = is(x - 4, y - 4, type, list);
        mStoneArray[1] = is(x - 3, y - 3, type, list);
        mStoneArray[2] = is(x - 2, y - 2, type, list);
        mStoneArray[3] = is(x - 1, y - 1, type, list);
        mStoneArray[4] = true;
        mStoneArray[5] = is(x + 1, y + 1, type, list);
        mStoneArray[6] = is(x + 2, y + 2, type, list);
        mStoneArray[7] = is(x + 3, y + 3, type, list);
        mStoneArray[8] = is(x + 4, y + 4, type, list);

        mOpponentStoneArray[0] = is(x - 4, y - 4, opponentType, list);
        mOpponentStoneArray[1] = is(x - 3, y - 3, opponentType, list);
        mOpponentStoneArray[2] = is(x - 2, y - 2, opponentType, list);
        mOpponentStoneArray[3] = is(x - 1, y - 1, opponentType, list);
        mOpponentStoneArray[4] = false;
        mOpponentStoneArray[5] = is(x + 1, y + 1, opponentType, list);
        mOpponentStoneArray[6] = is(x + 2, y + 2, opponentType, list);
        mOpponentStoneArray[7] = is(x + 3, y + 3, opponentType, list);
        mOpponentStoneArray[8] = is(x + 4, y + 4, opponentType, list);

        mEmptyArray[0] = isEmpty(x - 4, y - 4, widthCount, heightCount, list);
        mEmptyArray[1] = isEmpty(x - 3, y - 3, widthCount, heightCount, list);
        mEmptyArray[2] = isEmpty(x - 2, y - 2, widthCount, heightCount, list);
        mEmptyArray[3] = isEmpty(x - 1, y - 1, widthCount, heightCount, list);
        mEmptyArray[4] = false;
        mEmptyArray[5] = isEmpty(x + 1, y + 1, widthCount, heightCount, list);
        mEmptyArray[6] = isEmpty(x + 2, y + 2, widthCount, heightCount, list);
        mEmptyArray[7] = isEmpty(x + 3, y + 3, widthCount, heightCount, list);
        mEmptyArray[8] = isEmpty(x + 4, y + 4, widthCount, heightCount, list);

        return checkArray(mStoneArray, mOpponentStoneArray, mEmptyArray, level);
    }

    /**
     * Diagonal where y falls as x rises, from (x - 4, y + 4) to (x + 4, y - 4); slot 0 is the
     * lower-x end, as in the other lines.
     */
    private static int check_4(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list, int level) {

        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

        mStoneArray[0] = is(x - 4, y + 4, type, list);
        mStoneArray[1] = is(x - 3, y + 3, type, list);
        mStoneArray[2] = is(x - 2, y + 2, type, list);
        mStoneArray[3] = is(x - 1, y + 1, type, list);
        mStoneArray[4] = true;
        mStoneArray[5] = is(x + 1, y - 1, type, list);
        mStoneArray[6] = is(x + 2, y - 2, type, list);
        mStoneArray[7] = is(x + 3, y - 3, type, list);
        mStoneArray[8] = is(x + 4, y - 4, type, list);

        mOpponentStoneArray[0] = is(x - 4, y + 4, opponentType, list);
        mOpponentStoneArray[1] = is(x - 3, y + 3, opponentType, list);
        mOpponentStoneArray[2] = is(x - 2, y + 2, opponentType, list);
        mOpponentStoneArray[3] = is(x - 1, y + 1, opponentType, list);
        mOpponentStoneArray[4] = false;
        mOpponentStoneArray[5] = is(x + 1, y - 1, opponentType, list);
        mOpponentStoneArray[6] = is(x + 2, y - 2, opponentType, list);
        mOpponentStoneArray[7] = is(x + 3, y - 3, opponentType, list);
        mOpponentStoneArray[8] = is(x + 4, y - 4, opponentType, list);

        mEmptyArray[0] = isEmpty(x - 4, y + 4, widthCount, heightCount, list);
        mEmptyArray[1] = isEmpty(x - 3, y + 3, widthCount, heightCount, list);
        mEmptyArray[2] = isEmpty(x - 2, y + 2, widthCount, heightCount, list);
        mEmptyArray[3] = isEmpty(x - 1, y + 1, widthCount, heightCount, list);
        mEmptyArray[4] = false;
        mEmptyArray[5] = isEmpty(x + 1, y - 1, widthCount, heightCount, list);
        mEmptyArray[6] = isEmpty(x + 2, y - 2, widthCount, heightCount, list);
        mEmptyArray[7] = isEmpty(x + 3, y - 3, widthCount, heightCount, list);
        mEmptyArray[8] = isEmpty(x + 4, y - 4, widthCount, heightCount, list);

        return checkArray(mStoneArray, mOpponentStoneArray, mEmptyArray, level);
    }

    /**
     * Scores one line using only slots 3 and 5, the two direct neighbours of the candidate, plus
     * the count of empty slots at levels 1 and 2. The other own and opponent slots are filled but
     * not read here.
     */
    private static int checkArray(boolean[] stone, boolean[] opponent, boolean[] empty, int level) {
        int count = 0;

        // Level 0 gives 1 if an opponent stone touches the candidate on either side and 2 if an
        // own stone does. The own-stone test runs second and overwrites, so an opponent at slot 3
        // with an own stone at slot 5 gives 2.
        if (level == 0) {
            if (opponent[3])
                count = 1;
            else if (opponent[5])
                count = 1;
            if (stone[3])
                count = 2;
            else if (stone[5])
                count = 2;
        } else if (level == 1 || level == 2) {
            // Counts empty slots among all nine. Slot 4 is always false, so the count runs from 0
            // to 8.
            int emptyCount = 0;
            for (int index = 0; index < empty.length; index++) {
                if (empty[index])
                    ++emptyCount;
            }
            // Same neighbour rule as level 0, with emptyCount / 2 added by integer division. For
            // example, 5 empty cells and an adjacent opponent give 5 / 2 + 1 = 3, and an adjacent
            // own stone gives 5 / 2 + 2 = 4. With no adjacent stone the line scores 0 however many
            // cells are empty. Levels 1 and 2 behave identically.
            if (opponent[3])
                count = emptyCount / 2 + 1;
            else if (opponent[5])
                count = emptyCount / 2 + 1;
            if (stone[3])
                count = emptyCount / 2 + 2;
            else if (stone[5])
                count = emptyCount / 2 + 2;
        }

        // Any level other than 0, 1 or 2 leaves count at 0.
        return count;
    }
}
