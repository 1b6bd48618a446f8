/*
 * Connects ResetNameActivity's name input and commit button to their views when
 * ButterKnife.bind(this) runs in onCreate, and clears them again on unbind.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class ResetNameActivity_ViewBinding<T extends ResetNameActivity> implements Unbinder {
    protected T target;

    public ResetNameActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing view or a view of another type fails here, and the message names the field.
        target.etlName = Utils.findRequiredViewAsType(source, R.id.etlName, "field 'etlName'", EdittextLayout.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btnCommit, "field 'btnCommit'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etlName = null;
        target.btnCommit = null;

        this.target = null;
    }
}
