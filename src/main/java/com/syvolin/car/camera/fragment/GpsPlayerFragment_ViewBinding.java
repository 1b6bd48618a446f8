/*
 * Assigns GpsPlayerFragment's eight view fields from the inflated layout when ButterKnife.bind is
 * called, and clears them again in unbind. Each lookup is required, so a layout missing any of the
 * ids fails at bind time instead of leaving a null field. No listeners are attached here; the
 * fragment sets its own in initPlayer.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class GpsPlayerFragment_ViewBinding<T extends GpsPlayerFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GpsPlayerFragment_ViewBinding(T target, View source) {
        this.target = target;


        // The field named flVideo is bound to app_video_box, the id the layout methods use for
        // their BELOW and RIGHT_OF rules.
        target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
        target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
        target.tvVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
        target.ivVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a repeated unbind is rejected.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }


        target.flVideo = null;
        target.mVideoView = null;
        target.rlSeekBar = null;
        target.tvVideoCurrentTime = null;
        target.videoSeekBar = null;
        target.ivVdThumb = null;
        target.mPlayBtn = null;
        target.flContainer = null;

        // Dropping target makes any later unbind throw.
        this.target = null;
    }
}
