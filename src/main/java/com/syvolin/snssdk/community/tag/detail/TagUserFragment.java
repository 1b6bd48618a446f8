/*
 * Lists a tag's users as the third page of the tag detail screen, loading them page by page
 * through a TagMediaPresenter. fetchData and the end-of-list scroll check both go through
 * getCategoryData. That method checks the network and an isLoading flag before asking for 20 users
 * at the current mPageId, and the success and failure callbacks clear the flag. bindData appends
 * each non-empty page to mUserList, advances mPageId and gives the whole list to a TagUserAdapter
 * created on first use.
 */
package com.syvolin.snssdk.community.tag.detail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.tag.adapter.TagUserAdapter;
import com.syvolin.snssdk.community.tag.media.TagMediaPresenter;
import com.syvolin.snssdk.model.SearchUserModel;
import com.syvolin.snssdk.model.SearchUserResult;

import java.util.ArrayList;
import java.util.List;

public class TagUserFragment extends TagBaseFragment {
    /**
     * Index of the next page to request; starts at 0 and rises only after a non-empty page
     * arrives.
     */
    private int mPageId = 0;
    /**
     * Public so TagDetailActivity can check whether it is empty before asking for data.
     */
    public List<SearchUserModel> mUserList = new ArrayList<>();
    private TagUserAdapter adapter;
    private  String mTagId;

    /**
     * Blocks overlapping requests, for example when the list settles at its end twice before the
     * first reply.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTagId = bundle.getString(TAG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the view is rebuilt but the fragment kept its adapter, the existing data is
        // reattached at once.
        if (adapter != null) {
            mListView.setAdapter(adapter);
        }
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Loads more only once scrolling stops on the last item, e.g. with 20 users shown,
                // stopping with position 19 visible requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter != null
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
    public void fetchData() {
        // Without a tag id from the arguments, nothing is requested.
        if (!TextUtils.isEmpty(mTagId)) {
            getCategoryData(mTagId);
        }
    }

    @Override
    protected TagDetailConstract.MediaPresenter createPresenter() {
        return new TagMediaPresenter(this);
    }

    public void getCategoryData(String tag) {
        if(!YiSnsSdk.getNetworkState().isNetWorkConnected()){
            // Offline, isLoading is never set, so a later call can still try again.
            errorViewShow(true, getString(R.string.remind_no_content) );
            return;
        }

        if(isLoading){
            return;
        }

        isLoading = true;
        // Passes the page index, not an item offset, together with a page size of 20.
        getPresenter().getTagDetailUserList(tag, mPageId, 20);

    }

    @Override
    public void onGetTagUserListSuccess(SearchUserResult result) {
        isLoading = false;
        bindData(result.items);
    }

    @Override
    public void onGetTagUserListFailure() {
        isLoading = false;
        // Once onDestroy has cleared mContext, the error panel is skipped.
        if(mContext != null) {
            errorViewShow(true, getString(R.string.remind_no_content));
        }
    }

    private void bindData(List<SearchUserModel> userList) {
        if(userList != null && userList.size() > 0) {
            isDataInitiated = true;
            errorViewShow(false, null );
            // The first page replaces any old content and later pages append, e.g. after two full
            // pages mPageId is 2 and the list holds 40 users.
            if (mPageId == 0) {
                mUserList.clear();
            }
            mUserList.addAll(userList);
            mPageId++;
        }else{
            // An empty later page keeps the list and shows no error, and mPageId does not advance,
            // so the next end-of-list scroll asks for the same page again.
            if(mPageId == 0) {
                errorViewShow(true, getString(R.string.remind_no_content) );
            }
        }
        // The adapter is created on the first reply, even an empty one, so setData always has a
        // target.
        if (adapter == null) {
            adapter = new TagUserAdapter(mContext);
            mListView.setAdapter(adapter);
        }
        adapter.setData(mUserList);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // This fragment builds its view in onCreateView, so this hook returns null.
        return null;
    }

}
