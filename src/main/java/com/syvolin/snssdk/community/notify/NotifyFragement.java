/*
 * Shows one kind of notification as a paged list with pull-to-refresh, gets each page from
 * NotifyPresenterImpl, and draws the rows through the inner MessageAdapter. pageId is the shared
 * paging state. A refresh or refreshData sets it to 0, getNotifyList sends it to the presenter,
 * setNotifyData moves it forward after a page with rows, and the scroll listener uses autoLoadId
 * so it asks for each next page only once. Each row is wrapped in a SwipeItemLayout, so a long
 * press opens a delete button. The delete goes through the presenter, and the row kept in
 * mNotifyModel is removed when the server confirms. notifyType picks both the request and the
 * unread count shown in the header TextView, so setNotifyType has to run before the first load.
 */
package com.syvolin.snssdk.community.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.notify.widget.SwipeItemLayout;
import com.syvolin.snssdk.community.notify.widget.SwipeListView;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateNotificationEvent;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.model.NotifyModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class NotifyFragement extends BasePresentFragment<NotifyContract.Presenter> implements AdapterView.OnItemClickListener, NotifyContract.View, AdapterView.OnItemLongClickListener {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeListView mNotifyListView;
    /**
     * Backing list for the adapter. Indexes here are ListView positions minus the header row, when
     * one is shown.
     */
    private List<NotifyModel> mMessageList = new ArrayList<>();

    private MessageAdapter messageAdapter;

    private TextView noContentView;
    /**
     * Type codes passed to the presenter as the request type; TYPE_ALL makes the presenter merge
     * the comment, praise and system pages.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_PRAISE = 3;
    public static final int TYPE_SYSTEM = 4;

    /**
     * TYPE_ALL is the default; setHead leaves the header unchanged for it.
     */
    private int notifyType = TYPE_ALL;

    /**
     * The next page to request; 0 means the first page, which makes setNotifyData replace the list
     * rather than append to it.
     */
    private int pageId = 0;
    /**
     * The page number the scroll listener last asked for; -1 means none, so the next time the list
     * is scrolled close enough to its end a load starts.
     */
    private int autoLoadId = -1;

    /**
     * The row whose delete request is in flight. deleteNotifySuccess removes this object, so a
     * second delete started before the first answers replaces it.
     */
    private NotifyModel mNotifyModel;

    private View contentView;
    private TextView headView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setNotifyType(int type) {
        this.notifyType = type;
    }

    public int getNotifyType() {
        return notifyType;
    }

    /**
     * Chooses the plural or singular string by count: 3 uses new_messages with 3, while 1 (or 0)
     * uses new_message.
     */
    private String getCount(int count) {
        if (count > 1) {
            return String.format(getString(R.string.new_messages), count);
        } else {
            return String.format(getString(R.string.new_message), count);
        }
    }

    /**
     * A positive count sets the text and adds the header only if the list has none yet, so
     * repeated calls don't stack headers. A count of zero or less removes it.
     */
    private void updateCount(int count) {
        if (count > 0) {
            headView.setText(getCount(count));
            if (mNotifyListView.getHeaderViewsCount() == 0) {
                mNotifyListView.addHeaderView(headView);
            }
        } else {
            mNotifyListView.removeHeaderView(headView);
        }
    }

    /**
     * Returns when the fragment is detached, because getCount calls getString, which needs a host.
     * Each typed tab reads its own counter from the NotificationModel singleton.
     */
    public void setHead() {
        if (getActivity() == null) {
            return;
        }
        switch (notifyType) {
            case TYPE_COMMENT:
                updateCount(NotificationModel.getInstance().commentCnt);
                break;
            case TYPE_FOLLOW:
                updateCount(NotificationModel.getInstance().followCnt);
                break;
            case TYPE_PRAISE:
                updateCount(NotificationModel.getInstance().likeCnt);
                break;
            case TYPE_SYSTEM:
                updateCount(NotificationModel.getInstance().systemCnt);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.sns_fragment_community_notify, container, false);
        // The header is inflated without a parent so updateCount can add it to and remove it from
        // the ListView at any time.
        headView = (TextView) inflater
                .inflate(R.layout.sns_notify_head_view, null);

        noContentView = (TextView) contentView.findViewById(R.id.error_view);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) contentView
                .findViewById(R.id.swipe_refresh_widget);
        mNotifyListView = (SwipeListView) contentView
                .findViewById(R.id.lvCommunityMsgList);
        mNotifyListView.setOnItemClickListener(this);
        mNotifyListView.setOnItemLongClickListener(this);
        messageAdapter = new MessageAdapter(getActivity());
        mNotifyListView.setAdapter(messageAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 makes setNotifyData clear the old rows before adding the
                // fresh ones.
                pageId = 0;
                getNotifyList();
            }
        });
        // Page loads after the first are driven only by loadListener.
        mNotifyListView.setOnScrollListener(loadListener);
        return contentView;
    }

    /**
     * Null-checked because results can arrive before onCreateView has found the layout.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }


    /**
     * Loads from the current pageId without resetting it, so a first call requests page 0.
     */
    @Override
    public void fetchData() {
        L.d("fetchData .... notifyType= " + notifyType);
        getNotifyList();
    }

    @Override
    protected NotifyContract.Presenter createPresenter() {
        return new NotifyPresenterImpl(this);
    }


    public void refreshData() {
        pageId = 0;
        getNotifyList();
    }


    /**
     * The spinner is turned on before the request. The scroll listener checks isRefreshing, so
     * this also blocks another auto-load until a success or failure turns the spinner off.
     */
    public void getNotifyList() {
        setRefreshing(true);
        getPresenter().getNotifyList(getNotifyType(), pageId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The header row is a plain TextView, while item rows are SwipeItemLayout, so the view's
        // class tells them apart.
        if (view instanceof TextView) {//head view
            Logger.print("head view, return");
            return;
        }
        SwipeItemLayout swipeItemLayout = (SwipeItemLayout) view;
        // Tapping a row whose menu is open only closes that menu and does not navigate.
        if (swipeItemLayout.isOpen()) {
            swipeItemLayout.smoothCloseMenu();
        } else {
            boolean isClosed = mNotifyListView.smoothCloseMenu();
            // If another row's menu was closing, navigation waits 300 ms so the close animation
            // can finish first; otherwise it is posted with no delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // ListView positions count the header. For example, with the header shown, a
                    // tap at position 3 reads mMessageList index 2.
                    int newPosition = position;
                    if (mNotifyListView.getHeaderViewsCount() > 0) {
                        newPosition -= 1;
                    }
                    NotifyModel nm = mMessageList.get(newPosition);
                    // Check-failed and system items open nothing.
                    if (nm.type != NotifyModel.NOTIFY_CHECK_NO_PASS && nm.type != NotifyModel.NOTIFY_SYSTEM) {
                        Intent intent;

                        // Follow items open the follower's profile, with userId sent as a string
                        // extra; other types open the media detail by mediaId.
                        if (nm.type != NotifyModel.NOTIFY_ATTENTION) {
                            intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                            intent.putExtra("CommunityModel", nm.mediaId);
                        } else {
                            intent = new Intent("action.PAGE_USER_PROFILE");
                            intent.putExtra("CommunityModel", nm.userId + "");

                        }
                        SnsRouter.with(getContext()).startActivity(intent);
                    }

                }
            }, isClosed ? 300 : 0);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the swipe menu at that position; returning true consumes the press so no item
        // click follows.
        mNotifyListView.smoothOpenMenu(position);
        return true;
    }

    /**
     * A page with rows is appended and pageId advances; when pageId is 0 the list is cleared first
     * and the header recounted. An empty first page clears the list and shows the no-content
     * view; an empty later page leaves the list and pageId as they are. The update event is posted
     * for every result, empty or not.
     */
    public void setNotifyData(List<NotifyModel> list) {
        setRefreshing(false);
        UpdateNotificationEvent updateNotificationEvent = new UpdateNotificationEvent();
        EventBus.getDefault().post(updateNotificationEvent);

        if (list != null && list.size() > 0) {
            if (pageId == 0) {
                mMessageList.clear();
                // autoLoadId must be reset here. For example, if it was 1 before a refresh, pageId
                // becomes 1 again after this page, and without the reset the scroll listener would
                // never request page 1.
                autoLoadId = -1;
                setHead();
            }
            mMessageList.addAll(list);

            if (mMessageList.size() > 0) {
                pageId++;
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (noContentView != null) {
                    noContentView.setVisibility(View.GONE);
                }
            } else {
                if (noContentView != null) {
                    noContentView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (pageId == 0) {
                mMessageList.clear();
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (noContentView != null) {
                    noContentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Sends the fragment's notifyType, not the item's own type, along with the item key.
     */
    private void deleteNotify(String key, int type) {
        getPresenter().deleteNotify(key, type);
    }


    /**
     * Draws mMessageList as rows, each wrapped in a SwipeItemLayout with a delete view. The delete
     * button calls onButtonDelete with the position stored by setMenuViewTag.
     */
    public class MessageAdapter extends BaseAdapter implements SwipeItemLayout.OnButtonDeleteListener {
        private LayoutInflater mInflater;

        public MessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setHeaderView(View head) {
            Logger.print("data set changed");
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessageList == null ? 0 : mMessageList.size();
        }

        /**
         * No item or id is given out; clicks and deletes read mMessageList directly by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the MsgHolder stored as the row's tag. The image, arrow and content visibilities
         * are reset before the per-type binding, so a recycled row does not keep the previous
         * item's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsgHolder mh = null;
            View itemView = null;
            if (convertView == null) {
                mh = new MsgHolder();
                itemView = mInflater.inflate(R.layout.sns_activity_community_message_item, null);
                mh.mUserIcon = (ImageView) itemView.findViewById(R.id.ivUserIcon);
                mh.contentLayout = itemView.findViewById(R.id.content_layout);
                mh.mUserDesc = (TextView) itemView.findViewById(R.id.tvUserDesc);
                mh.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
                mh.mMessageImage = (ImageView) itemView.findViewById(R.id.ivMessageImage);
                mh.ivRightArrow = (ImageView) itemView.findViewById(R.id.ivRightArrow);
                mh.content = (TextView) itemView.findViewById(R.id.tvContent);
                View deleteView = mInflater.inflate(R.layout.sns_activity_community_notify_delete_layout, null);
                // The inflated row is replaced by its SwipeItemLayout wrapper, and the tag goes on
                // the wrapper because that is the view ListView later passes back as convertView.
                itemView = new SwipeItemLayout(getActivity(), itemView, deleteView);
                ((SwipeItemLayout) itemView).setOnButtonDeleteListener(this);
                itemView.setTag(mh);
            } else {
                itemView = convertView;
                mh = (MsgHolder) itemView.getTag();
            }
            if (itemView instanceof TextView) {
                return itemView;
            }
            // the delete button reports this position back through onButtonDelete
            ((SwipeItemLayout) itemView).setMenuViewTag(position);
            final NotifyModel nm = mMessageList.get(position);
            if (nm.type != NotifyModel.NOTIFY_ATTENTION && nm.type != NotifyModel.NOTIFY_SYSTEM) {
                mh.mMessageImage.setVisibility(View.VISIBLE);
                YiImageLoader.loadYiImage(getActivity(), nm.thumbnail, mh.mMessageImage, R.drawable.default_bg_white);
            } else {
                mh.mMessageImage.setVisibility(View.GONE);
            }

            mh.ivRightArrow.setVisibility(View.GONE);
            mh.content.setVisibility(View.GONE);

            // Public messages use the item's own icon, description and createdTime, and clicking
            // the content area navigates. When action is "url" it opens the web view with linkUrl;
            // otherwise it opens the media detail.
            if (nm.type == NotifyModel.NOTIFY_PUBLIC_MSG) {
                //系统通知
                YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, R.drawable.ic_notify_default);
                mh.mMessageImage.setVisibility(View.GONE);
                mh.ivRightArrow.setVisibility(View.VISIBLE);
                mh.mUserDesc.setText(nm.description);
                mh.tvTime.setText(DateUtil.formatLong2String(nm.createdTime, "MM/dd HH:mm"));
                mh.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        String action = nm.action;

                        try {
                            if ("url".equals(action)) {
                                intent = new Intent("action.PAGE_PAGE_WEBVIEW");
                                intent.putExtra("url", nm.linkUrl);
                                intent.putExtra("title", "");
                                SnsRouter.with(getContext()).startActivity(intent);

                            } else {
                                intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                                intent.putExtra("CommunityModel", nm.mediaId);
                                SnsRouter.with(getContext()).startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The click is reported to publicMsgStics even when starting the activity
                        // threw, since the catch above swallows that error.
                        RetrofitSourceData.getInstance().publicMsgStics(String.valueOf(nm.id)).subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object o) {
                                L.d("消息点击统计成功");
                            }
                        });
                    }
                });
            } else {
                // A name longer than 15 characters keeps its first 15 and gets "..." added; for
                // example, a 20-character name is shown as 18 characters.
                String userName = nm.userName;
                if (userName != null && userName.length() > 15) {
                    userName = userName.substring(0, 15) + "...";
                }
                // The length is taken after truncation, so the coloured span matches the name as
                // displayed; a null name gives 0 and colours nothing.
                int userNameLength = userName == null ? 0 : userName.length();

                if (nm.type == NotifyModel.NOTIFY_CHECK_PASS) {//视频转码成功
                    mh.mUserDesc.setText(R.string.video_success_notification);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, TextUtils.isEmpty(nm.userIcon) ?
                            R.drawable.ic_launcher : R.drawable.head_default);
                } else if (nm.type == NotifyModel.NOTIFY_CHECK_NO_PASS) {//视频转码失败
                    mh.mUserDesc.setText(R.string.video_fail_notification);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, TextUtils.isEmpty(nm.userIcon) ?
                            R.drawable.ic_launcher : R.drawable.head_default);
                } else if (nm.type == NotifyModel.NOTIFY_LIKE) {
                    String wholeString = String.format(getString(R.string.like_notification),
                            userName,
                            NotifyModel.MEDIA_TYPE_VIDEO == nm.mediaType ? getString(R.string.video_notification) : getString(R.string.photo));
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(wholeString);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color));
                    // Colours the first userNameLength characters, which covers the name only when
                    // the format string starts with it.
                    spanStr.setSpan(span, 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    mh.mUserDesc.setText(spanStr);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, TextUtils.isEmpty(nm.userIcon) ?
                            R.drawable.ic_launcher : R.drawable.head_default);
                } else if (nm.type == NotifyModel.NOTIFY_COMMENT) {
                    String wholeString = String.format(getString(R.string.comment_notification),
                            userName,
                            NotifyModel.MEDIA_TYPE_VIDEO == nm.mediaType ? getString(R.string.video_notification) : getString(R.string.photo));
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(wholeString);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color));
                    spanStr.setSpan(span, 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    mh.mUserDesc.setText(spanStr);
                    mh.content.setText(nm.commentContent);
                    mh.content.setVisibility(View.VISIBLE);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, TextUtils.isEmpty(nm.userIcon) ?
                            R.drawable.ic_launcher : R.drawable.head_default);
                } else if (nm.type == NotifyModel.NOTIFY_REPLAY) {
                    String text = String.format(getString(R.string.reply_notification), userName);
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color));
                    spanStr.setSpan(span, 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mh.mUserDesc.setText(spanStr);
                    mh.content.setText(nm.commentContent);
                    mh.content.setVisibility(View.VISIBLE);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, TextUtils.isEmpty(nm.userIcon) ?
                            R.drawable.ic_launcher : R.drawable.head_default);
                } else if (nm.type == NotifyModel.NOTIFY_ATTENTION) {
                    String text = String.format(getString(R.string.follow_notification), userName);
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color));
                    spanStr.setSpan(span, 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    mh.mUserDesc.setText(spanStr);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, R.drawable.ic_launcher);
                } else if (nm.type == NotifyModel.NOTIFY_CHECK_PASS || nm.type == NotifyModel.NOTIFY_CHECK_NO_PASS) {
                    mh.mUserDesc.setText(nm.writer);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, TextUtils.isEmpty(nm.userIcon) ?
                            R.drawable.ic_launcher : R.drawable.head_default);
                } else {
                    mh.mUserDesc.setText(nm.writer);
                    YiImageLoader.loadYiImage(getActivity(), nm.userIcon, mh.mUserIcon, R.drawable.head_default);
                }
                // Non-public rows format nm.time through DateUtil2, unlike the createdTime pattern
                // used for public messages.
                mh.tvTime.setText(DateUtil2.getCommunityTime(getActivity(), nm.time));
                mh.mUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nm.type == NotifyModel.NOTIFY_SYSTEM) {
                            Logger.print("no need to jump");
                            return;
                        }
                        // Ids below 1 are treated as missing, and tapping the avatar does nothing.
                        if (nm.userId < 1) {
                            Logger.print("user id incorrect");
                            return;
                        }
                        Intent intent = new Intent("action.PAGE_USER_PROFILE");
                        intent.putExtra("CommunityModel", nm.userId + "");
                        SnsRouter.with(getContext()).startActivity(intent);
                    }
                });
            }

            return itemView;
        }

        @Override
        public void onButtonDelete(int position) {
            if (mMessageList == null || position >= mMessageList.size()) {
                return;
            }
            mNotifyModel = mMessageList.get(position);
            if (mNotifyModel != null) {
                deleteNotify(mNotifyModel.key, notifyType);
            }
        }

    }


    /**
     * View references for one row, cached as the row's tag so getView does not repeat
     * findViewById.
     */
    public class MsgHolder {
        public ImageView mUserIcon;
        public ImageView mMessageImage, ivRightArrow;
        public TextView mUserDesc, tvTime, content;
        public View contentLayout;
    }

    AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page when the list holds more than 10 rows and the last visible row
            // is within 5 of the end, with no load running. For example, total 20, first 12 and 4
            // visible gives 16 >= 15, so it loads.
            if (autoLoadId != pageId && totalItemCount > 10
                    && firstVisibleItem + visibleItemCount >= totalItemCount - 5 && !mSwipeRefreshLayout.isRefreshing()) {
                // Records the page before requesting it, so later scroll events for the same page
                // do not request it again. After a failed load pageId is unchanged, so scrolling
                // does not retry it until a refresh.
                autoLoadId = pageId;
                //load more
                getNotifyList();
            }
        }
    };

    /**
     * Failure leaves the list and pageId as they were and shows a toast only while the fragment is
     * attached.
     */
    @Override
    public void getNotifyListFailure(String msg) {
        setRefreshing(false);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getNotifyListSuccess(List<NotifyModel> data) {
        setRefreshing(false);
        setNotifyData(data);
    }

    @Override
    public void deleteMofityFailure() {
        Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteNotifySuccess() {
        // Removes the object saved by onButtonDelete; the no-content text is shown once the last
        // row is gone.
        mMessageList.remove(mNotifyModel);
        messageAdapter.notifyDataSetChanged();
        if (mMessageList.size() == 0) {
            noContentView.setVisibility(View.VISIBLE);
            noContentView.setText(getString(R.string.remind_no_content));
        }
    }
}
