// Stand-in for the support RenderScript library: Script; with no bitcode, a subclass runs its kernels in Java.
package android.support.v8.renderscript;

/** Subclasses override forEach(slot, ...) / invoke(slot, ...) and read the values their set_* methods keep in fields. */
public class Script extends BaseObj {
    Script(RenderScript rs) {
        super(rs);
    }

    public static final class FieldID {
        final int mSlot;

        FieldID(int slot) {
            mSlot = slot;
        }
    }

    public static final class KernelID {
        final int mSlot;

        KernelID(int slot) {
            mSlot = slot;
        }
    }

    public static final class LaunchOptions {
    }

    /** Globals live in the Java subclass's fields; nothing is uploaded anywhere. */
    public void setVar(int index, BaseObj o) {
    }

    public void setVar(int index, FieldPacker v) {
    }

    public void setVar(int index, int v) {
    }

    protected FieldID createFieldID(int slot, Element e) {
        return new FieldID(slot);
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        return new KernelID(slot);
    }

    protected void invoke(int slot, FieldPacker v) {
        throw new RSRuntimeException("No Java implementation of invokable " + slot + " in " + getClass().getSimpleName());
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        throw new RSRuntimeException("No Java implementation of kernel " + slot + " in " + getClass().getSimpleName());
    }
}
