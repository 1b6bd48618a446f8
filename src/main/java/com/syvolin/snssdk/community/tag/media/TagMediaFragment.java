/*
 * Lists a tag's media of one media type inside a TagBaseFragment, loading pages of 20 through
 * TagMediaPresenter. onCreate reads "tag_id" and "media_type" from the arguments. fetchData loads
 * the first page, and the scroll listener added in onCreateView loads the next one when the last
 * row is visible. getCategoryData sets isLoading before calling the presenter, and both callbacks
 * clear it. On success bindData replaces the list on page 0 and appends on later pages. mListView,
 * layoutManager, lastVisibleItem, mContext and isDataInitiated are inherited.
 */
package com.syvolin.snssdk.community.tag.media;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.medialist.MediaListAdapter;
import com.syvolin.snssdk.community.tag.detail.TagBaseFragment;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示相应Tag下的图片视频列表
 */
public class TagMediaFragment extends TagBaseFragment {

    private String mTagId;
    private int mMediaType = 0;
    private int mPageId = 0;
    public List<IndexModel> mCommunityList = new ArrayList<>();
    private MediaListAdapter adapter;
    /**
     * Set just before the presenter call and cleared in both callbacks; this is the only guard
     * against overlapping page requests from repeated scrolls.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mTagId = bundle.getString("tag_id");
            // Bundle.getInt gives 0 when the key is absent, the same as the field's default.
            mMediaType = bundle.getInt("media_type");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the view is rebuilt, the adapter made by an earlier bindData is attached again, so
        // the loaded items reappear without a new request.
        if (adapter != null) {
            mListView.setAdapter(adapter);
        }

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    getCategoryData(mTagId);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        return view;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }


    @Override
    public void fetchData() {
        Logger.print("debug","------------------------- mMediaType = " + mMediaType);
        // An empty or null tag id loads nothing.
        if(!TextUtils.isEmpty(mTagId))
            getCategoryData(mTagId);
    }

    @Override
    protected TagDetailConstract.MediaPresenter createPresenter() {
        return new TagMediaPresenter(this);
    }

    public void getCategoryData(String tag) {
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            // With no network the message shows and isLoading is left as it was, so a later call
            // can still start a request.
            errorViewShow(true, getString(R.string.remind_no_content));
            return;
        }
        if(isLoading)
            return;
        isLoading = true;

        // The media type from the arguments is passed through, so each fragment instance lists one
        // type.
        getPresenter().getTagDetailMediaList(mMediaType,tag,mPageId,20);

    }

    @Override
    public void onGetTagDetailMediaListSuccess(IndexResultModel model) {
        isLoading = false;
        bindData(model.items);
    }

    @Override
    public void onGetTagDetailMediaListFailure() {
        // mPageId is not changed on failure, so the next scroll requests the same page again.
        isLoading = false;
        if(mContext != null)
            errorViewShow(true, getString(R.string.remind_no_content));
    }


    private void bindData(List<IndexModel> list) {
        // A response that arrives without a context is dropped, and mPageId does not advance.
        if(mContext == null) return;
        if (list != null && list.size() > 0) {
            // The inherited flag is set only after a page that has items.
            isDataInitiated = true;
            errorViewShow(false,null);
            if (mPageId == 0) {
                mCommunityList.clear();
            }
            mCommunityList.addAll(list);
            mPageId++;
        } else {
            if (mPageId == 0) {
                errorViewShow(true, getString(R.string.remind_no_content));
            }
        }
        if (adapter == null) {
            adapter = new MediaListAdapter(mContext);
            mListView.setAdapter(adapter);
        }
        Logger.print("debug","------------------------- bindData ---------" + mMediaType);
        adapter.setData(mCommunityList);
    }
}
