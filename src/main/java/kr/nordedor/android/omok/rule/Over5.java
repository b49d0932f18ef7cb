/*
 * Decides whether (x, y) sits in an unbroken line of five or more stones of the given type. check
 * tries the horizontal axis, then the vertical one, then the diagonal where x and y rise together,
 * then the one where x rises as y falls, and stops at the first axis that passes. Each axis helper
 * counts (x, y) as one stone without looking it up. It then walks one way and then the other,
 * asking the inherited Rule.is whether a matching stone sits at each cell.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class Over5 extends Rule {
    public Over5() {
        super();
    }

    public static boolean check(int x, int y, int type, ArrayList<Stone> list) {
        return check_1(x, y, type, list) || check_2(x, y, type, list) || check_3(x, y, type, list) || check_4(x, y, type, list);
    }

    /**
     * count starts at 1 for (x, y) itself.
     */
    private static boolean check_1(int x, int y, int type, ArrayList<Stone> list) {
        int count = 1;

        // Four matches to the right make five with (x, y), so the method returns at once;
        // otherwise count is 1 plus that run, at most 4.
        if (is(x + 1, y, type, list)) {
            count++;

            if (is(x + 2, y, type, list)) {
                count++;

                if (is(x + 3, y, type, list)) {
                    count++;

                    if (is(x + 4, y, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        // Once count reaches 5, the (count >= 5) tests let the remaining levels pass without
        // lookups, and the method returns true. Example: two stones to the right give 3; stones at
        // x-1 and x-2 raise it to 5, and the last two levels pass on count alone.
        if (is(x - 1, y, type, list)) {
            count++;

            if ((count >= 5) ||
                    is(x - 2, y, type, list)) {
                count++;

                if ((count >= 5) ||
                        is(x - 3, y, type, list)) {
                    count++;

                    if ((count >= 5) ||
                            is(x - 4, y, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        return count >= 5;
    }

    /**
     * Vertical: y+1 to y+4 first, then y-1 to y-4, counted as in check_1.
     */
    private static boolean check_2(int x, int y, int type, ArrayList<Stone> list) {
        int count = 1;

        if (is(x, y + 1, type, list)) {
            count++;

            if (is(x, y + 2, type, list)) {
                count++;

                if (is(x, y + 3, type, list)) {
                    count++;

                    if (is(x, y + 4, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        if (is(x, y - 1, type, list)) {
            count++;

            if (count >= 5 ||
                is(x, y - 2, type, list)) {
                count++;

                if ((count >= 5) ||
                        is(x, y - 3, type, list)) {
                    count++;

                    if ((count >= 5) ||
                            is(x, y - 4, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        return count >= 5;
    }

    /**
     * Diagonal: (x+1, y+1) onward first, then (x-1, y-1) backward, counted as in check_1.
     */
    private static boolean check_3(int x, int y, int type, ArrayList<Stone> list) {
        int count = 1;

        if (is(x + 1, y + 1, type, list)) {
            count++;

            if (is(x + 2, y + 2, type, list)) {
                count++;

                if (is(x + 3, y + 3, type, list)) {
                    count++;

                    if (is(x + 4, y + 4, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        if (is(x - 1, y - 1, type, list)) {
            count++;

            if ((count >= 5) || is(x - 2, y - 2, type, list)) {
                count++;

                if ((count >= 5) || is(x - 3, y - 3, type, list)) {
                    count++;

                    if ((count >= 5) || is(x - 4, y - 4, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        return count >= 5;
    }

    /**
     * Anti-diagonal: (x+1, y-1) onward first, then (x-1, y+1), counted as in check_1.
     */
    private static boolean check_4(int x, int y, int type, ArrayList<Stone> list) {
        int count = 1;

        if (is(x + 1, y - 1, type, list)) {
            count++;

            if (is(x + 2, y - 2, type, list)) {
                count++;

                if (is(x + 3, y - 3, type, list)) {
                    count++;

                    if (is(x + 4, y - 4, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }
        if (is(x - 1, y + 1, type, list)) {
            count++;

            if ((count >= 5) || is(x - 2, y + 2, type, list)) {
                count++;

                if ((count >= 5) || is(x - 3, y + 3, type, list)) {
                    count++;

                    if ((count >= 5) || is(x - 4, y + 4, type, list)) {
                        count++;

                        return true;
                    }
                }
            }
        }

        return count >= 5;
    }
}
