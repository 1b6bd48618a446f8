/*
 * Gathers the UI feedback one activity needs: a toast that replaces itself, two kinds of loading
 * dialog, a full-screen cover added to the content view, and confirm dialogs. Each loading dialog
 * is tracked in its own field so it can be dismissed later, and neither is cancelable, so it stays
 * until dismissLoading or dismissMDLoading is called. All dialog variants resolve their texts from
 * resources and funnel into one private show method. That method adds a title and negative button
 * only when given and routes both buttons to an optional listener.
 */
package com.syvolin.carcamerabase.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.carcamerabase.R;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.view.CameraMaterialDialog;

/**
 * Toasts, confirm dialogs, loading indicators and the "camera is saving a clip" cover of one
 * activity. Camera dialogs are built with CameraMaterialDialog, so they close when the camera goes
 * away.
 */
public class ActivityHelper {

    /**
     * The activity whose resources, content view and windows are used for every message and
     * dialog.
     */
    private Activity mActivity;
    private Toast mToast;
    /**
     * Plain dialog holding only a spinner; it is null after dismissLoading.
     */
    private Dialog mLoadingDialog;
    private MaterialDialog mMDLoadingDialog;
    /**
     * Inflated once and reused; it is attached to the content view only while shown.
     */
    private View mYiClipWaitingCover;

    public ActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void showMessage(int resId) {
        showMessage(mActivity.getText(resId), Toast.LENGTH_SHORT);
    }

    public void showMessage(CharSequence message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

    public void showMessageLong(int resId) {
        showMessage(mActivity.getText(resId), Toast.LENGTH_LONG);
    }

    private void showMessage(CharSequence message, int duration) {
        // A new message replaces the one still showing instead of queueing behind it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mActivity.getApplicationContext(), message, duration);
        mToast.show();
    }

    public void showErrorMsg(Throwable e) {
        // Falls back to the generic network failure text when the throwable's message is null or
        // empty.
        showMessage(TextUtils.isEmpty(e.getMessage()) ? mActivity.getText(R.string.net_failure) : e.getMessage());
    }

    /**
     * The dialog's window comes from the activity passed in. A second call while one is showing
     * does nothing, so a single dismissLoading closes it.
     */
    public void showLoading(Activity activity) {
        if (isLoadingShowing()) {
            return;
        }
        mLoadingDialog = new Dialog(activity);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(new ProgressBar(activity));
        // A transparent window background leaves only the spinner visible.
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    public boolean isLoadingShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void dismissLoading() {
        if (isLoadingShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    public void showMDLoading(Context context, String title, String content) {
        // Unlike showLoading, a new call replaces the dialog already showing, for example to
        // change its text.
        dismissMDLoading();
        // progress(true, 0) makes the dialog an indeterminate spinner.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .cancelable(false);
        // A null or empty title leaves the dialog without one.
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        mMDLoadingDialog = builder.show();
    }

    public void dismissMDLoading() {
        if (mMDLoadingDialog != null && mMDLoadingDialog.isShowing()) {
            mMDLoadingDialog.dismiss();
        }
        mMDLoadingDialog = null;
    }

    /**
     * Covers the whole screen while the camera saves an emergency clip, so nothing can be touched.
     */
    public void showYiClipWaitingCover() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Inflated with the content view as parent to get its layout params, but not attached, so
        // addView below does the attaching.
        if (mYiClipWaitingCover == null) {
            mYiClipWaitingCover = LayoutInflater.from(mActivity).inflate(R.layout.base_yiclip_waiting_cover, content, false);
        }
        // A cover that is already attached is not added twice, so repeated calls keep a single
        // cover.
        if (mYiClipWaitingCover.getParent() == null) {
            content.addView(mYiClipWaitingCover);
        }
    }

    public void dismissYiClipWaitingCover() {
        // Removes the cover from whatever parent holds it; the view is kept for the next show.
        if (mYiClipWaitingCover != null && mYiClipWaitingCover.getParent() != null) {
            ((ViewGroup) mYiClipWaitingCover.getParent()).removeView(mYiClipWaitingCover);
        }
    }

    public MaterialDialog showDialog(int content, MaterialDialogClickListener listener) {
        return showDialog(mActivity.getText(content), listener);
    }

    public MaterialDialog showDialog(CharSequence content, MaterialDialogClickListener listener) {
        // Uses cancel and ok as the default button texts.
        return showDialog(content, mActivity.getText(R.string.cancel), mActivity.getText(R.string.ok), listener);
    }

    public MaterialDialog showDialog(int content, int negative, int positive, MaterialDialogClickListener listener) {
        return showDialog(mActivity.getText(content), mActivity.getText(negative), mActivity.getText(positive), listener);
    }

    public MaterialDialog showDialog(CharSequence content, CharSequence negative, CharSequence positive, MaterialDialogClickListener listener) {
        // A null title gives a dialog without one.
        return show(new MaterialDialog.Builder(mActivity), null, content, negative, positive, listener);
    }

    public MaterialDialog showDialogWithTitle(int title, int content, int negative, int positive, MaterialDialogClickListener listener) {
        return show(new MaterialDialog.Builder(mActivity), mActivity.getText(title), mActivity.getText(content),
                mActivity.getText(negative), mActivity.getText(positive), listener);
    }

    public MaterialDialog showSingleButtonDialog(int content, int positive, MaterialDialogClickListener listener) {
        // A null negative text leaves only the positive button.
        return show(new MaterialDialog.Builder(mActivity), null, mActivity.getText(content), null, mActivity.getText(positive), listener);
    }

    public MaterialDialog showSingleButtonDialogWithTitle(int title, int content, int positive, MaterialDialogClickListener listener) {
        return show(new MaterialDialog.Builder(mActivity), mActivity.getText(title), mActivity.getText(content), null,
                mActivity.getText(positive), listener);
    }

    public MaterialDialog showCameraDialog(int content, MaterialDialogClickListener listener) {
        return showCameraDialog(content, R.string.cancel, R.string.ok, listener);
    }

    public MaterialDialog showCameraDialog(int content, int negative, int positive, MaterialDialogClickListener listener) {
        // Built with the CameraMaterialDialog builder instead of MaterialDialog, otherwise the
        // same.
        return show(new CameraMaterialDialog.Builder(mActivity), null, mActivity.getText(content),
                mActivity.getText(negative), mActivity.getText(positive), listener);
    }

    public MaterialDialog showCameraSingleButtonDialog(int content, int positive, MaterialDialogClickListener listener) {
        return show(new CameraMaterialDialog.Builder(mActivity), null, mActivity.getText(content), null,
                mActivity.getText(positive), listener);
    }

    /**
     * A null title shows no title and a null negative text shows only the positive button.
     */
    private MaterialDialog show(MaterialDialog.Builder builder, CharSequence title, CharSequence content,
                                CharSequence negative, CharSequence positive, final MaterialDialogClickListener listener) {
        if (title != null) {
            builder.title(title);
        }
        if (negative != null) {
            builder.negativeText(negative);
        }
        builder.content(content)
                .positiveText(positive)
                .onPositive((dialog, which) -> {
                    // The listener may be null, in which case neither button calls out.
                    if (listener != null) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .onNegative((dialog, which) -> {
                    if (listener != null) {
                        listener.onDialogNegativeClick(dialog);
                    }
                });
        // Builds and shows the dialog at once, returning it so the caller can dismiss it.
        return builder.show();
    }
}
