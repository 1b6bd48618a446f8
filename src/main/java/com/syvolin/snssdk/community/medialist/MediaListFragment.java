/*
 * Shows a paged, pull-to-refresh list of community posts together with an upload progress panel,
 * acting as the view for MediaListPresenter. The data_type argument selects whether requests go to
 * the index list or the recommend list, and both are fetched twenty at a time with mPageId as the
 * page index. Results return through bindData, which either replaces the list from cache or clears
 * and appends network pages, advancing mPageId only for non-empty pages. Scrolling near the end
 * loads the next page, guarded by autoLoadId so each page is requested once. EventBus events about
 * the user and about upload tasks trigger refreshes and feed the upload queue.
 */
package com.syvolin.snssdk.community.medialist;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.event.UpdateNotificationEvent;
import com.syvolin.snssdk.event.UpdateUserInfo;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.NoAlphaItemAnimator;
import com.syvolin.snssdk.widget.SpaceItemDecoration;
import com.syvolin.snssdk.widget.UploadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaListFragment extends BasePresentFragment implements MediaListView {
    /**
     * Values for the data_type argument; anything other than DATA_INDEX, including a null string,
     * makes doRequest use the recommend list.
     */
    public static final String DATA_RECOMMENT = "DATA_RECOMMENT";
    public static final String DATA_INDEX = "DATA_INDEX";

    private LinearLayoutManager layoutManager;
    public RecyclerView mListView;
    private MediaListAdapter adapter;

    private List<IndexModel> mCommunityList;

    /**
     * Zero-based page index of the next request; reset to 0 on refresh and incremented only after
     * a non-empty network page is appended.
     */
    private int mPageId = 0;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private int lastVisibleItem;
    private View contentView;
    /**
     * Set in initView from whether a recommend JSON string is stored in preferences; decides
     * whether bindCache has anything to show.
     */
    private boolean hasLocalData = false;
    private String localJson;
    /**
     * Holds the page index already requested by the scroll trigger; while it equals mPageId,
     * further scroll events wait until bindData advances the page. -1 means no such request is
     * pending.
     */
    private int autoLoadId = -1; // 防止请求两次相同的列表
    private long loadingStart;
    private long loadingEnd;
    private TextView emptyView;
    private UploadView uploadView;

    String mDataType = DATA_RECOMMENT;

    public MediaListFragment() {
    }

    /**
     * Passes the list type through the argument bundle, which onCreate reads back.
     */
    public static MediaListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("data_type", type);
        MediaListFragment f = new MediaListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void fetchData() {
        bindCache();
        refreshData();
    }

    @Override
    protected IBasePresenter createPresenter() {
        return new MediaListPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, matching the unregister call there.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mDataType = getArguments().getString("data_type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkNetWork();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.sns_recommend_fragment_layout, container, false);
        // The cached recommend JSON is read for every list type, including DATA_INDEX.
        localJson = PreferenceUtil.getInstance().getRecommendJson();
        if (TextUtils.isEmpty(localJson)) {
            hasLocalData = false;
        } else {
            hasLocalData = true;
        }
        mSwipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_widget);
        emptyView = contentView.findViewById(R.id.error_view);
        mListView = contentView.findViewById(R.id.list_view);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new NoAlphaItemAnimator());
        mListView.addItemDecoration(new SpaceItemDecoration(true, 8));
        mListView.setHasFixedSize(true);
        uploadView = contentView.findViewById(R.id.upload_layout);
        // Kept across view recreation so existing items remain when the view is rebuilt.
        if (mCommunityList == null) {
            mCommunityList = new ArrayList<>();
        }

        // The adapter is only created when the fragment is attached to an activity; bindData later
        // calls it without a check.
        if (getActivity() != null) {
            adapter = new MediaListAdapter(getActivity());
            adapter.setPresenter(getPresenter());
            mListView.setAdapter(adapter);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from page 0 and clears the scroll guard so the first
                // page can be requested again.
                mPageId = 0;
                autoLoadId = -1;
                getPresenter().getNewShare(true);
                doRequest();
                EventBus.getDefault().post(new UpdateNotificationEvent());
                StatisticHelper.refreshCommunity(0);
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging while the very last item is visible clears the autoLoadId guard and
                // requests the current page again, so a page that failed or came back empty can be
                // retried.
                if (!mSwipeRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (adapter != null && lastVisibleItem + 1 == adapter.getItemCount()) {
                        autoLoadId = -1;
                        doRequest();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastVisibleItem is updated here and also read by onScrollStateChanged above.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    if (autoLoadId == mPageId) {
                        return;
                    }
                    // Prefetches when the last visible item is within five of the end and the user
                    // scrolls down; with 20 items, position 15 or later triggers it, and
                    // autoLoadId then blocks repeats until mPageId moves on.
                    if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                        doRequest();
                        autoLoadId = mPageId;
                        StatisticHelper.communityLoadMore(1, String.valueOf(mPageId));
                    }
                }
            }
        });

        uploadView.setOnCancelClicked(new UploadView.OnCancelClicked() {
            @Override
            public void onClick() {
                Bundle arg = new Bundle();
                arg.putString("right_button", getString(R.string.ok));
                arg.putString("left_button", getString(R.string.cancel));
                arg.putString("message", getResources().getString(R.string.sure_to_delete));
                // Asks for confirmation before cancelling the upload; only the right button calls
                // the presenter, while the left button and taps outside do nothing here.
                CustomBottomDialogFragment retryDialog = (CustomBottomDialogFragment) Fragment.instantiate(
                    getActivity(), CustomBottomDialogFragment.class.getName(), arg);
                retryDialog.setArguments(arg);
                retryDialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
                    @Override
                    public void onEmptyAreaClicked(DialogFragment fragment) {

                    }

                    @Override
                    public void onLeftClicked(DialogFragment fragment) {

                    }

                    @Override
                    public void onRightClicked(DialogFragment fragment) {
                        getPresenter().cancelClicked();
                        fragment.dismiss();
                    }
                });
                retryDialog.show(getActivity());
            }
        });

        uploadView.setOnRetryClicked(new UploadView.OnRetryClicked() {
            @Override
            public void onClick() {
                getPresenter().retryCliecked();
            }
        });
        // Asks the presenter for failed upload tasks before the first list request.
        getPresenter().getFailedTask();

        // refreshData runs here and again from fetchData, and each call issues its own page 0
        // request.
        refreshData();

        return contentView;
    }

    @Override
    public MediaListPresenter getPresenter() {
        return (MediaListPresenter) super.getPresenter();
    }

    public void getData() {
        bindCache();
        // new Handler() binds to the calling thread's looper, so doRequest runs on that thread
        // half a second after the cached items are shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //execute the task
                doRequest();
            }
        }, 500);
    }

    private void doRequest() {
        // The spinner is shown before every request and cleared in bindData or getMediaListFailed;
        // both scroll callbacks skip load-more while it is showing.
        mSwipeRefreshLayout.setRefreshing(true);
        if (DATA_INDEX.equals(mDataType)) {
            getPresenter().getMediaList(mPageId, 20);
        } else {
            getPresenter().getRecommendList(mPageId, 20);
        }

    }

    @Override
    public void getMediaListFailed() {
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // With nothing to show, the empty message replaces the list; otherwise existing items stay
        // and a toast appears only if isVisibleToUser is set.
        if (mCommunityList == null || mCommunityList.size() <= 0) {
            bindEmptyView(R.string.remind_no_content);
        } else {
            if (isVisibleToUser) {
                Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void bindData(List<IndexModel> list, boolean isFromCache) {
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // Cached data replaces the list reference directly and touches neither mPageId nor the
        // spinner, so a later network page 0 clears and refills this same list.
        if (isFromCache) {
            mCommunityList = list;
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            if (list != null && list.size() > 0) {
                // A first page replaces the current items and scrolls to the top, and later pages
                // are appended. An empty or null network list leaves both items and mPageId
                // unchanged, so the next scroll asks for the same page.
                if (mPageId == 0) {
                    mListView.scrollToPosition(0);
                    mCommunityList.clear();
                }
                mCommunityList.addAll(list);
                mPageId += 1;
            }
        }
        if (mCommunityList == null || mCommunityList.size() <= 0) {
            bindEmptyView(R.string.remind_no_content);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.setData(mCommunityList);
    }

    public void refreshData() {
        // Resets paging and the scroll guard before requesting page 0.
        mPageId = 0;
        autoLoadId = -1;
        getPresenter().getNewShare(false);
        doRequest();
    }

    private void bindCache() {
        //绑定缓存数据
        if (hasLocalData) {
            List<IndexModel> list = IndexModel.parse(localJson);
            bindData(list, true);
        }
    }


    private void checkNetWork() {
    }


    /**
     * Shows the message only when no cached JSON exists; otherwise hides it, since cached items
     * are on screen.
     */
    private void bindNoNetEmptyView(int stringId) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (!hasLocalData) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(stringId);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    private void bindEmptyView(int stringId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(stringId);
    }

    /**
     * Every UpdateUserInfo event, including a null one, reloads the list from page 0.
     */
    @Subscribe
    public void onEvent(UpdateUserInfo event) {
        if (event != null && event.type == UpdateUserInfo.LOGOUT) {
            refreshData();
        } else {
            refreshData();
        }
    }

    @Subscribe
    public void onEvent(UploadTaskEvent event) {
        // Events without an argument are ignored; otherwise the argument is queued with the
        // presenter.
        if (event.argument != null) {
            getPresenter().addUploadTask(event.argument);
        }
    }

    @Override
    public void updateUploadStatus(String status, boolean success) {
        if (uploadView != null) {
            // Any status update makes the upload panel visible, whether it reports success or
            // failure.
            updateUploadView(true);
            if (success) {
                uploadView.setUploadStatus(status);
            } else {
                uploadView.setFailStatus(status);
            }
        }
    }

    @Override
    public void updatePlayIcon(boolean isVideo) {
        if (uploadView != null) {
            uploadView.showPlayIcon(isVideo);
        }
    }

    @Override
    public void updateThumb(String thumb) {
        if (uploadView != null) {
            YiImageLoader.loadFileImage(getActivity(), thumb, uploadView.getThumbView(), R.drawable.default_bg_white);
        }
    }

    @Override
    public void updateProgress(int percent) {
        if (uploadView != null) {
            uploadView.setProgress(percent);
        }
    }

    @Override
    public void onUploadSuccess(int type) {
        //刷新
        if (getActivity() == null) {
            Logger.print("activity is null");
            return;
        }
        if (uploadView != null) {
            updateUploadView(false);
            uploadView.setProgress(0);
        }

        //显示提示
        int stringId = R.string.share_community_success;
        // The China video message is chosen only when all three conditions hold: a China user, a
        // video upload and review enabled; every other case uses the general success message.
        if (YiSnsSdk.getUserManager().isChinaUser() && type == BaseModel.MEDIA_TYPE_VIDEO && YiSnsSdk.enableReview) {
            stringId = R.string.china_share_video_success;
        }
        // After the panel is hidden and reset, the presenter's doUpload is called, then the list
        // reloads from page 0 so the new post can appear.
        getPresenter().doUpload();
        Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_SHORT).show();
        refreshData();
    }

    @Override
    public void onUploadFailed(String message) {
        if (getActivity() == null) {
            Logger.print("activity is null");
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUploadView(boolean show) {
        if (uploadView != null) {
            if (show) {
                uploadView.setVisibility(View.VISIBLE);
            } else {
                uploadView.setVisibility(View.GONE);
            }
        }
        // A task parked on the NotificationModel singleton is handed to the presenter and then
        // cleared, so it is queued only once; an UploadTaskEvent with no argument set here is then
        // posted.
        if (NotificationModel.getInstance().argument != null) {
            UploadTaskEvent event = new UploadTaskEvent();
            getPresenter().addUploadTask(NotificationModel.getInstance().argument);
            NotificationModel.getInstance().argument = null;
            EventBus.getDefault().post(event);
        }
    }
}
