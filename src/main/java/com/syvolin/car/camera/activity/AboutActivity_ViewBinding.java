/*
 * ButterKnife binding used by AboutActivity's ButterKnife.bind call. The constructor finds four
 * views by id in the source view and stores them in the activity's package-private fields, and
 * unbind clears them again.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.LabelLayout;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another class; the
        // quoted field name goes into that error.
        target.llAppVersionName = Utils.findRequiredViewAsType(source, R.id.llAppVersionName, "field 'llAppVersionName'", LabelLayout.class);
        target.llFeedback = Utils.findRequiredViewAsType(source, R.id.llFeedback, "field 'llFeedback'", LabelLayout.class);
        target.svContainer = Utils.findRequiredViewAsType(source, R.id.svContainer, "field 'svContainer'", ScrollView.class);
        target.llPrivacy = Utils.findRequiredViewAsType(source, R.id.llPrivacy, "field 'llPrivacy'", LabelLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind fails here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llAppVersionName = null;
        target.llFeedback = null;
        target.svContainer = null;
        target.llPrivacy = null;

        this.target = null;
    }
}
