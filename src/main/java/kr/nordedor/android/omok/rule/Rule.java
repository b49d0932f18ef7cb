/*
 * Static board lookups over a list of placed stones, shared by the line-length rules. isEmpty and
 * the five-argument is first reject points outside a widthCount by heightCount grid, then scan for
 * any stone at the point. The four-argument is skips the bounds test and also requires the stone's
 * type to match. Every lookup answers false for a null list, and a scan cut short by the list
 * changing ends as not empty or not found.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import kr.nordedor.android.omok.stone.Stone;

public class Rule {
    /**
     * Valid columns run from 0 to widthCount - 1 and rows from 0 to heightCount - 1.
     */
    private static boolean isIn(int x, int y, int widthCount, int heightCount) {
        return (x >= 0) && (x < widthCount) &&
                (y >= 0) && (y < heightCount);
    }

    public static boolean isEmpty(int x, int y, int widthCount, int heightCount, ArrayList<Stone> list) {
        if (list == null) return false;
        if (!isIn(x, y, widthCount, heightCount)) return false;

        try {
            for (Stone stone : list) {
                if (stone.is(x, y)) {
                    return false;
                }
            }
        } catch (ConcurrentModificationException | ArrayIndexOutOfBoundsException e) {
            // list changed while iterating: not treated as empty
            return false;
        }

        return true;
    }

    public static boolean is(int x, int y, int type, ArrayList<Stone> list) {
        if (list == null) return false;

        try {
            for (Stone stone : list) {
                if (stone.is(x, y, type)) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException | ArrayIndexOutOfBoundsException e) {
            // list changed while iterating: treated as not found
        }

        return false;
    }

    public static boolean is(int x, int y, int widthCount, int heightCount, ArrayList<Stone> list) {
        if (list == null) return false;
        if (!isIn(x, y, widthCount, heightCount)) return false;

        try {
            for (Stone stone : list) {
                if (stone.is(x, y)) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException | ArrayIndexOutOfBoundsException e) {
            // list changed while iterating: treated as not found
        }

        return false;
    }
}
