// Stand-in for the support RenderScript library: RSInvalidStateException (use of a destroyed object).
package android.support.v8.renderscript;

public class RSInvalidStateException extends RSRuntimeException {
    public RSInvalidStateException(String message) {
        super(message);
    }
}
