// Stand-in for the support RenderScript library: BaseObj, the base of RenderScript objects.
package android.support.v8.renderscript;

public class BaseObj {
    protected final RenderScript mRS;
    protected boolean mDestroyed;

    BaseObj(RenderScript rs) {
        mRS = rs;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
