/*
 * Receives left and right button clicks from a SimpleDialogFragment; SimpleListener supplies an
 * empty left handler, so implementers write only the right one.
 */
package com.syvolin.carcamerabase.listener;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;

public interface  SimpleDialogClickListener {

    void onDialogLeftBtnClick(SimpleDialogFragment dialogFragment);

    void onDialogRightBtnClick(SimpleDialogFragment dialogFragment);

    abstract class SimpleListener implements SimpleDialogClickListener {
        @Override
        public void onDialogLeftBtnClick(SimpleDialogFragment dialogFragment) {

        }
    }
}
