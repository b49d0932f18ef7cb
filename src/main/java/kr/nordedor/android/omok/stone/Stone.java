/*
 * Represents a placed stone by grid point, color and move number, and draws it as a bitmap centred
 * on its intersection, optionally labelled with that number. Context, paint, grid size and the
 * bitmaps are static and shared by every stone. Each constructor replaces the context and paint,
 * decodes the images only while they are unset, and rescales both colors. Subclasses set the color
 * after construction.
 */
package kr.nordedor.android.omok.stone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import kr.nordedor.android.omok.R;

public class Stone {
    public static final int BLACK	    = 0;
    public static final int WHITE		= 1;

    private static Context mContext		= null;
    private static Paint mPaint			= null;
    protected static int mGridSize		= 0;

    protected static Bitmap mBlackBitmap = null;
    protected static Bitmap mWhiteBitmap = null;

    protected static Bitmap mBlackScaledBitmap = null;
    protected static Bitmap mWhiteScaledBitmap = null;

    protected int mType					= BLACK;
    protected int mX					= 0;
    protected int mY					= 0;
    protected int mOrderNumber			= 0;

    protected Bitmap mBitmap			= null;

    public Stone(Context context, int x, int y, int orderNumber, int size) {
        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mX = x;
        mY = y;
        mOrderNumber = orderNumber;
        mGridSize = size;

        loadBitmap();
        scaleBitmap();
    }

    private void loadBitmap() {
        if (mBlackBitmap == null) {
            mBlackBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.black);
        }
        if (mWhiteBitmap == null) {
            mWhiteBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.white);
        }
    }

    /**
     * createScaledBitmap rejects a size of zero or below with IllegalArgumentException; catching
     * it keeps the previous scaled bitmaps in use.
     */
    private void scaleBitmap() {
        try {
            if (mBlackBitmap != null) mBlackScaledBitmap = Bitmap.createScaledBitmap(mBlackBitmap, mGridSize, mGridSize, false);
            if (mWhiteBitmap != null) mWhiteScaledBitmap = Bitmap.createScaledBitmap(mWhiteBitmap, mGridSize, mGridSize, false);
        } catch (IllegalArgumentException e) {
        }
    }

    public void draw(Canvas canvas, int gridSize, int margin, boolean extra) {
        // Grid size is shared, so the first stone drawn at a new size rescales the bitmaps for all
        // stones.
        if (mGridSize != gridSize) {
            mGridSize = gridSize;
            scaleBitmap();
        }

        if (mType == BLACK) mBitmap = mBlackScaledBitmap;
        if (mType == WHITE) mBitmap = mWhiteScaledBitmap;

        if (mBitmap != null) {
            // Shifting back by half a cell puts the bitmap's centre on the intersection. Example:
            // mX = 3, gridSize = 40 and margin = 20 give 120, so the 40-pixel image spans 120 to
            // 160 around 140.
            int x = (mX * gridSize) + margin - (gridSize / 2);
            int y = (mY * gridSize) + margin - (gridSize / 2);

            canvas.drawBitmap(mBitmap, x, y, mPaint);
        }

        if (extra) {
            int stoneTextSize = gridSize / 2;

            int x = (mX * gridSize) + margin;
            // The paint centres the text horizontally; dropping the baseline by a third of the
            // text size roughly centres it vertically. For gridSize 40 that is size 20 and a
            // 6-pixel drop.
            int y = (mY * gridSize) + margin + (stoneTextSize / 3);

            mPaint.setTextSize(stoneTextSize);

            canvas.drawText("" + mOrderNumber, x, y, mPaint);
        }
    }

    public boolean is(int x, int y) {
        return (mX == x) && (mY == y);
    }

    public boolean is(int x, int y, int type) {
        return (mX == x) && (mY == y) && (mType == type);
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getType() {
        return mType;
    }
}
