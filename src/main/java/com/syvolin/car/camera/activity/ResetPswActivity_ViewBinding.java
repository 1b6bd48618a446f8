/*
 * Connects ResetPswActivity's three password inputs to their views when ButterKnife.bind(this)
 * runs in onCreate, and sets them back to null on unbind.
 */
package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class ResetPswActivity_ViewBinding<T extends ResetPswActivity> implements Unbinder {
    protected T target;

    public ResetPswActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to EdittextLayout; a missing view fails
        // with a message naming the field.
        target.etlOldPsw = Utils.findRequiredViewAsType(source, R.id.etlOldPsw, "field 'etlOldPsw'", EdittextLayout.class);
        target.etlNewPsw = Utils.findRequiredViewAsType(source, R.id.etlNewPsw, "field 'etlNewPsw'", EdittextLayout.class);
        target.etlNewPswOk = Utils.findRequiredViewAsType(source, R.id.etlNewPswOk, "field 'etlNewPswOk'", EdittextLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etlOldPsw = null;
        target.etlNewPsw = null;
        target.etlNewPswOk = null;

        this.target = null;
    }
}
