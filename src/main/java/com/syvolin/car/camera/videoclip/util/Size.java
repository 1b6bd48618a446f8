/*
 * An immutable integer width and height pair with value equality. It parses from "WxH" or "W*H"
 * text and has scaling helpers that fit one size inside or around another. Scaling goes through
 * Math.round, while fitWidth, fitHeight, center and rectCenter use integer division and so
 * truncate. The static width and height Func1 values pull out one field for use in RxJava
 * operators.
 */
package com.syvolin.car.camera.videoclip.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import rx.functions.Func1;

public final class Size {

    public final static Size zero = new Size(0, 0);
    public final static Size unit = new Size(1, 1);

    /**
     * RxJava function that returns a size's width, for use in operators such as map.
     */
    public final static Func1<Size, Integer> width = new Func1<Size, Integer>() {

        @Override
        public Integer call(Size size) {
            return size.getWidth();
        }
    };

    public final static Func1<Size, Integer> height = new Func1<Size, Integer>() {

        @Override
        public Integer call(Size size) {
            return size.getHeight();
        }
    };

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size another = (Size) o;
            return mWidth == another.mWidth && mHeight == another.mHeight;
        }
        return false;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    /**
     * Throws the exception itself; the return type only lets callers write "throw
     * invalidSize(...)" so the compiler treats that branch as ending.
     */
    private static NumberFormatException invalidSize(String s) {
        throw new NumberFormatException("Invalid Size: \"" + s + "\"");
    }

    /**
     * Parses the specified string as a Size value.
     * @param value The string representation of a Size value.
     * @return The width and height represented by the specified string as a
     *         Size value.
     * @throws NumberFormatException if the Size of width or height could
     *         not be parsed.
     */
    public static Size parseSize(String value) throws NumberFormatException {
        // '*' is looked for first, then 'x', so "640x360" and "640*360" both give 640 by 360. The
        // text is not trimmed, so " 640x360" fails in parseInt and is reported as an invalid size.
        int pos = value.indexOf('*');
        if (pos < 0) {
            pos = value.indexOf('x');
        }
        if (pos < 0) {
            throw invalidSize(value);
        }
        try {
            return new Size(Integer.parseInt(value.substring(0, pos)),
                    Integer.parseInt(value.substring(pos + 1)));
        } catch (NumberFormatException ex) {
            throw invalidSize(value);
        }
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of the width and XORs in the height, so 2x1 and 1x2 hash
        // differently; equal sizes still hash alike because both fields feed in.
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    public Size scale(float sx, float sy) {
        // Each axis is rounded separately: 5x3 scaled by 0.5 gives 3x2, since 2.5 rounds to 3 and
        // 1.5 rounds to 2.
        return new Size(Math.round(mWidth * sx), Math.round(mHeight * sy));
    }

    public Size scale(float s) {
        return scale(s, s);
    }

    public float[] scale(Size another) {
        // Per-axis ratios of another to this size; a zero dimension here divides by zero in float
        // and yields Infinity or NaN.
        return new float[] {(float) another.getWidth() / getWidth(), (float) another.getHeight() / getHeight()};
    }

    public float minScale(Size another) {
        Log.e("minScale", "another = " + another );
        // The smaller ratio makes this size fit inside another: 1920x1080 into 640x640 gives
        // min(0.333, 0.593), so fitIn returns 640x360.
        return Math.min((float) another.getWidth() / getWidth(),
                        (float) another.getHeight() / getHeight());
    }

    public float maxScale(Size another) {
        // The larger ratio makes this size cover another: the same pair gives 0.593, so wrap
        // returns 1138x640.
        return Math.max((float) another.getWidth() / getWidth(),
                        (float) another.getHeight() / getHeight());
    }

    public Size fitIn(Size another) {
        return scale(minScale(another));
    }

    public Size wrap(Size another) {
        return scale(maxScale(another));
    }

    public Point center() {
        return new Point(mWidth / 2, mHeight / 2);
    }

    public Rect rect() {
        return rectOrigin(new Point(0, 0));
    }

    public Rect rectOrigin(Point origin) {
        return new Rect(origin.x, origin.y, origin.x + getWidth(), origin.y + getHeight());
    }

    public Rect rectCenter(Point center) {
        // Halves truncate, so an odd width loses a pixel: width 5 centered at x 10 spans 8 to 12.
        return new Rect(center.x - getWidth() / 2, center.y - getHeight() / 2,
                center.x + getWidth() / 2, center.y + getHeight() / 2);
    }

    public Rect rectFitCenterIn(Size bounds) {
        // Scales to fit inside bounds, then centers the result on the center of bounds.
        return scale(minScale(bounds)).rectCenter(bounds.center());
    }

    public Size fitWidth(int width) {
        // Multiplies before dividing to keep precision: 1920x1080 fitted to width 640 gives
        // 1080*640/1920 = 360. A zero width throws ArithmeticException.
        return new Size(width, mHeight * width / mWidth);
    }

    public Size fitHeight(int height) {
        return new Size(mWidth * height / mHeight, height);
    }

    public Size rotate90() {
        return new Size(mHeight, mWidth);
    }
}
