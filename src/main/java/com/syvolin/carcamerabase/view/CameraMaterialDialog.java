/*
 * A MaterialDialog that adds itself to CameraDismissDialogManager when shown and removes itself
 * when dismissed; its nested Builder overrides build() so every dialog it builds is this subclass
 * and takes part in that bookkeeping.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.carcamerabase.base.IDismissDialog;
import com.syvolin.carcamerabase.utils.CameraDismissDialogManager;
import com.syvolin.carcamerabase.utils.L;

public class CameraMaterialDialog extends MaterialDialog implements IDismissDialog{
    protected CameraMaterialDialog(Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        super.show();
        // Registration happens after the superclass has shown the window, and removal after it has
        // dismissed it.
        CameraDismissDialogManager.addDialog(this);
        L.d("CameraMaterialDialog show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        CameraDismissDialogManager.removeDialog(this);
        L.d("CameraMaterialDialog dismmiss");
    }

    public static class Builder extends MaterialDialog.Builder{
        public Builder(Context context) {
            super(context);
        }

        @Override
        public MaterialDialog build() {
            return new CameraMaterialDialog(this);
        }
    }
}
