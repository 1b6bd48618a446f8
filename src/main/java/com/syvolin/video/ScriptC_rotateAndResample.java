/*
 * Rotates and rescales an RGBA image on the CPU. Callers set the source size, the output size, the
 * quarter-turn count and the source Allocation through the setters, then call forEach_resample.
 * Its overridden forEach samples one source pixel for each output pixel, reading only these
 * fields, so every setter must run first.
 */
package com.syvolin.video;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * rotateAndResample 内核：把 ain（width x height，RGBA）顺时针旋转 rotation 个 90 度并最近邻缩放到
 * out_width x out_height，结果写入 forEach_resample 的输出 Allocation。内核在 Java 中执行
 */
public class ScriptC_rotateAndResample extends ScriptC {
    private final static int mExportForEachIdx_resample = 1;

    private int mExportVar_rotation;
    private int mExportVar_out_width;
    private int mExportVar_out_height;
    private int mExportVar_width;
    private int mExportVar_height;
    private Allocation mExportVar_ain;

    public ScriptC_rotateAndResample(RenderScript rs) {
        super(rs);
    }

    public synchronized void set_rotation(int v) {
        mExportVar_rotation = v;
    }

    public synchronized void set_out_width(int v) {
        mExportVar_out_width = v;
    }

    public synchronized void set_out_height(int v) {
        mExportVar_out_height = v;
    }

    public synchronized void set_width(int v) {
        mExportVar_width = v;
    }

    public synchronized void set_height(int v) {
        mExportVar_height = v;
    }

    public synchronized void set_ain(Allocation v) {
        mExportVar_ain = v;
    }

    public void forEach_resample(Allocation aout) {
        forEach(mExportForEachIdx_resample, null, aout, null, null);
    }

    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc) {
        int w = mExportVar_width, h = mExportVar_height;
        int ow = mExportVar_out_width, oh = mExportVar_out_height;
        // in must match the source Allocation's element count and out the output's, with one
        // packed int per pixel.
        int[] in = new int[w * h];
        int[] out = new int[ow * oh];
        // Pixels come from the Allocation given to set_ain.
        mExportVar_ain.copyTo(in);
        for (int oy = 0; oy < oh; oy++) {
            // (u, v) 为输出像素中心的归一化坐标，按旋转方向反算到输入图
            float fv = (oy + 0.5f) / oh;
            for (int ox = 0; ox < ow; ox++) {
                float fu = (ox + 0.5f) / ow;
                float sx, sy;
                // Rotation 1 reads source x from output y and source y from output x reversed; 2
                // reverses both axes; 3 reverses source x instead; any other value copies
                // straight. Example: rotation 1 with a 4x2 source and a 2x4 output makes output
                // (0,0) give sx 0.125 and sy 0.75, so it takes source pixel (0,1).
                switch (mExportVar_rotation) {
                    case 1:
                        sx = fv;
                        sy = 1 - fu;
                        break;
                    case 2:
                        sx = 1 - fu;
                        sy = 1 - fv;
                        break;
                    case 3:
                        sx = 1 - fv;
                        sy = fu;
                        break;
                    default:
                        sx = fu;
                        sy = fv;
                        break;
                }
                // Truncating picks the nearest pixel; the min keeps the index inside the image if
                // the product rounds up to the size.
                int ix = Math.min(w - 1, (int) (sx * w));
                int iy = Math.min(h - 1, (int) (sy * h));
                out[oy * ow + ox] = in[iy * w + ix];
            }
        }
        aout.copyFrom(out);
    }
}
