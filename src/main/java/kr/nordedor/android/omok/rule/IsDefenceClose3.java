/*
 * Scores a candidate point for a player by looking, along each of the four board lines through it,
 * for three-stone shapes of the opponent that the point sits inside or next to. check works out
 * the opponent colour, runs the four direction scans in turn and adds up their scores. Each scan
 * fills two shared static arrays with the opponent-stone and isEmpty results for offsets -5 to +5,
 * then hands them to checkArray, which matches fixed shapes. Every scan rewrites both arrays and
 * checkArray reads them at once, so their contents only hold for the scan in progress. A last step
 * can wipe the total when more than one direction scores under rule 1.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class IsDefenceClose3 extends Rule {

    /**
     * Slot i holds the is result for the opponent colour at offset i - 5 along the current line;
     * slot 5 is the checked point and is forced to false.
     */
    private static boolean[] mOpponentStoneArray = new boolean[11];
    /**
     * Slot i holds the isEmpty result at offset i - 5 along the current line, with slot 5 forced
     * to false so no shape can use the checked point as an open gap.
     */
    private static boolean[] mEmptyArray = new boolean[11];

    /**
     * Returns the sum of the four direction scores, each 0, 1 or 2, so the total runs from 0 to 8.
     * A rule value other than 1 never changes the sum.
     */
    public static int check(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list, int rule) {
        // A type other than BLACK or WHITE leaves opponentType at BLACK, as for WHITE.
        int opponentType = Stone.BLACK;

        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

        // allcount adds up the raw scores, while result counts how many directions scored at all;
        // the two differ whenever a direction scores 2.
        int allcount = 0;
        int result = 0;
        // Horizontal line, y fixed.
        int count = check_1(x,y,type,widthCount,heightCount,list);
        allcount += count;
        if (count > 0) result ++;

        // Vertical line, x fixed.
        count = check_2(x,y,type,widthCount,heightCount,list);
        allcount += count;
        if (count > 0) result ++;

        // Diagonal on which x and y grow together.
        count = check_3(x,y,type,widthCount,heightCount,list);
        allcount += count;
        if (count > 0) result ++;

        // Diagonal on which x grows while y shrinks.
        count = check_4(x,y,type,widthCount,heightCount,list);
        allcount += count;
        if (count > 0) result ++;

        // Example: directions scoring 2, 1, 0, 0 give result 2 and allcount 3. With rule 1 and
        // opponentType BLACK the whole score drops to 0. With only one scoring direction the sum is
        // kept under every rule.
        if (result >= 2){
            // opponentType is BLACK both for type WHITE and for any type that is neither colour,
            // so both are zeroed here; a BLACK type always keeps its sum.
            if(rule== 1&&opponentType == Stone.BLACK){
                allcount = 0;
            }
        }
        return allcount;
    }

    /**
     * Each scan works out the opponent colour the same way check does, samples eleven cells from
     * offset -5 to +5 along its line into the shared arrays, and returns the checkArray score.
     * Index i maps to offset i - 5, so slot 0 is the far end on the negative side.
     */
    private static int check_1(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

        // Cells at distance 5 only appear in checkArray as negated guards, which must not hold an
        // opponent stone at the ends of the longer shapes.
        mOpponentStoneArray[0] = is(x - 5, y, opponentType, list);
        mOpponentStoneArray[1] = is(x - 4, y, opponentType, list);
        mOpponentStoneArray[2] = is(x - 3, y, opponentType, list);
        mOpponentStoneArray[3] = is(x - 2, y, opponentType, list);
        mOpponentStoneArray[4] = is(x - 1, y, opponentType, list);
        // Forcing the centre false in both arrays keeps the checked point out of every shape,
        // whatever is on the board there.
        mOpponentStoneArray[5] = false;
        mOpponentStoneArray[6] = is(x + 1, y, opponentType, list);
        mOpponentStoneArray[7] = is(x + 2, y, opponentType, list);
        mOpponentStoneArray[8] = is(x + 3, y, opponentType, list);
        mOpponentStoneArray[9] = is(x + 4, y, opponentType, list);
        mOpponentStoneArray[10] = is(x + 5, y, opponentType, list);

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
        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    /**
     * Same sampling as the horizontal scan, with x fixed and y stepping from -5 to +5.
     */
    private static int check_2(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

        mOpponentStoneArray[0] = is(x, y - 5, opponentType, list);
        mOpponentStoneArray[1] = is(x, y - 4, opponentType, list);
        mOpponentStoneArray[2] = is(x, y - 3, opponentType, list);
        mOpponentStoneArray[3] = is(x, y - 2, opponentType, list);
        mOpponentStoneArray[4] = is(x, y - 1, opponentType, list);
        mOpponentStoneArray[5] = false;
        mOpponentStoneArray[6] = is(x, y + 1, opponentType, list);
        mOpponentStoneArray[7] = is(x, y + 2, opponentType, list);
        mOpponentStoneArray[8] = is(x, y + 3, opponentType, list);
        mOpponentStoneArray[9] = is(x, y + 4, opponentType, list);
        mOpponentStoneArray[10] = is(x, y + 5, opponentType, list);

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
        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    /**
     * x and y step together, so slot 0 is (x-5, y-5) and slot 10 is (x+5, y+5).
     */
    private static int check_3(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

        mOpponentStoneArray[0] = is(x - 5, y - 5, opponentType, list);
        mOpponentStoneArray[1] = is(x - 4, y - 4, opponentType, list);
        mOpponentStoneArray[2] = is(x - 3, y - 3, opponentType, list);
        mOpponentStoneArray[3] = is(x - 2, y - 2, opponentType, list);
        mOpponentStoneArray[4] = is(x - 1, y - 1, opponentType, list);
        mOpponentStoneArray[5] = false;
        mOpponentStoneArray[6] = is(x + 1, y + 1, opponentType, list);
        mOpponentStoneArray[7] = is(x + 2, y + 2, opponentType, list);
        mOpponentStoneArray[8] = is(x + 3, y + 3, opponentType, list);
        mOpponentStoneArray[9] = is(x + 4, y + 4, opponentType, list);
        mOpponentStoneArray[10] = is(x + 5, y + 5, opponentType, list);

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
        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    /**
     * x steps up while y steps down, so slot 0 is (x-5, y+5) and slot 10 is (x+5, y-5).
     */
    private static int check_4(int x, int y, int type, int widthCount, int heightCount, ArrayList<Stone> list) {
        int opponentType = Stone.BLACK;
        if (type == Stone.BLACK) {
            opponentType = Stone.WHITE;
        } else if (type == Stone.WHITE) {
            opponentType = Stone.BLACK;
        }

        mOpponentStoneArray[0] = is(x - 5, y + 5, opponentType, list);
        mOpponentStoneArray[1] = is(x - 4, y + 4, opponentType, list);
        mOpponentStoneArray[2] = is(x - 3, y + 3, opponentType, list);
        mOpponentStoneArray[3] = is(x - 2, y + 2, opponentType, list);
        mOpponentStoneArray[4] = is(x - 1, y + 1, opponentType, list);
        mOpponentStoneArray[5] = false;
        mOpponentStoneArray[6] = is(x + 1, y - 1, opponentType, list);
        mOpponentStoneArray[7] = is(x + 2, y - 2, opponentType, list);
        mOpponentStoneArray[8] = is(x + 3, y - 3, opponentType, list);
        mOpponentStoneArray[9] = is(x + 4, y - 4, opponentType, list);
        mOpponentStoneArray[10] = is(x + 5, y - 5, opponentType, list);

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
        return checkArray(mOpponentStoneArray, mEmptyArray);
    }

    // Index 5 is the checked point: 2 for the two-sided patterns, 1 for a three pattern of the opponent, 0 otherwise.
    private static int checkArray(boolean[] opponent,boolean[] empty){
        // Two-sided shapes are tested first, so a line that also fits a one-sided shape still
        // scores 2. A negated opponent slot only requires the cell not to hold an opponent stone,
        // while an empty slot requires isEmpty to be true. Example: opponent stones at offsets -4,
        // -3, -2 and +2, +3, +4, with -1 and +1 empty and no opponent stone at -5 or +5, match the
        // first shape and give 2.
        if(!opponent[0]&&opponent[1]&&opponent[2]&&opponent[3]&&empty[4]&&empty[6]&&opponent[7]&&opponent[8]&&opponent[9]&&!opponent[10]
                ||
                !opponent[0]&&opponent[1]&&opponent[2]&&empty[3]&&opponent[4]&&empty[6]&&opponent[7]&&opponent[8]&&!opponent[9]
                ||
                !opponent[1]&&opponent[2]&&opponent[3]&&empty[4]&&opponent[6]&&empty[7]&&opponent[8]&&opponent[9]&&!opponent[10]
                ||
                !opponent[1]&&opponent[2]&&empty[3]&&opponent[4]&&opponent[6]&&empty[7]&&opponent[8]&&!opponent[9])
            return 2;
        // Each one-sided shape needs three opponent stones and one empty cell close to the centre,
        // plus a guard cell that holds no opponent stone. Example: opponent stones at +1, +2, +3,
        // with +4 empty and no opponent stone at -1, match !opponent[4] && opponent[6] &&
        // opponent[7] && opponent[8] && empty[9] and give 1.
        if(!opponent[0]&&opponent[1]&&opponent[2]&&opponent[3]&&empty[4]&&!opponent[6]
                ||
                !opponent[0]&&opponent[1]&&opponent[2]&&empty[3]&&opponent[4]&&!opponent[6]
                ||
                !opponent[0]&&opponent[1]&&empty[2]&&opponent[3]&&opponent[4]&&!opponent[6]

                ||
                !opponent[1]&&opponent[2]&&opponent[3]&&opponent[4]&&empty[6]

                ||
                empty[1]&&opponent[2]&&opponent[3]&&opponent[4]&&!opponent[6]
                ||
                !opponent[1]&&opponent[2]&&opponent[3]&&empty[4]&&opponent[6]&&!opponent[7]
                ||
                !opponent[1]&&opponent[2]&&empty[3]&&opponent[4]&&opponent[6]&&!opponent[7]

                ||
                !opponent[2]&&opponent[3]&&opponent[4]&&opponent[6]&&empty[7]

                ||
                empty[2]&&opponent[3]&&opponent[4]&&opponent[6]&&!opponent[7]
                ||
                !opponent[2]&&opponent[3]&&opponent[4]&&empty[6]&&opponent[7]&&!opponent[8]
                ||
                !opponent[2]&&opponent[3]&&empty[4]&&opponent[6]&&opponent[7]&&!opponent[8]

                ||
                !opponent[3]&&opponent[4]&&opponent[6]&&opponent[7]&&empty[8]

                ||
                empty[3]&&opponent[4]&&opponent[6]&&opponent[7]&&!opponent[8]
                ||
                !opponent[3]&&opponent[4]&&opponent[6]&&empty[7]&&opponent[8]&&!opponent[9]
                ||
                !opponent[3]&&opponent[4]&&empty[6]&&opponent[7]&&opponent[8]&&!opponent[9]

                ||
                !opponent[4]&&opponent[6]&&opponent[7]&&opponent[8]&&empty[9]

                ||
                empty[4]&&opponent[6]&&opponent[7]&&opponent[8]&&!opponent[9]
                ||
                !opponent[4]&&opponent[6]&&opponent[7]&&empty[8]&&opponent[9]&&!opponent[10]
                ||
                !opponent[4]&&opponent[6]&&empty[7]&&opponent[8]&&opponent[9]&&!opponent[10]

                ||
                !opponent[4]&&empty[6]&&opponent[7]&&opponent[8]&&opponent[9]&&!opponent[10])
            return 1;

        else
            return 0;
    }
}
