/*
 * Binds eleven views from a source view tree onto fields of the target fragment, then clears them
 * on unbind. The constructor looks up each view by id and assigns it to the matching field. The
 * binding keeps its target until unbind runs. unbind sets every bound field and the target to
 * null, so a binding can be cleared only once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerForOnlineFragment_ViewBinding<T extends YiPlayerForOnlineFragment> implements Unbinder {
  /**
   * Kept so that unbind clears the fields of the same fragment; null after unbind, which marks the
   * binding as used up.
   */
  protected T target;

  public YiPlayerForOnlineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing or the view has a different
    // class; the quoted text only names the field in that failure message.
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'rlSeekBar'", RelativeLayout.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", PullToCloseLayout.class);
    target.thumnailIv = Utils.findRequiredViewAsType(source, R.id.ivVdThum, "field 'ivVdThum'", ImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'rlVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.ivExitFullScreen = Utils.findRequiredViewAsType(source, R.id.app_video_finish, "field 'ivExitFullScreen'", ImageView.class);
    target.fullScreenTitle = Utils.findRequiredViewAsType(source, R.id.app_video_title, "field 'fullScreenTitle'", TextView.class);
    target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
    target.containerVe = Utils.findRequiredViewAsType(source, R.id.app_video_edit_container, "field 'containerVe'", FrameLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The second call lands here, because the first call nulled target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the fragment outlive its view tree without holding on to
    // it.
    target.rlSeekBar = null;
    target.contentContainer = null;
    target.thumnailIv = null;
    target.mPlayBtn = null;
    target.rlVideo = null;
    target.mVideoView = null;
    target.ivExitFullScreen = null;
    target.fullScreenTitle = null;
    target.loadingPB = null;
    target.containerVe = null;
    target.seekBar = null;

    // Cleared last, after the fields, so the check above rejects any further unbind.
    this.target = null;
  }
}
