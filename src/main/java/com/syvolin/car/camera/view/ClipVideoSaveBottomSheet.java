/*
 * Bottom sheet offering two ways to save a clipped video, reporting the choice to an optional
 * VideoSaveListener and then closing itself. The layout is set in each constructor, and the views
 * are bound and wired in onCreate, so setVideoSaveListener can be called any time before a click.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class ClipVideoSaveBottomSheet extends StrongBottomSheetDialog {
    /**
     * Package-visible so the binding class can assign these views directly when ButterKnife.bind
     * runs.
     */
    View saveOriginName;
    View saveNewName;

    private VideoSaveListener mVideoSaveListener;

    public ClipVideoSaveBottomSheet(
            Context context) {
        super(context);
        init();
    }

    public ClipVideoSaveBottomSheet(
            Context context, int theme) {
        super(context, theme);
        init();
    }

    protected ClipVideoSaveBottomSheet(
            Context context,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.bottomsheet_clip_video_save);
    }

    public void setVideoSaveListener(VideoSaveListener listener) {
        this.mVideoSaveListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // One height is used for both max and peek, so the two limits cannot disagree.
        int clipVideoSaveContainerHeight = ScreenUtil.dip2px(104);
        setMaxHeight(clipVideoSaveContainerHeight);
        setPeekHeight(clipVideoSaveContainerHeight);

        saveOriginName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the sheet dismisses after a click whether or not one
                // is set.
                if (mVideoSaveListener != null) {
                    mVideoSaveListener.onSaveOriginName();
                }
                dismiss();
            }
        });

        saveNewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoSaveListener != null) {
                    mVideoSaveListener.onSaveNewName();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface VideoSaveListener {
        void onSaveOriginName();

        void onSaveNewName();
    }
}
