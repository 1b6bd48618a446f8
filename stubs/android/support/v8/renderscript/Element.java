// Stand-in for the support RenderScript library: Element, the kind of one cell (each cell is held as one Java int).
package android.support.v8.renderscript;

public class Element extends BaseObj {
    private final String mKind;

    private Element(RenderScript rs, String kind) {
        super(rs);
        mKind = kind;
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element(rs, "ALLOCATION");
    }

    public static Element BOOLEAN(RenderScript rs) {
        return new Element(rs, "BOOLEAN");
    }

    public static Element U32(RenderScript rs) {
        return new Element(rs, "U32");
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(rs, "RGBA_8888");
    }

    public boolean isCompatible(Element e) {
        return e != null && mKind.equals(e.mKind);
    }
}
