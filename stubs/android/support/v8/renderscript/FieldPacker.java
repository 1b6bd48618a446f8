// Stand-in for the support RenderScript library: FieldPacker, packs script arguments little-endian into bytes.
package android.support.v8.renderscript;

public class FieldPacker {
    private final byte[] mData;
    private int mPos;

    public FieldPacker(int len) {
        mData = new byte[len];
    }

    public void reset() {
        mPos = 0;
    }

    public void addBoolean(boolean v) {
        mData[mPos++] = (byte) (v ? 1 : 0);
    }

    public void addU32(long v) {
        for (int i = 0; i < 4; i++) mData[mPos++] = (byte) (v >> (8 * i));
    }
}
