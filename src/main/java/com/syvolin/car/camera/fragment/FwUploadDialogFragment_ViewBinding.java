/*
 * Connects FwUploadDialogFragment to its inflated layout for ButterKnife: the constructor assigns
 * the content text view and wires the OK button to okBtnClick, and both the cancel button and the
 * close icon to cancelOrCloseBtnClick. The three button views are kept in fields so unbind can
 * detach their listeners and drop every reference, after which a second unbind throws.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class FwUploadDialogFragment_ViewBinding<T extends FwUploadDialogFragment> implements Unbinder {
    protected T target;
    private View view2131296371;
    private View view2131296363;
    private View view2131296606;

    @UiThread
    public FwUploadDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is absent from the layout, naming the field or method
        // in the message.
        target.contentTV = Utils.findRequiredViewAsType(source, R.id.contentTV, "field 'contentTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnOK, "method 'okBtnClick'");
        view2131296371 = view;
        // Debouncing listeners ignore a second click arriving in quick succession, so a double tap
        // does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancle, "method 'cancelOrCloseBtnClick'");
        view2131296363 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelOrCloseBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'cancelOrCloseBtnClick'");
        view2131296606 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelOrCloseBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.contentTV = null;

        // Clearing the listeners stops the views' anonymous listeners from keeping the fragment
        // reachable.
        view2131296371.setOnClickListener(null);
        view2131296371 = null;
        view2131296363.setOnClickListener(null);
        view2131296363 = null;
        view2131296606.setOnClickListener(null);
        view2131296606 = null;

        this.target = null;
    }
}
