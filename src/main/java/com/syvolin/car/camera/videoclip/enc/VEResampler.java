/*
 * Rotates and rescales bitmaps to one fixed output size with a RenderScript kernel. The
 * constructor creates the RenderScript context, the script and a reusable output allocation sized
 * to outSize, and sets the rotation and output dimensions once. Each resample call then binds a
 * new input allocation, runs the kernel into the shared output and copies it into a fresh bitmap.
 * The resample and release fields expose the same methods as Rx function objects for use in stream
 * chains. After release, resample hands the input back unchanged.
 */
package com.syvolin.car.camera.videoclip.enc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.video.ScriptC_rotateAndResample;

import rx.functions.Action0;
import rx.functions.Func1;

public class VEResampler {
    private final ScriptC_rotateAndResample mScript;
    private final RenderScript mRs;
    private final Size outSize;
    private final Allocation mAllocOut;

    private boolean isReleased = false;

    public final Func1<Bitmap, Bitmap> resample = new Func1<Bitmap, Bitmap>() {
        @Override
        public Bitmap call(Bitmap bitmap) {
            return resample(bitmap);
        }
    };

    public final Action0 release = new Action0() {
        @Override
        public void call() {
            release();
        }
    };

    public VEResampler(Context context, Size inSize, Size outSize, int rotateTurns) {
        try {
            this.outSize = outSize;
            mRs = RenderScript.create(context);
            mScript = new ScriptC_rotateAndResample(mRs);
            mAllocOut = Allocation.createTyped(
                    mRs,
                    new Type.Builder(mRs, Element.RGBA_8888(mRs))
                            .setX(outSize.getWidth())
                            .setY(outSize.getHeight())
                            .create());
            // Adds 4 before the modulo so negative quarter-turns map into 0..3 for inputs from -4
            // upward, e.g. -1 becomes 3 and 5 becomes 1.
            mScript.set_rotation((rotateTurns + 4) % 4);
            mScript.set_out_width(outSize.getWidth());
            mScript.set_out_height(outSize.getHeight());
        } catch (RSRuntimeException e) {
            // Frees whatever was created before the failure, then rethrows so the caller still
            // sees the error.
            release();
            throw e;
        }
    }

    public Bitmap resample(Bitmap bitmap) {
        if (isReleased) {
            return bitmap;
        }
        // The input allocation is created per call because input sizes may vary, while the output
        // allocation is reused because outSize is fixed.
        Allocation allin = Allocation.createFromBitmap(mRs, bitmap);
        mScript.set_ain(allin);
        mScript.set_width(bitmap.getWidth());
        mScript.set_height(bitmap.getHeight());
        final Bitmap bmout = Bitmap.createBitmap(outSize.getWidth(), outSize.getHeight(), Bitmap.Config.ARGB_8888);
        mScript.forEach_resample(mAllocOut);
        mAllocOut.copyTo(bmout);
        // Waits for queued RenderScript work to finish before the input allocation it reads is
        // destroyed.
        mRs.finish();
        allin.destroy();
        return bmout;
    }

    public void release() {
        if (isReleased) {
            return;
        }
        isReleased = true;
        // Wrapped so that a failure here, including a null allocation left by a failed
        // constructor, does not stop the context from being destroyed.
        try {
            mAllocOut.destroy();
        } catch (Exception e) {
        }
        if (mRs != null) {
            mRs.destroy();
        }
    }

}
