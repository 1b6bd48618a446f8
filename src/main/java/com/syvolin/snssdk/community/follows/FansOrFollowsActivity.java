/*
 * Shows a paged list of the fans or the followed users of the user id passed in the intent.
 * USER_TYPE chooses which list to show and sets isFollowed, which later refreshes and page loads
 * follow. Each request asks for page pageId, pageSize rows at a time. bindData merges the response
 * into currList and advances pageId, and FansAdapter draws currList in the ListView.
 * Pull-to-refresh restarts at page 0, and scrolling near the end requests the next page. Row
 * buttons follow or unfollow: unfollowing asks for confirmation first, and each change posts an
 * UpdateFollowCount event.
 */
package com.syvolin.snssdk.community.follows;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateFollowCount;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.CircleImageView;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows are drawn from the shared currList, and pageId always names the next page to request.
 */
public class FansOrFollowsActivity extends BaseActivity implements Constants {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView noContentView;
    private ListView listView;
    private CustomTitleBar titleBar;
    private List<FansModel> currList;
    private FansAdapter adapter;
    private String userType;
    private String myslfUserId;
    /**
     * Decides whether refresh and auto-load call getFollowList (true) or getFansList (false). init
     * sets it from USER_TYPE.
     */
    boolean isFollowed = false;
    /**
     * When true, notifyChange returns an OK result carrying the UPDATE extra; it starts false.
     */
    boolean hasChangeData = false;
    private final int FOLLOW = 0;
    private final int FANS = 1;
    /**
     * Zero-based page to request next. bindData increments it after each non-empty page, and
     * pull-to-refresh resets it to 0.
     */
    private int pageId = 0;
    // Remembers the pageId a load was last started for, so scroll events during that load do
    // not request the same page again. A non-empty page moves pageId on and allows the next
    // load. After an empty page the ids stay equal and no further auto-load happens. A page 0
    // with rows resets it.
    private int autoLoadId = -1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_attention_layout);
        init();
    }

    private void init() {

        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        // Only the exact values "FANS" and "FOLLOWS" start a load and set a title. A missing or
        // different USER_TYPE leaves the list empty until the user refreshes, which then loads
        // fans because isFollowed stays false.
        userType = getIntent().getStringExtra("USER_TYPE");
        myslfUserId = getIntent().getStringExtra("USER_ID");
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        noContentView = (TextView) findViewById(R.id.error_view);
        listView = (ListView) findViewById(R.id.list);

        if (currList == null) {
            currList = new ArrayList<>();
        }
        if (userType != null) {
            if (userType.equals("FANS")) {
                titleBar.setMiddleTitle(R.string.fans);
                getFansList(myslfUserId);
                isFollowed = false;

            } else if (userType.equals("FOLLOWS")) {
                titleBar.setMiddleTitle(R.string.attention);
                getFollowList(myslfUserId);
                isFollowed = true;

            }
        }
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });



        // Resetting pageId to 0 makes bindData clear currList and autoLoadId when the fresh first
        // page arrives, so old rows are replaced, not appended to.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                pageId = 0;
                if (isFollowed) {
                    getFollowList(myslfUserId);

                } else {
                    getFansList(myslfUserId);
                }
            }
        });

        listView.setOnScrollListener(loadListener);
    }

    /**
     * With rows: page 0 replaces the list, a later page appends to it, and pageId advances either
     * way. Without rows: page 0 clears the list and shows the empty message for the given type,
     * while a later page changes nothing, so pageId stays put. The adapter is created on the first
     * response and is notified after every response.
     */
    private void bindData(List<FansModel> bean, int type) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (bean != null && bean.size() > 0) {
            noContentView.setVisibility(View.GONE);
            if (pageId == 0) {
                currList.clear();
                autoLoadId = -1;
            }
            currList.addAll(bean);
            pageId++;
        } else {
            if (pageId == 0) {
                currList.clear();
                noContentView.setVisibility(View.VISIBLE);
                if (type == FOLLOW) {
                    noContentView.setText(R.string.no_follow);
                } else if (type == FANS) {
                    noContentView.setText(R.string.no_fans);
                }
            }
        }
        if (adapter == null) {
            adapter = new FansAdapter(this);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }

    // loads the next page once the end of the list is reached
    AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Needs more than 10 rows, and the last visible row to be at or next to the end. For
            // example, with 20 rows, firstVisibleItem 12 and 8 visible gives 20 >= 19. With pageId
            // 1 and autoLoadId -1, this requests page 1.
            if (autoLoadId != pageId && totalItemCount > 10 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                // While refreshing is true a request is still outstanding, because both loaders
                // set it on start and clear it when they respond. That skips an overlapping load.
                if (mSwipeRefreshLayout.isRefreshing()) {

                } else {
                    mSwipeRefreshLayout.setRefreshing(true);
                    autoLoadId = pageId;
                    if (isFollowed) {
                        FansOrFollowsActivity.this.getFollowList(myslfUserId);
                        return;
                    }
                    FansOrFollowsActivity.this.getFansList(myslfUserId);
                    return;
                }
            }
        }
    };

    /**
     * Requests page pageId of the users that userId follows. Success goes to bindData as FOLLOW.
     * Failure only stops the spinner, leaving pageId and currList as they were.
     */
    public void getFollowList(String userId) {
        mSwipeRefreshLayout.setRefreshing(true);
        RetrofitSourceData.getInstance().getFollows(userId, pageId, pageSize).subscribe(result -> {
            bindData(result.items, FOLLOW);
        }, throwable -> {
            throwable.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Same as getFollowList, but for the user's fans, with responses bound as FANS.
     */
    public void getFansList(String userId) {
        mSwipeRefreshLayout.setRefreshing(true);
        RetrofitSourceData.getInstance().getFans(userId, pageId, pageSize).subscribe(result -> {
            bindData(result.items, FANS);
        }, throwable -> {
            throwable.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Sets the RESULT_OK result only when hasChangeData is set; it finishes the activity in every
     * case.
     */
    private void notifyChange() {
        if (hasChangeData) {
            Intent data = getIntent();
            data.putExtra(RequestCode.UPDATE, RequestCode.UPDATE);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Draws one currList entry per row. getItem and getItemId are not used to supply data: rows
     * read currList directly by position.
     */
    private class FansAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public FansAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return currList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            // Inflates and looks up the views only when no recycled row is given. A recycled row
            // brings its ViewHolder back through the view tag.
            if (rowView == null) {
                viewHolder = new ViewHolder();
                rowView = mLayoutInflater.inflate(R.layout.sns_user_list_item, null);
                viewHolder.img = (CircleImageView) rowView.findViewById(R.id.head_show);
                viewHolder.name = (TextView) rowView.findViewById(R.id.fans_name);
                viewHolder.sign = (TextView) rowView.findViewById(R.id.sign);
                viewHolder.attention = (ImageView) rowView.findViewById(R.id.attention_button);
                viewHolder.isV = (ImageView) rowView.findViewById(R.id.v);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            final FansModel bean = currList.get(position);
            if (bean != null) {
                viewHolder.name.setText(bean.name);
                // An empty or null sign falls back to the default signature text.
                if(TextUtils.isEmpty(bean.sign)){
                    viewHolder.sign.setText(R.string.sign_words_default);
                }else{
                    viewHolder.sign.setText(bean.sign);
                }
                // Resets to the default head before loading, so a reused row does not show the
                // previous user's avatar while the new one loads.
                viewHolder.img.setImageResource(R.drawable.head_default);
                YiImageLoader.loadYiImage(FansOrFollowsActivity.this,bean.icon,viewHolder.img,R.drawable.head_default);
                int isv = bean.isv;
                if (isv > 0) {
                    viewHolder.isV.setVisibility(View.VISIBLE);
                    if (isv == 2) {
                        viewHolder.isV.setImageResource(R.drawable.v_persional_blue);
                    } else {
                        viewHolder.isV.setImageResource(R.drawable.v_personal);
                    }
                } else {
                    viewHolder.isV.setVisibility(View.GONE);
                }
            }
            if (bean.status == FansModel.JIAGUANZHU) {
                bean.status = FansModel.JIAGUANZHU;
                setButtonStatus(viewHolder.attention, FansModel.JIAGUANZHU);
            } else if (bean.status == FansModel.YIGUANZHU) {
                setButtonStatus(viewHolder.attention, FansModel.YIGUANZHU);
            } else if (bean.status == FansModel.MYSELF) {
                setButtonStatus(viewHolder.attention, FansModel.MYSELF);
            }
            // A row whose userId is 1 is forced to status -2, which setButtonStatus hides.
            if (bean.userId==1) {
                bean.status = -2;
                setButtonStatus(viewHolder.attention, bean.status);
            }
            final FansOrFollowsActivity.ViewHolder finalViewHolder = viewHolder;
            // A followed user needs confirmation before being unfollowed. A not-followed user is
            // followed at once, and the row switches to followed before the server answers. Other
            // statuses do nothing on click.
            viewHolder.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.status == FansModel.YIGUANZHU) {
                        shownDialog(finalViewHolder.attention, bean);
                    } else if (bean.status == FansModel.JIAGUANZHU) {
                        followTo(bean.userId, true);
                        bean.status = FansModel.YIGUANZHU;
                        setButtonStatus(finalViewHolder.attention, FansModel.YIGUANZHU);
                    }
                }
            });
            setButtonStatus(viewHolder.attention, bean.status);
            // Compares the row's numeric id as a string with the logged-in user's id. The user's
            // own row gets a disabled button.
            if(String.valueOf(bean.userId).equals(YiSnsSdk.getUserManager().getLoginUser().userId)){
                viewHolder.attention.setEnabled(false);
            } else {
                viewHolder.attention.setEnabled(true);
            }
            // Opens the user's profile through SnsRouter, passing the userId as a string in the
            // CommunityModel extra.
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openPage = new Intent("action.PAGE_USER_PROFILE");
                    openPage.putExtra("CommunityModel", bean.userId + "");
                    SnsRouter.with(FansOrFollowsActivity.this).startActivity(openPage);
                }
            });
            return rowView;
        }
    }

    /**
     * Caches one row's views; the holder is stored as the row view's tag.
     */
    public  class ViewHolder {
        public CircleImageView img;
        public TextView name;
        public TextView sign;
        public ImageView isV;
        public ImageView attention;
    }

    /**
     * Maps a status to the button: followed and not-followed show their icons, while MYSELF and -2
     * hide it. Any other value leaves the button's visibility and image as they were.
     */
    private void setButtonStatus(ImageView button, int status) {
        if (status == FansModel.YIGUANZHU) {
            button.setVisibility(View.VISIBLE);
            button.setImageResource(R.drawable.ic_followed);
        } else if (status == FansModel.JIAGUANZHU) {
            button.setVisibility(View.VISIBLE);
            button.setImageResource(R.drawable.ic_follow);
        } else if (status == FansModel.MYSELF) {
            button.setVisibility(View.GONE);
        } else if (status == -2) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog, sends the follow or unfollow request, and dismisses the dialog on
     * success or failure. Only on success does it post UpdateFollowCount with the follow flag.
     * Callers have already updated the row's status, and this method does not change that status
     * on failure.
     */
    public void followTo(long uid, boolean follow) {
        showDialog();
        RetrofitSourceData.getInstance().follow(uid + "", follow).subscribe(aVoid -> {
            Logger.print("send event " + follow);
            EventBus.getDefault().post(new UpdateFollowCount(follow));
            disDialog();
        }, throwable -> {
            disDialog();
        });
    }

    /**
     * Builds a bottom dialog from message, right_button and left_button strings. The right button
     * unfollows the user and marks the row not-followed. The left button or a tap outside only
     * dismisses the dialog.
     */
    public void shownDialog(View attentionButton, final FansModel bean) {
        Bundle mBundle = new Bundle();
        mBundle.putString("message", getString(R.string.stop_attention_the_user));
        mBundle.putString("right_button", getString(R.string.stop_attention));
        mBundle.putString("left_button", getString(R.string.cancel));
        CustomBottomDialogFragment mDimPanelFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this, CustomBottomDialogFragment.class.getName(), mBundle);
        mDimPanelFragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onLeftClicked(DialogFragment mFragment) {
                mFragment.dismiss();
            }

            @Override
            public void onRightClicked(DialogFragment mFragment) {
                mFragment.dismiss();
                followTo(bean.userId, false);
                // attentionButton is the row's attention button, passed in from the click handler.
                setButtonStatus((ImageView) attentionButton, FansModel.JIAGUANZHU);
                bean.status = FansModel.JIAGUANZHU;
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment mFragment) {
                mFragment.dismiss();
            }
        });

        mDimPanelFragment.show(this);

    }
}
