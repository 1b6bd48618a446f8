/*
 * Most setters and playback calls end in updateView, which derives the visibility of the play
 * icon, seek bar, title and nav icon from the stored flags. setJustShowThumnail and
 * setCanShowSeekBar do not call it, so updateView must follow them. In edit mode the play icon
 * toggles between pauseRange and playRange within the range stored by setPlayTimeRange.
 * setSeekStatus suppresses seekTo while the user drags.
 */
package com.syvolin.car.camera.widget;

import android.view.View;
import android.widget.ImageView;

import com.syvolin.car.camera.R;

/**
 * 相机在线视频用的播放控制器：控制栏显示由页面状态（setStatusShow）、过渡期只显示缩略图（setJustShowThumnail）、
 * 是否允许显示进度条和编辑模式共同决定，调用 updateView 生效；编辑模式下播放按钮只播放选中的时间段
 */
public class YiPlayerV2 extends CameraYiPlayer {
    private final View titleView;
    private boolean statusShow = true;
    private boolean justShowThumnail;
    private boolean canShowSeekBar = true;
    private boolean editMode;
    private boolean seeking;
    private boolean needSeekStart;
    private int rangeStart;
    private int rangeEnd;
    private View.OnClickListener onPlayIconClickListener;

    /**
     * 播放内核初始化。系统播放器（AndroidMediaPlayer）没有需要预先加载的本地库，这里无事可做
     */
    public static void init() {
    }

    public YiPlayerV2(View rootView) {
        super(rootView);
        // The play icon is bound only when the parent has not set one, and its click goes to
        // onPlayIconClick.
        if (playIcon == null) {
            playIcon = (ImageView) rootView.findViewById(R.id.video_play);
            if (playIcon != null) {
                playIcon.setOnClickListener(v -> onPlayIconClick());
            }
        }
        titleView = rootView.findViewById(R.id.app_video_title);
    }

    @Override
    protected boolean handleTouch() {
        // 点击视频由页面切换全屏状态
        return false;
    }

    @Override
    protected void onPlayIconClick() {
        if (editMode) {
            if (isPlaying()) {
                pauseRange();
            } else {
                int position = getCurrentPosition();
                // 拖动过选择框或已播到区间外，从区间起点开始播放
                if (needSeekStart || position < rangeStart || position >= rangeEnd) {
                    position = rangeStart;
                }
                // The flag is cleared once used, so a later resume continues from the paused
                // position.
                needSeekStart = false;
                playRange(position);
            }
        } else {
            super.onPlayIconClick();
        }
        // The outside listener runs after the play state has changed.
        if (onPlayIconClickListener != null) {
            onPlayIconClickListener.onClick(playIcon);
        }
        updateView();
    }

    public void setOnPlayIconClickListener(View.OnClickListener listener) {
        onPlayIconClickListener = listener;
    }

    @Override
    public void setPlayTimeRange(int start, int end) {
        super.setPlayTimeRange(start, end);
        // The range is kept locally so onPlayIconClick can tell whether a resume falls outside it.
        // For range 5000..9000, a position of 9000 restarts at 5000.
        rangeStart = start;
        rangeEnd = end;
    }

    @Override
    public void playRange(int playTime) {
        super.playRange(playTime);
        updateView();
    }

    @Override
    public void pauseRange() {
        super.pauseRange();
        updateView();
    }

    @Override
    public void start() {
        super.start();
        updateView();
    }

    @Override
    public void pause() {
        super.pause();
        updateView();
    }

    /**
     * 拖动选择框过程中（start 为 true）不跳转，松手后才按最后位置跳转
     */
    public void setSeekStatus(boolean start) {
        seeking = start;
    }

    @Override
    public void seekTo(int msec, boolean showControlPanel) {
        // Seeks that arrive while dragging are dropped, not queued.
        if (seeking) {
            return;
        }
        super.seekTo(msec, showControlPanel);
    }

    public void setNeedSeekStart(boolean needSeekStart) {
        this.needSeekStart = needSeekStart;
    }

    public void setStatusShow(boolean statusShow) {
        this.statusShow = statusShow;
        updateView();
    }

    public void setJustShowThumnail(boolean justShowThumnail) {
        this.justShowThumnail = justShowThumnail;
    }

    public void setCanShowSeekBar(boolean canShowSeekBar) {
        this.canShowSeekBar = canShowSeekBar;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateView();
    }

    /**
     * 按当前状态刷新播放按钮、进度条和横屏标题栏
     */
    public void updateView() {
        // show is false while the page hides its status or only the thumbnail is shown. With
        // statusShow false and playback paused, the play icon still shows, but justShowThumnail
        // hides it regardless.
        boolean show = statusShow && !justShowThumnail;
        setVisible(playIcon, !justShowThumnail && (show || !isPlaying()));
        // The seek bar is hidden in edit mode even when it would otherwise show.
        setVisible(bottomBox, show && canShowSeekBar && !editMode);
        // The title and nav icon appear only in landscape.
        setVisible(titleView, show && !isPortrait());
        setVisible(navIcon, show && !isPortrait());
        updatePlayIcon();
    }
}
