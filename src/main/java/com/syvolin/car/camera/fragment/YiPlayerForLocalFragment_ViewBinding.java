/*
 * Binds the local video player fragment's views to the target and wires two click handlers. Those
 * views cover the seek row with its time texts, the thumbnail and play button, the video box with
 * an IjkVideoView and loading bar, a pull-to-close container, the clip bar with its segment
 * cutter, duration and time texts, the save button and the scale and resolution indicators. The
 * constructor looks up all nineteen views at once. Only the pull-to-close layout and the save
 * button get debounced click listeners, to onPullToCloseLayout and onSaveBtnClick. unbind nulls
 * the same nineteen fields, detaches both listeners and clears the target, so it can run only
 * once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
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

public class YiPlayerForLocalFragment_ViewBinding<T extends YiPlayerForLocalFragment> implements Unbinder {
  protected T target;

  /**
   * This view and ivSaveBtnView are the only views given listeners, and they are kept so that
   * unbind can remove those listeners.
   */
  private View pullToCloseLayoutView;

  private View ivSaveBtnView;

  public YiPlayerForLocalFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup throws from ButterKnife, naming the quoted field, if the id is missing or
    // the view is not of the stated type. Every id here must exist in the fragment's layout.
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
    target.tvVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
    target.tvVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'tvVideoEndTime'", TextView.class);
    target.ivVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
    // Bound as a field only; this binder attaches no click listener to the play button.
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
    // The player view is cast to IjkVideoView, so the layout element under video_view must be that
    // class or a subclass.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
    View view;
    // The click listener goes on the whole pull-to-close container, so a tap anywhere on it that
    // the container itself receives reaches onPullToCloseLayout.
    view = Utils.findRequiredView(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout' and method 'onPullToCloseLayout'");
    target.pullToCloseLayout = Utils.castView(view, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
    pullToCloseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPullToCloseLayout();
      }
    });
    target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
    // Bound as the VideoCutView type, so the layout element under viewSegments must be that view
    // or a subclass.
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivSaveBtn, "field 'ivSaveBtn' and method 'onSaveBtnClick'");
    target.ivSaveBtn = Utils.castView(view, R.id.ivSaveBtn, "field 'ivSaveBtn'", ImageView.class);
    ivSaveBtnView = view;
    // Debouncing suppresses rapid repeated taps, so quick double taps on save do not call
    // onSaveBtnClick again straight away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    target.llScaleContainer = Utils.findRequiredViewAsType(source, R.id.llScaleContainer, "field 'llScaleContainer'", LinearLayout.class);
    target.tvScaleRate = Utils.findRequiredViewAsType(source, R.id.tvScaleRate, "field 'tvScaleRate'", TextView.class);
    target.ivVideoResolution = Utils.findRequiredViewAsType(source, R.id.ivVideoResolution, "field 'ivVideoResolution'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All nineteen fields set in the constructor are nulled, so the target keeps no references to
    // the views after unbind.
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
    target.tvScaleRate = null;
    target.ivVideoResolution = null;

    // Listeners are removed through the stored views, because the target's matching fields were
    // already nulled above.
    pullToCloseLayoutView.setOnClickListener(null);
    pullToCloseLayoutView = null;
    ivSaveBtnView.setOnClickListener(null);
    ivSaveBtnView = null;

    // Clearing the target last makes any later unbind fail at the null check.
    this.target = null;
  }
}
