package com.syvolin.carcamerabase.listener;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button callbacks of the two-button dialogs that ActivityHelper shows.
 */
public interface MaterialDialogClickListener {

    void onDialogPositiveClick(MaterialDialog dialog);

    void onDialogNegativeClick(MaterialDialog dialog);
}
