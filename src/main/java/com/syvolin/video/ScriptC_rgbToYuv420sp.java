/*
 * Java binding for a RenderScript script loaded by resource name with 32- and 64-bit bitcode. Its
 * setters send aout, flipImage, flipRGB, rotated, w and h to the script by slot index and keep
 * Java copies that the getters return. invoke_disassembleRotated calls script function 0 with five
 * packed U32 values. forEach_disassemble runs kernel slot 1 over a U32 input allocation after
 * checking its element type.
 */
package com.syvolin.video;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rgbToYuv420sp extends ScriptC {
	/**
	 * Script resource name passed to the runtime when the constructor loads the bitcode.
	 */
	private static final String __rs_resource_name = "rgbtoyuv420sp";
	// Constructor
	public  ScriptC_rgbToYuv420sp(RenderScript rs) {
		super(rs,
			  __rs_resource_name,
			  rgbToYuv420spBitCode.getBitCode32(),
			  rgbToYuv420spBitCode.getBitCode64());
		// Built once here so the forEach type check needs no new Element per call.
		__ALLOCATION = Element.ALLOCATION(rs);
		__BOOLEAN = Element.BOOLEAN(rs);
		__U32 = Element.U32(rs);
	}

	private Element __ALLOCATION;
	private Element __BOOLEAN;
	private Element __U32;
	private FieldPacker __rs_fp_ALLOCATION;
	private FieldPacker __rs_fp_BOOLEAN;
	private FieldPacker __rs_fp_U32;
	/**
	 * Each slot number must equal the script's export position of that global; a mismatch would
	 * write to the wrong variable.
	 */
	private final static int mExportVarIdx_aout = 0;
	private Allocation mExportVar_aout;
	/**
	 * Allocations go to setVar as they are; only scalar values need packing.
	 */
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

	private final static int mExportVarIdx_flipImage = 1;
	private boolean mExportVar_flipImage;
	public synchronized void set_flipImage(boolean v) {
		// The boolean packer is a shared field reset on every call, which is why the setters are
		// synchronized.
		if (__rs_fp_BOOLEAN!= null) {
			__rs_fp_BOOLEAN.reset();
		} else {
			// Created lazily on first use, sized for one boolean byte.
			__rs_fp_BOOLEAN = new FieldPacker(1);
		}
		__rs_fp_BOOLEAN.addBoolean(v);
		setVar(mExportVarIdx_flipImage, __rs_fp_BOOLEAN);
		mExportVar_flipImage = v;
	}

	public boolean get_flipImage() {
		return mExportVar_flipImage;
	}

	public Script.FieldID getFieldID_flipImage() {
		return createFieldID(mExportVarIdx_flipImage, null);
	}

	private final static int mExportVarIdx_flipRGB = 2;
	private boolean mExportVar_flipRGB;
	public synchronized void set_flipRGB(boolean v) {
		if (__rs_fp_BOOLEAN!= null) {
			__rs_fp_BOOLEAN.reset();
		} else {
			__rs_fp_BOOLEAN = new FieldPacker(1);
		}
		__rs_fp_BOOLEAN.addBoolean(v);
		setVar(mExportVarIdx_flipRGB, __rs_fp_BOOLEAN);
		mExportVar_flipRGB = v;
	}

	public boolean get_flipRGB() {
		return mExportVar_flipRGB;
	}

	public Script.FieldID getFieldID_flipRGB() {
		return createFieldID(mExportVarIdx_flipRGB, null);
	}

	private final static int mExportVarIdx_rotated = 3;
	private boolean mExportVar_rotated;
	public synchronized void set_rotated(boolean v) {
		if (__rs_fp_BOOLEAN!= null) {
			__rs_fp_BOOLEAN.reset();
		} else {
			__rs_fp_BOOLEAN = new FieldPacker(1);
		}
		__rs_fp_BOOLEAN.addBoolean(v);
		setVar(mExportVarIdx_rotated, __rs_fp_BOOLEAN);
		mExportVar_rotated = v;
	}

	public boolean get_rotated() {
		return mExportVar_rotated;
	}

	public Script.FieldID getFieldID_rotated() {
		return createFieldID(mExportVarIdx_rotated, null);
	}

	private final static int mExportVarIdx_w = 4;
	private long mExportVar_w;
	public synchronized void set_w(long v) {
		if (__rs_fp_U32!= null) {
			__rs_fp_U32.reset();
		} else {
			// Sized for one 4-byte unsigned value; FieldPacker rejects anything below 0 or above
			// 4294967295.
			__rs_fp_U32 = new FieldPacker(4);
		}
		__rs_fp_U32.addU32(v);
		setVar(mExportVarIdx_w, __rs_fp_U32);
		// Set after setVar, so the getter reflects the last value actually sent to the script.
		mExportVar_w = v;
	}

	public long get_w() {
		return mExportVar_w;
	}

	public Script.FieldID getFieldID_w() {
		return createFieldID(mExportVarIdx_w, null);
	}

	private final static int mExportVarIdx_h = 5;
	private long mExportVar_h;
	public synchronized void set_h(long v) {
		if (__rs_fp_U32!= null) {
			__rs_fp_U32.reset();
		} else {
			__rs_fp_U32 = new FieldPacker(4);
		}
		__rs_fp_U32.addU32(v);
		setVar(mExportVarIdx_h, __rs_fp_U32);
		mExportVar_h = v;
	}

	public long get_h() {
		return mExportVar_h;
	}

	public Script.FieldID getFieldID_h() {
		return createFieldID(mExportVarIdx_h, null);
	}

	private final static int mExportFuncIdx_disassembleRotated = 0;
	/**
	 * The packer is built fresh per call: 5 values x 4 bytes = 20 bytes, packed in the order
	 * indexIn, end, start, outBufferLen, stepLen, which must match the script function's parameter
	 * order.
	 */
	public void invoke_disassembleRotated(long indexIn, long end, long start, long outBufferLen, long stepLen) {
		FieldPacker disassembleRotated_fp = new FieldPacker(20);
		disassembleRotated_fp.addU32(indexIn);
		disassembleRotated_fp.addU32(end);
		disassembleRotated_fp.addU32(start);
		disassembleRotated_fp.addU32(outBufferLen);
		disassembleRotated_fp.addU32(stepLen);
		invoke(mExportFuncIdx_disassembleRotated, disassembleRotated_fp);
	}

	private final static int mExportForEachIdx_disassemble = 1;
	public Script.KernelID getKernelID_disassemble() {
		// Uses kernel slot 1 with 57 as the signature argument; the returned ID is what a script
		// group links kernels by.
		return createKernelID(mExportForEachIdx_disassemble, 57, null, null);
	}

	public void forEach_disassemble(Allocation ain) {
		// Null options mean the kernel covers the whole input allocation.
		forEach_disassemble(ain, null);
	}

	public void forEach_disassemble(Allocation ain, Script.LaunchOptions sc) {
		// check ain
		if (!ain.getType().getElement().isCompatible(__U32)) {
			throw new RSRuntimeException("Type mismatch with U32!");
		}
		// Only the input allocation is given; the output slot is null.
		forEach(mExportForEachIdx_disassemble, ain, null, null, sc);
	}

}
