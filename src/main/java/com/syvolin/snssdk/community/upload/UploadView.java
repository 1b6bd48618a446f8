package com.syvolin.snssdk.community.upload;

import com.syvolin.snssdk.base.IBaseView;

/**
 * The upload bar of a list page: shown while a post is being published.
 */
public interface UploadView extends IBaseView {
    void updateUploadView(boolean show);

    void updateUploadStatus(String status, boolean success);

    void updatePlayIcon(boolean isVideo);

    void updateThumb(String thumb);

    void updateProgress(int percent);

    void onUploadSuccess(int type);

    void onUploadFailed(String message);
}
