/*
 * Callbacks the post detail presenter calls on the screen: the post's data or a failure, its play
 * url or image, the comment list and the outcome of adding or deleting a comment, deletion of the
 * post, a follow change, and a loading indicator shown and dismissed around requests.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.graphics.Bitmap;

import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.MessageModel;

import java.util.List;

/**
 * The post detail page as CommunityDetailPresenter drives it.
 */
public interface CommunityDetailView extends IBaseView {
    void onMediaInfoSuccess(MediaModel model);

    void onMediaInfoFail();

    void onPlayUrlSuccess(String playUrl);

    void setImage(Bitmap bitmap);

    void bindCommentData(List<MessageModel> commentList);

    void getCommentFailed();

    void addCommentSuccess();

    void addCommentFailed();

    void deleteCommentSuccess(int position);

    void deleteMediaSuccess();

    void followSuccess(boolean isFollow);

    void showLoading();

    void dismissLoading();
}
