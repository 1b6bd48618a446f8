package com.syvolin.carcamerabase.base;

/**
 * A dialog that CameraDismissDialogManager can close.
 */
public interface IDismissDialog {

    void dismiss();
}
