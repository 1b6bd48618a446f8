// Stand-in for the support RenderScript library: ScriptC, base of the generated ScriptC_* classes (bitcode is ignored).
package android.support.v8.renderscript;

public class ScriptC extends Script {
    protected ScriptC(RenderScript rs) {
        super(rs);
    }

    protected ScriptC(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
        super(rs);
    }
}
