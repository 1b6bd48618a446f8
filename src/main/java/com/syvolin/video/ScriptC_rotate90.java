/*
 * Java binding for the rotate90 RenderScript script. set_aout and set_width push globals by slot
 * index and keep Java copies for the getters. forEach_rotate launches kernel slot 1 over a U32
 * input allocation and throws before launch if the element type differs.
 */
package com.syvolin.video;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rotate90 extends ScriptC {
	private static final String __rs_resource_name = "rotate90";
	// Constructor
	public  ScriptC_rotate90(RenderScript rs) {
		super(rs,
			  __rs_resource_name,
			  rotate90BitCode.getBitCode32(),
			  rotate90BitCode.getBitCode64());
		__ALLOCATION = Element.ALLOCATION(rs);
		__U32 = Element.U32(rs);
	}

	private Element __ALLOCATION;
	private Element __U32;
	private FieldPacker __rs_fp_ALLOCATION;
	private FieldPacker __rs_fp_U32;
	/**
	 * Slot numbers must match the script's export order: aout is 0 and width is 1.
	 */
	private final static int mExportVarIdx_aout = 0;
	private Allocation mExportVar_aout;
	public synchronized void set_aout(Allocation v) {
		setVar(mExportVarIdx_aout, v);
		mExportVar_aout = v;
	}

	public Allocation get_aout() {
		return mExportVar_aout;
	}

	public Script.FieldID getFieldID_aout() {
		return createFieldID(mExportVarIdx_aout, null);
	}

	private final static int mExportVarIdx_width = 1;
	private long mExportVar_width;
	/**
	 * Synchronized because the U32 packer is a shared field reset on each call; 4 bytes hold one
	 * unsigned 32-bit value.
	 */
	public synchronized void set_width(long v) {
		if (__rs_fp_U32!= null) {
			__rs_fp_U32.reset();
		} else {
			__rs_fp_U32 = new FieldPacker(4);
		}
		__rs_fp_U32.addU32(v);
		setVar(mExportVarIdx_width, __rs_fp_U32);
		mExportVar_width = v;
	}

	public long get_width() {
		return mExportVar_width;
	}

	public Script.FieldID getFieldID_width() {
		return createFieldID(mExportVarIdx_width, null);
	}

	private final static int mExportForEachIdx_rotate = 1;
	public Script.KernelID getKernelID_rotate() {
		return createKernelID(mExportForEachIdx_rotate, 57, null, null);
	}

	public void forEach_rotate(Allocation ain) {
		// Null launch options cover the whole input allocation.
		forEach_rotate(ain, null);
	}

	public void forEach_rotate(Allocation ain, Script.LaunchOptions sc) {
		// check ain
		if (!ain.getType().getElement().isCompatible(__U32)) {
			throw new RSRuntimeException("Type mismatch with U32!");
		}
		// The kernel gets only an input; no output allocation is passed.
		forEach(mExportForEachIdx_rotate, ain, null, null, sc);
	}

}
