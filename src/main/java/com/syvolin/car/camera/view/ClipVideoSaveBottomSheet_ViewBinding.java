/*
 * Binds ClipVideoSaveBottomSheet's two option views by id under a root view and clears them on
 * unbind; a missing id makes the constructor throw, and a second unbind throws because the target
 * is dropped.
 */
package com.syvolin.car.camera.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ClipVideoSaveBottomSheet_ViewBinding<T extends ClipVideoSaveBottomSheet>
        implements Unbinder {
    protected T target;

    public ClipVideoSaveBottomSheet_ViewBinding(T target, View source) {
        this.target = target;

        target.saveOriginName = Utils
                .findRequiredView(source, R.id.ll_save_origin_name, "field 'saveOriginName'");
        target.saveNewName = Utils
                .findRequiredView(source, R.id.ll_save_new_name, "field 'saveNewName'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.saveOriginName = null;
        target.saveNewName = null;

        // Dropping the target is what makes a later unbind fail fast.
        this.target = null;
    }
}
