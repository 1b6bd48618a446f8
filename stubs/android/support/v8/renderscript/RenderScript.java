// Stand-in for the support RenderScript library (not served): a plain-Java context; kernels run in Java on the caller's thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean mDestroyed;

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Kernels run synchronously, so there is no queued work to wait for. */
    public void finish() {
        if (mDestroyed) throw new RSInvalidStateException("Calling RS with no Context active.");
    }

    public void destroy() {
        mDestroyed = true;
    }
}
