/*
 * Wraps a MaterialDialog that shows one message with a single confirm button in the accent colour.
 * The dialog is built in the constructor and shown by show, and no button callback is attached.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

/**
 * 只有一个确认按钮的提示框，点击按钮关闭
 */
public class SingleButtonTipsDialog {

    private MaterialDialog materialDialog;

    public SingleButtonTipsDialog(Context context, String msg) {
        materialDialog = new MaterialDialog.Builder(context)
                .content(msg)
                .positiveText(R.string.confirm)
                .positiveColorRes(R.color.blue_accent)
                .build();
    }

    public void show() {
        materialDialog.show();
    }
}
