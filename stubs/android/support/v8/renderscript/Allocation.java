// Stand-in for the support RenderScript library: Allocation, a Java int per cell (RGBA_8888 cells hold Android ARGB colour ints).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation extends BaseObj {
    private final Type mType;
    private final int[] mData;

    Allocation(RenderScript rs, Type type) {
        super(rs);
        mType = type;
        mData = new int[type.getX() * Math.max(1, type.getY())];
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(rs, type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        // Every bitmap gets an RGBA_8888 element here whatever its config, unlike the library,
        // which picks the element from the bitmap's config.
        Allocation a = new Allocation(rs, new Type(rs, Element.RGBA_8888(rs), b.getWidth(), b.getHeight()));
        a.copyFrom(b);
        return a;
    }

    public Type getType() {
        return mType;
    }

    public void copyFrom(Bitmap b) {
        b.getPixels(mData, 0, mType.getX(), 0, 0, mType.getX(), Math.max(1, mType.getY()));
    }

    public void copyTo(Bitmap b) {
        b.setPixels(mData, 0, mType.getX(), 0, 0, mType.getX(), Math.max(1, mType.getY()));
    }

    public void copyFrom(int[] d) {
        System.arraycopy(d, 0, mData, 0, mData.length);
    }

    public void copyTo(int[] d) {
        System.arraycopy(mData, 0, d, 0, mData.length);
    }
}
