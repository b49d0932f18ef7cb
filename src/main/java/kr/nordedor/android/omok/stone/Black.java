/*
 * A Stone whose type is switched to BLACK after the shared setup runs.
 */
package kr.nordedor.android.omok.stone;

import android.content.Context;

public class Black extends Stone {
    public Black(Context context, int x, int y, int orderNumber, int size) {
        super(context, x, y, orderNumber, size);

        mType = BLACK;
    }
}
