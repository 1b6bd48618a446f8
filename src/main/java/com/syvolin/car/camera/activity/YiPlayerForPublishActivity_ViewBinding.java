/*
 * Connects the publish player screen's layout to its view fields and to its save action. The
 * constructor looks up each required view by id, casts it to the field's declared type and assigns
 * it on the target. It also wires the save button's click to onSaveBtnClick through a debouncing
 * listener. unbind reverses all of this by nulling every bound field, detaching the click listener
 * and dropping the target, so it may run only once after construction; a second call throws
 * IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerForPublishActivity_ViewBinding<T extends YiPlayerForPublishActivity> implements Unbinder {
    protected T target;
    /**
     * Keeps the raw save button view so that unbind can clear its click listener after the typed
     * ivSaveBtn field on the target has already been nulled.
     */
    private View ivSaveBtnView;

    public YiPlayerForPublishActivity_ViewBinding(final T target, View view) {
        this.target = target;
        // Each lookup throws if the id is absent from the inflated view, and the quoted
        // description names the field in that error, so a layout that lacks one of these ids fails
        // here at bind time.
        target.rlSeekBar = Utils.findRequiredViewAsType(view, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
        target.tvVideoCurrentTime = Utils.findRequiredViewAsType(view, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(view, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
        target.tvVideoEndTime = Utils.findRequiredViewAsType(view, R.id.app_video_endTime, "field 'tvVideoEndTime'", TextView.class);
        target.ivVdThumb = Utils.findRequiredViewAsType(view, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(view, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
        target.flVideo = Utils.findRequiredViewAsType(view, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
        target.loadingPB = Utils.findRequiredViewAsType(view, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
        target.pullToCloseLayout = Utils.findRequiredViewAsType(view, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
        target.rlClipBar = Utils.findRequiredViewAsType(view, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
        target.viewSegments = Utils.findRequiredViewAsType(view, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
        target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(view, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        // The ivRight view is looked up once as a plain View because it serves two uses, the
        // ivSaveBtn field and the click handler; the description string names both, so a
        // missing-view error points at each use.
        View saveBtn = Utils.findRequiredView(view, R.id.ivRight, "field 'ivSaveBtn' and method 'onSaveBtnClick'");
        target.ivSaveBtn = Utils.castView(saveBtn, R.id.ivRight, "field 'ivSaveBtn'", ImageView.class);
        ivSaveBtnView = saveBtn;
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a rapid
        // double tap on save reaches onSaveBtnClick only once.
        saveBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveBtnClick();
            }
        });
        target.llScaleContainer = Utils.findRequiredViewAsType(view, R.id.llScaleContainer, "field 'llScaleContainer'", LinearLayout.class);
        target.ivVideoResolution = Utils.findRequiredViewAsType(view, R.id.ivVideoResolution, "field 'ivVideoResolution'", ImageView.class);
        target.cbVoice = Utils.findRequiredViewAsType(view, R.id.cbVoice, "field 'cbVoice'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of this method, so a second unbind fails here instead of
        // writing into an activity that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlSeekBar = null;
        target.tvVideoCurrentTime = null;
        target.videoSeekBar = null;
        target.tvVideoEndTime = null;
        target.ivVdThumb = null;
        target.mPlayBtn = null;
        target.flVideo = null;
        target.mVideoView = null;
        target.loadingPB = null;
        target.pullToCloseLayout = null;
        target.rlClipBar = null;
        target.viewSegments = null;
        target.tvSelectedVideoDuration = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.ivSaveBtn = null;
        target.llScaleContainer = null;
        target.ivVideoResolution = null;
        target.cbVoice = null;

        // The anonymous listener captures target, so detaching it is what stops the view from
        // keeping the activity reachable after unbind.
        ivSaveBtnView.setOnClickListener(null);
        ivSaveBtnView = null;

        this.target = null;
    }
}
