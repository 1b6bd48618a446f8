/*
 * A post list screen that also shows the upload bar: it receives a page of posts, flagged when it
 * was read from cache, or a bare failure.
 */
package com.syvolin.snssdk.community.medialist;

import com.syvolin.snssdk.community.upload.UploadView;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

public interface MediaListView extends UploadView {
    void bindData(List<IndexModel> list, boolean isFromCache);

    void getMediaListFailed();
}
