/*
 * Counts, for a candidate cell (x, y), the lines through it where two stones of the side opposite
 * to `type` sit in one of nine fixed arrangements with required empty cells around them. Each
 * check_N loads the nine cells of one line into two shared static arrays, with slot i being the
 * cell at offset i - 4. checkArray then returns 1 if any pattern holds, else 0. check adds the
 * horizontal and vertical results plus twice each diagonal result, so the total runs from 0 to 6.
 * Own stones have no array here; they matter only by being neither opponent nor empty.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class IsDefence2 extends Rule {

    /**
     * Opponent flags for the current line, with slot 4 (the candidate) forced false. All four
     * check_N share this array, and each overwrites every slot before checkArray reads it.
     */
    private static boolean[] mOpponentStoneArray = new boolean[9];
    /**
     * Results of isEmpty for the same nine cells. Slot 4 is forced false, though no pattern in
     * checkArray reads slot 4.
     */
    private static boolean[] mEmptyArray = new boolean[9];

    /**
     * Horizontal and vertical matches count 1, and each diagonal match counts 2. For example, a
     * candidate matching on the horizontal and on one diagonal scores 1 + 2 = 3. There is no level
     * parameter, so the weighting is fixed.
     */
    public static int check(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int count = 0;
        count += check_1(x, y, type, widthCount, heightCount, list);
        count += check_2(x, y, type, widthCount, heightCount, list);
        count += check_3(x, y, type, widthCount, heightCount, list) * 2;
        count += check_4(x, y, type, widthCount, heightCount, list) * 2;
        return count;
    }

    /**
     * Horizontal line through (x, y): x from x - 4 to x + 4 with y fixed.
     */
    private static int check_1(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        // Maps BLACK to WHITE and WHITE to BLACK; any other type leaves opponentType at BLACK.
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

        mOpponentStoneArray[0] = is(x - 4, y, opponentType, list);
        mOpponentStoneArray[1] = is(x - 3, y, opponentType, list);
        mOpponentStoneArray[2] = is(x - 2, y, opponentType, list);
        mOpponentStoneArray[3] = is(x - 1, y, opponentType, list);
        mOpponentStoneArray[4] = false;
        mOpponentStoneArray[5] = is(x + 1, y, opponentType, list);
        mOpponentStoneArray[6] = is(x + 2, y, opponentType, list);
        mOpponentStoneArray[7] = is(x + 3, y, opponentType, list);
        mOpponentStoneArray[8] = is(x + 4, y, opponentType, list);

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
     * Vertical line: y from y - 4 to y + 4 with x fixed; its result is added unweighted.
     */
    private static int check_2(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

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

        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    /**
     * Diagonal from (x - 4, y - 4) to (x + 4, y + 4); check doubles its result.
     */
    private static int check_3(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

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

        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    /**
     * Diagonal from (x - 4, y + 4) to (x + 4, y - 4); check doubles its result.
     */
    private static int check_4(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK)
            opponentType = Stone.WHITE;
        else if (type == Stone.WHITE)
            opponentType = Stone.BLACK;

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

        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    /**
     * Tests nine patterns in order and returns 1 on the first that holds, so several matches on
     * one line still give 1. Each pattern needs exactly two opponent slots and never tests slot 4.
     * In the first three both stones lie in slots 1 to 3, in the middle three they straddle the
     * candidate, and in the last three both lie in slots 5 to 7.
     */
    private static int checkArray(boolean[] opponent, boolean[] empty) {
        // Example: slots 0 to 5 reading empty, opponent, opponent, empty, candidate, empty match
        // this first pattern. A line with opponent stones at slots 3 and 5 and empty slots 2 and 6
        // matches the fifth, with the candidate between the two stones.
        if (empty[0] && opponent[1] && opponent[2] && empty[3] && empty[5])
            return 1;
        else if (empty[0] && opponent[1] && empty[2] && opponent[3] && empty[5])
            return 1;
        else if (empty[1] && opponent[2] && opponent[3] && empty[5])
            return 1;
        else if (empty[1] && opponent[2] && empty[3] && opponent[5] && empty[6])
            return 1;
        else if (empty[2] && opponent[3] && opponent[5] && empty[6])
            return 1;
        else if (empty[2] && opponent[3] && empty[5] && opponent[6] && empty[7])
            return 1;
        else if (empty[3] && opponent[5] && opponent[6] && empty[7])
            return 1;
        else if (empty[3] && opponent[5] && empty[6] && opponent[7] && empty[8])
            return 1;
        else if (empty[3] && empty[5] && opponent[6] && opponent[7] && empty[8])
            return 1;
        // Reached when no pattern holds, including lines with one opponent stone or with a
        // required end slot not empty.
        return 0;
    }
}
