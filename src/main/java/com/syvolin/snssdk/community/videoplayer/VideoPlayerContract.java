/*
 * Contract for the video player: the presenter resolves a post's playable url and passes it to the
 * view, or reports a failure as an int, and it separately records a visit to the post.
 */
package com.syvolin.snssdk.community.videoplayer;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

public interface VideoPlayerContract {

    interface View extends IBaseView {
        void onGetMediaUrlSuccess(String url);

        void onGetMediaUrlFailure(int errorRes);
    }

    interface Presenter extends IBasePresenter {
        /**
         * Resolves the playable url of a post's video.
         */
        void getMediaUrl(String mediaId);

        void visitMediaStics(String mediaId);
    }
}
