/*
 * Wraps a MaterialDialog whose custom body holds an indeterminate progress bar, an image and a
 * message, and switches from the progress bar to the image. The constructor inflates the body,
 * keeps references to those three views, then builds the dialog. Later calls change the views in
 * place, so setImage can be called before show and changeToSuccessState while the dialog is
 * showing.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.view.CameraMaterialDialog;

public class MDProgressDialog {
    public static final int STATE_PROGRESS = 0;
    public static final int STATE_IMAGE    = 1;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView mdContent;
    private MaterialDialog materialDialog;

    public MDProgressDialog(Context context) {
        this(context, false);
    }

    public MDProgressDialog(Context context, boolean isCamera) {
        MaterialDialog.Builder builder;
        // isCamera only picks the builder class; the inflated body and everything after it are the
        // same.
        if (isCamera){
            builder = new CameraMaterialDialog.Builder(context);
        }else {
            builder = new MaterialDialog.Builder(context);
        }
        View customView = LayoutInflater.from(context).inflate(R.layout.custom_md_progress_indeterminate, null);
        builder.customView(customView, false);
        imageView = (ImageView) customView.findViewById(R.id.md_image);
        progressBar = (ProgressBar) customView.findViewById(android.R.id.progress);
        mdContent = (TextView) customView.findViewById(R.id.md_content);
        materialDialog = builder.build();
    }

    public void setImage(int imageID){
        imageView.setImageResource(imageID);
    }

    public void setContent(int contentID){
        mdContent.setText(contentID);
    }

    public void setContent(String content){
        mdContent.setText(content);
    }

    /**
     * GONE frees the progress bar's space, and the image shown is whatever setImage set earlier.
     * The message is replaced by resId.
     */
    public void changeToSuccessState(int resId){
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        mdContent.setText(resId);
    }

    public void show(){
        materialDialog.show();
    }

    public void dismiss(){
        materialDialog.dismiss();
    }

    /**
     * One flag sets both cancelling with the back key and cancelling by a touch outside the
     * dialog.
     */
    public void setCancelable(boolean cancelable) {
        materialDialog.setCancelable(cancelable);
        materialDialog.setCanceledOnTouchOutside(cancelable);
    }

}
