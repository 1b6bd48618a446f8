/*
 * ButterKnife binder for VideoClipFragment. It looks up the player, trim, seek and progress views
 * by id and stores them in the fragment's fields, and it makes ivPlay forward debounced clicks to
 * doPlay. unbind nulls every field it set, removes the play listener and drops the fragment
 * reference, after which a second unbind throws. Field names do not always match the ids:
 * tvProgress comes from tvProgressMessage, mPlayerView from playerView and mVdThumb from
 * ivVdThumb.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.ClipVideoView;
import com.syvolin.car.camera.videoclip.ui.SquareLayout;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class VideoClipFragment_ViewBinding<T extends VideoClipFragment> implements Unbinder {
  protected T target;

  /**
   * The ivPlay view, kept so unbind can remove its click listener.
   */
  private View view2131296627;

  @UiThread
  public VideoClipFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout has no view with that id or the view has the wrong class,
    // so the layout must contain every one of these views.
    target.squareLayout = Utils.findRequiredViewAsType(source, R.id.squareLayout, "field 'squareLayout'", SquareLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mPlayerView'", ClipVideoView.class);
    target.rlSaveProgress = Utils.findRequiredViewAsType(source, R.id.rlSaveProgress, "field 'rlSaveProgress'", RelativeLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgressMessage, "field 'tvProgress'", TextView.class);
    // ivPlay is both a field and a click target, so it is found once as a plain View, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'doPlay'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    view2131296627 = view;
    // The debouncing listener drops further clicks until the one being handled has finished, so a
    // rapid double tap calls doPlay only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPlay();
      }
    });
    target.pbVideoLoadProgress = Utils.findRequiredViewAsType(source, R.id.pbVideoLoadProgress, "field 'pbVideoLoadProgress'", ProgressBar.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.flVideoPreview = Utils.findRequiredViewAsType(source, R.id.flVideoPreview, "field 'flVideoPreview'", FrameLayout.class);
    target.mRlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'mRlClipBar'", RelativeLayout.class);
    target.mRlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'mRlSeekBar'", RelativeLayout.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'mCurrentTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mFinishTime = Utils.findRequiredViewAsType(source, R.id.tvFinishTime, "field 'mFinishTime'", TextView.class);
    target.mVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'mVdThumb'", ImageView.class);
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the fragment keeps no views after its layout is gone.
    target.squareLayout = null;
    target.mPlayerView = null;
    target.rlSaveProgress = null;
    target.tvProgress = null;
    target.ivPlay = null;
    target.pbVideoLoadProgress = null;
    target.viewSegments = null;
    target.tvSelectedVideoDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.flVideoPreview = null;
    target.mRlClipBar = null;
    target.mRlSeekBar = null;
    target.mCurrentTime = null;
    target.mSeekBar = null;
    target.mFinishTime = null;
    target.mVdThumb = null;
    target.pullToCloseLayout = null;

    // The listener holds the fragment, so it is detached before the view reference is dropped.
    view2131296627.setOnClickListener(null);
    view2131296627 = null;

    this.target = null;
  }
}
