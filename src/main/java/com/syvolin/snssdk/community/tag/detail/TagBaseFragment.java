/*
 * Provides the shared base for the tag detail page's list fragments. It inflates one layout that
 * holds a vertical RecyclerView and an error panel. Data loading is left to subclasses through the
 * abstract fetchData. Subclasses call super.onCreateView first, so mListView and layoutManager
 * exist before they attach adapters or scroll listeners, and they switch the error panel with
 * errorViewShow. The presenter callbacks are empty here, so each subclass overrides only the ones
 * it uses.
 */
package com.syvolin.snssdk.community.tag.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.baselist.DividerGridItemDecoration;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;

public abstract class TagBaseFragment extends BasePresentFragment<TagDetailConstract.MediaPresenter>
        implements TagDetailConstract.MediaView {
    /**
     * Set in onCreate and cleared in onDestroy; TagUserFragment checks it for null before touching
     * resources in a late failure callback.
     */
    public Context mContext;
    private TextView errorView;
    private View errorParent;
    private View mView;

    /**
     * Values stored under MEDIA_TYPE in a fragment's arguments to choose hot or new media.
     */
    public static final int MEDIA_TYPE_NEW = 0;
    public static final int MEDIA_TYPE_HOT = 1;
    /**
     * Argument keys that TagDetailActivity writes when it builds the page fragments.
     */
    public static final String TAG_ID = "tag_id";
    public static final String MEDIA_TYPE = "media_type";
    public static final String TAG_NAME = "tag_name";


    public LinearLayoutManager layoutManager;
    public RecyclerView mListView;
    /**
     * Subclass scroll listeners keep this at the last visible adapter position and compare it with
     * the item count to load the next page.
     */
    public int lastVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts as not loaded; TagUserFragment sets it to true once a non-empty
        // page arrives.
        isDataInitiated = false;
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sns_tag_media_layout, container, false);
        errorView = (TextView) mView.findViewById(R.id.error_view);
        errorParent = mView.findViewById(R.id.error_parent);
        mListView = (RecyclerView) mView.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(new DividerGridItemDecoration(mContext, false));
        // The list's own size does not depend on its contents, so adapter changes need not trigger
        // a relayout of the RecyclerView itself.
        mListView.setHasFixedSize(true);

        return mView;
    }


    /**
     * strError is read only when show is true, so callers that hide the panel may pass null.
     */
    public void errorViewShow(boolean show, String strError) {
        if (show) {
            errorParent.setVisibility(View.VISIBLE);
            errorView.setText(strError);
        } else {
            errorParent.setVisibility(View.GONE);
        }
    }


    @Override
    public abstract void fetchData();

    @Override
    public void onGetTagDetailMediaListSuccess(IndexResultModel result) {

    }

    @Override
    public void onGetTagDetailMediaListFailure() {

    }

    @Override
    public void onGetTagUserListSuccess(SearchUserResult result) {

    }

    @Override
    public void onGetTagUserListFailure() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference so the fragment does not hold it past destruction.
        mContext = null;
    }
}
