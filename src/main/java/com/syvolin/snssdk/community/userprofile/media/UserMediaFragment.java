/*
 * Shows one user's shares (type 0) or likes (type 1) in a paged three-column grid. fetchData
 * selects the presenter request by mType and sends the userId from the arguments, the current page
 * id and a page size of 24. The presenter answers through onLoadDataSuccess or onLoadDataFailure.
 * bindData appends each non-empty page to mCommunityList, advances the page id, stops paging after
 * a short page, and shows an empty message when nothing has loaded. A scroll listener asks for the
 * next page when scrolling stops on the last item while no load is running.
 */
package com.syvolin.snssdk.community.userprofile.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.community.userprofile.adapter.MediaListAdapter;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于viewpager展示“分享”和“喜欢”的fragment
 *
 */
public class UserMediaFragment extends BasePresentFragment<UserProfileContract.UserMediaPresenter> implements UserProfileContract.UserMediaView {

    public MediaListAdapter adapter;
    /**
     * setType must set this before fetchData; the default -1 makes fetchData do nothing.
     */
    private int mType = -1; // 0:分享，1：喜欢
    private final int TAG = 1;
    /**
     * Next page to request: starts at 0 and goes up after each non-empty page. Page 0 replaces the
     * list contents.
     */
    private int mPageId = 0;
    Context context;
    ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    private TextView errorView;
    View view;
    private View scrollView;
    /**
     * Set once a page shorter than pageSize arrives; it blocks further scroll-triggered loads.
     */
    private boolean forbidPull;
    private static final int pageSize = 24;
    public List<FindModel> mCommunityList;
    /**
     * Updated on every scroll so the idle check can tell whether the last item is showing.
     */
    private int lastVisibleItem;
    private String userId;

    public void setType(int type) {
        this.mType = type;
    }

    public UserMediaFragment() {

    }

    @Override
    protected UserProfileContract.UserMediaPresenter createPresenter() {
        return new UserMediaPresenter(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Used in every request and compared with the logged-in user when the likes list is
            // empty.
            userId = bundle.getString("userId");
        }
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void fetchData() {
        switch (mType){
            case 0:
                getUserShareData();
                break;
            case 1:
                getUserLikeData();
                break;
            default:
                break;

        }
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.sns_grid_media_layout, container, false);
        // The private initView reads the view field, so it must be assigned first.
        initView();
        return view;
    }


    private void initView() {
        mProgressBar = view.findViewById(R.id.progress_bar);
        mRecyclerView = view.findViewById(R.id.mrecycler);

        // Three columns match the adapter's cell width of one third of the screen.
        layoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        GridItemDecoration spacesItemDecoration = new GridItemDecoration(getContext(),false);
        spacesItemDecoration.setDecorationColor(Color.WHITE);
        spacesItemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_2));
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        mRecyclerView.setHasFixedSize(true);

        scrollView = view.findViewById(R.id.error_view);
        errorView = view.findViewById(R.id.tvNoContentRemind);

        // An existing list and adapter are kept, so a recreated view shows the data already
        // loaded.
        if (mCommunityList == null) {
            mCommunityList = new ArrayList<>();
        }
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Progress bar visibility acts as the in-flight flag: it is VISIBLE during a
                // request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    // 在 adapter 不为null 且 不在刷新 且 最后一个可见的位置,是最后一个item的位置,+1 == adapter.getItemCount() 的条件下
                    if (mProgressBar.getVisibility() == View.GONE
                            && lastVisibleItem + 1 == adapter.getItemCount()  //模拟未加头部
                            && !forbidPull) {
                        fetchData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取用户所有的分享
     */
    public void getUserShareData() {
        // Marks a load in progress; bindData or onLoadDataFailure hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        getPresenter().getUserShareData(userId, mPageId, pageSize);

    }

    /**
     * 获取用户所有点赞
     */
    private void getUserLikeData() {
        mProgressBar.setVisibility(View.VISIBLE);
        getPresenter().getUserLikeData(userId, mPageId, pageSize);
    }

    @Override
    public void onLoadDataSuccess(int type, FindResultModel resultModel) {
        // The type argument is ignored; mType already decides how results are shown.
        bindData(resultModel.items);
    }

    @Override
    public void onLoadDataFailure(int type) {
        // mPageId is left unchanged, so the next scroll to the end requests the same page again.
        mProgressBar.setVisibility(View.GONE);
    }

    private void bindData(final List<FindModel> list){
        // Returns while detached from an activity, before the progress bar is hidden.
        if (getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            scrollView.setVisibility(View.GONE);
            if (mPageId == 0) {
                forbidPull = false;
                mCommunityList.clear();
            }

            // For example, a page of 10 items sets forbidPull. A full page of 24 allows another
            // request, and an empty page changes neither the page id nor forbidPull.
            if (list.size() != pageSize) {
                //如果当前拉去的列表的size != pageSize,不允许上拉,否则,继续允许,因为可能获取的列表为空,为空的话,是不能分页的
                forbidPull = true;
            }
            mCommunityList.addAll(list);
            mPageId++;
        }

        // The message depends on type; for likes, it checks whether the profile belongs to the
        // logged-in user.
        if (mCommunityList == null || mCommunityList.size() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            switch (mType) {
                case 0:
                    errorView.setText(R.string.no_share);
                    break;
                case 1:
                    // String concatenation turns the login user id into a string for the
                    // comparison with userId.
                    String loginUserId = "" + YiSnsSdk.getUserManager().getLoginUser().userId;
                    if (loginUserId.equals(userId)) {
                        errorView.setText(R.string.no_like);
                    } else {
                        errorView.setText(R.string.remind_no_content);
                    }
                    break;
                default:
                    break;
            }
        }
        // The adapter is created on the first non-empty result and then receives the same list
        // object each time.
        if(mCommunityList != null && mCommunityList.size() != 0){
            if (adapter == null) {
                adapter = new MediaListAdapter(getActivity(), TAG);
                mRecyclerView.setAdapter(adapter);
            }
            adapter.setData(mCommunityList);
            adapter.setBg(R.drawable.default_bg_white);
        }
    }


}
