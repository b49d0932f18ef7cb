/*
 * Decides whether (x, y) sits in an unbroken line of six or more stones of the given type. It uses
 * the same four axes, in the same order, and the same inherited Rule.is lookup as the
 * five-in-a-row check. Each axis helper counts (x, y) as one stone without looking it up, walks up
 * to five cells one way and then up to five the other way, and adds the two runs. Unlike the
 * five-stone helpers, neither walk stops early on the running total, so each side is scanned until
 * its first missing stone or its fifth cell.
 */
package kr.nordedor.android.omok.rule;

import java.util.ArrayList;

import kr.nordedor.android.omok.stone.Stone;

public class Over6 extends Rule {
    public Over6() {
        super();
    }

    /**
     * True when any axis reaches six; the axes after the first one that passes are skipped.
     */
    public static boolean check(int x, int y, int type, ArrayList<Stone> list) {
        return check_1(x, y, type, list) || check_2(x, y, type, list) || check_3(x, y, type, list) || check_4(x, y, type, list);
    }

    /**
     * count starts at 1 for (x, y) itself.
     */
    private static boolean check_1(int x, int y, int type, ArrayList<Stone> list) {
        int count = 1;

        // Five matching stones to the right already make six with (x, y), so the method returns
        // straight away; otherwise count becomes 1 plus the right-hand run, at most 4.
        if (is(x + 1, y, type, list)) {
            count++;

            if (is(x + 2, y, type, list)) {
                count++;

                if (is(x + 3, y, type, list)) {
                    count++;

                    if (is(x + 4, y, type, list)) {
                        count++;

                        if (is(x + 5, y, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        // Same walk to the left: five matches return true on their own, otherwise the left run is
        // added to count.
        if (is(x - 1, y, type, list)) {
            count++;

            if (is(x - 2, y, type, list)) {
                count++;

                if (is(x - 3, y, type, list)) {
                    count++;

                    if (is(x - 4, y, type, list)) {
                        count++;

                        if (is(x - 5, y, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        // Combines both sides. Example: two stones to the right and three to the left give 1 + 2 +
        // 3 = 6, so true; two and two give 5, so false.
        return count >= 6;
    }

    /**
     * Vertical: y+1 to y+5, then y-1 to y-5, combined as in check_1.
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

                        if (is(x, y + 5, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        if (is(x, y - 1, type, list)) {
            count++;

            if (is(x, y - 2, type, list)) {
                count++;

                if (is(x, y - 3, type, list)) {
                    count++;

                    if (is(x, y - 4, type, list)) {
                        count++;

                        if (is(x, y - 5, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        return count >= 6;
    }

    /**
     * Diagonal: x and y rising together first, then both falling, combined as in check_1.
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

                        if (is(x + 5, y + 5, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        if (is(x - 1, y - 1, type, list)) {
            count++;

            if (is(x - 2, y - 2, type, list)) {
                count++;

                if (is(x - 3, y - 3, type, list)) {
                    count++;

                    if (is(x - 4, y - 4, type, list)) {
                        count++;

                        if (is(x - 5, y - 5, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        return count >= 6;
    }

    /**
     * Anti-diagonal: x rising as y falls first, then x falling as y rises, combined as in check_1.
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

                        if (is(x + 5, y - 5, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }
        if (is(x - 1, y + 1, type, list)) {
            count++;

            if (is(x - 2, y + 2, type, list)) {
                count++;

                if (is(x - 3, y + 3, type, list)) {
                    count++;

                    if (is(x - 4, y + 4, type, list)) {
                        count++;

                        if (is(x - 5, y + 5, type, list)) {
                            count++;

                            return true;
                        }
                    }
                }
            }
        }

        return count >= 6;
    }
}
