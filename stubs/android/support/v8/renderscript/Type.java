// Stand-in for the support RenderScript library: Type, an Element with X and Y dimensions.
package android.support.v8.renderscript;

public class Type extends BaseObj {
    private final Element mElement;
    private final int mX, mY;

    Type(RenderScript rs, Element e, int x, int y) {
        super(rs);
        mElement = e;
        mX = x;
        mY = y;
    }

    public Element getElement() {
        return mElement;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public static class Builder {
        private final RenderScript mRS;
        private final Element mElement;
        private int mX = 1, mY;

        public Builder(RenderScript rs, Element e) {
            mRS = rs;
            mElement = e;
        }

        /**
         * Here setX and setY take any value, unlike the library, which throws for a dimension
         * below 1.
         */
        public Builder setX(int x) {
            mX = x;
            return this;
        }

        public Builder setY(int y) {
            mY = y;
            return this;
        }

        public Type create() {
            return new Type(mRS, mElement, mX, mY);
        }
    }
}
