/*
 * Binds the activity's loading overlay, result icon and progress bar to their layout ids by
 * assigning the views straight into its fields, and clears those fields on unbind.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SimpleScannerActivity_ViewBinding<T extends SimpleScannerActivity> implements Unbinder {
	protected T target;

	@UiThread
	public SimpleScannerActivity_ViewBinding(T target, View source) {
		this.target = target;

		// A view missing from the layout or of another type causes findRequiredViewAsType to fail
		// here, naming the field.
		target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
		target.ivScanResult = Utils.findRequiredViewAsType(source, R.id.ivScanResult, "field 'ivScanResult'", ImageView.class);
		target.pgLoading = Utils.findRequiredViewAsType(source, R.id.pgLoading, "field 'pgLoading'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Clearing target makes a second unbind call throw instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.rlLoading = null;
		target.ivScanResult = null;
		target.pgLoading = null;

		this.target = null;
	}
}
