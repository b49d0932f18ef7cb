/*
 * Scores a candidate point for a player by counting, along each of the four lines through it,
 * shapes where three opponent stones lie around the point with one end closed and the other open.
 * check runs horizontal, vertical and both diagonal scans, then adds their 0 or 1 results. Each
 * scan first fills two shared static arrays with opponent and isEmpty results for offsets -4 to
 * +4, and checkArray reads them straight away. A closed end is a cell that is neither empty nor an
 * opponent stone, so it only counts as closed when both tests fail.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class IsDefenceCloseStraight3 extends Rule {

    /**
     * Slot i holds the is result for the opponent colour at offset i - 4; slot 4 is the checked
     * point and is forced to false.
     */
    private static boolean[] mOpponentStoneArray = new boolean[9];
    /**
     * Slot i holds the isEmpty result at offset i - 4, with slot 4 forced to false so the centre
     * never counts as an open end.
     */
    private static boolean[] mEmptyArray = new boolean[9];

    /**
     * The total runs from 0 to 6. For example, a match on the horizontal line and on one diagonal
     * gives 1 + 2 = 3.
     */
    public static int check(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int allcount = 0;
        // Horizontal line, y fixed.
        int count = check_1(x, y, type, widthCount, heightCount, list);
        allcount += count;

        // Vertical line, x fixed.
        count = check_2(x, y, type, widthCount, heightCount, list);
        allcount += count;

        // Diagonal directions count double.
        count = check_3(x, y, type, widthCount, heightCount, list);
        allcount += count * 2;

        count = check_4(x, y, type, widthCount, heightCount, list);
        allcount += count * 2;

        return allcount;
    }

    /**
     * The opponent colour falls back to BLACK for a type that is neither colour. Nine cells from
     * offset -4 to +4 are sampled into the shared arrays, with index i mapping to offset i - 4,
     * before checkArray reads them.
     */
    private static int check_1(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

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
     * Same sampling with x fixed and y stepping from -4 to +4.
     */
    private static int check_2(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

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
     * x and y step together, so slot 0 is (x-4, y-4) and slot 8 is (x+4, y+4).
     */
    private static int check_3(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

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
     * x steps up while y steps down, so slot 0 is (x-4, y+4) and slot 8 is (x+4, y-4).
     */
    private static int check_4(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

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

    // Index 4 is the checked point: 1 when three opponent stones are blocked on one side and open on the other.
    private static int checkArray(boolean[] opponent, boolean[] empty) {
        // A slot false in both arrays, such as !empty[0] && !opponent[0], marks the closed end;
        // the open end needs isEmpty true. The six shapes form mirror pairs: the first and last,
        // the second and fifth, and the third and fourth. Example: opponent stones at offsets -3,
        // -2 and -1, offset -4 closed and offset +1 empty match the first shape and give 1.
        if (!empty[0] && !opponent[0] && opponent[1] && opponent[2] && opponent[3] && empty[5]
                ||
                !empty[1] && !opponent[1] && opponent[2] && opponent[3] && opponent[5] && empty[6]
                ||
                empty[1] && opponent[2] && opponent[3] && opponent[5] && !empty[6] && !opponent[6]
                ||
                !empty[2] && !opponent[2] && opponent[3] && opponent[5] && opponent[6] && empty[7]
                ||
                empty[2] && opponent[3] && opponent[5] && opponent[6] && !empty[7] && !opponent[7]
                ||
                empty[3] && opponent[5] && opponent[6] && opponent[7] && !empty[8] && !opponent[8]
        )
            return 1;
        else
            return 0;
    }
}
