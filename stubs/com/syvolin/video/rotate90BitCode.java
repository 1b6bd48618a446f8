// Stand-in for the compiled RenderScript kernel "rotate90" (bitcode from the native RenderScript compiler, which
// cannot be had): no bitcode; the RenderScript stand-in ignores it.
package com.syvolin.video;

public class rotate90BitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
