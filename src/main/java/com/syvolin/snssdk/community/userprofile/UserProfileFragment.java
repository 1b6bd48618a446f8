/*
 * Shows one user's profile header and routes taps on it to other screens. It reads the target user
 * id from the host activity's intent and asks its presenter to load that user. The result comes
 * back through an anonymous view callback into bindUserData, which fills the avatar, badge, sign
 * and counts. The page counts as the viewer's own when the logged-in user's id matches, and that
 * changes the follows label icon, what the avatar and follows taps open, and whether follow-count
 * events apply. The fragment is registered on the default EventBus from attach to detach so it
 * receives follow and user-info update events.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.event.UpdateFollowCount;
import com.syvolin.snssdk.event.UpdateUserInfo;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserProfileFragment extends BasePresentFragment<UserProfileContract.UserProfilePresenter> implements Toolbar.OnMenuItemClickListener, View.OnClickListener, Constants {
    private String userId;
    /**
     * Passed as the USER_TYPE extra so the fans-or-follows screen knows which list to show.
     */
    private String fans = "FANS";
    private String follows = "FOLLOWS";
    /**
     * Set in setUpView to true when the logged-in user's id, as a string, equals userId.
     */
    private boolean isMyselfPage;

    private LinearLayoutManager classifyManager;

    RecyclerView classifyView;

    CircleImageView mHeadShow;
    TextView mUserSign;
    TextView mFollower;
    TextView fansLabel;
    TextView mAttention;
    TextView followLabel;
    ImageView vIcon;
    LinearLayout head_layout;
    LinearLayout llFollowLayout;
    LinearLayout llAttenLayout;
    TextView tvNickName;


    String imgUrl;

    private UserInfoModel mUserInfoModel;

    /**
     * Seeded from the loaded profile, then moved up or down by UpdateFollowCount events on the
     * user's own page.
     */
    private int followCount;
    /**
     * Becomes true once a loaded profile lists "user.live" among its funs.
     */
    private boolean canLive;

    /**
     * While false, each successful bind posts a UserProfileLoadEvent.
     */
    private boolean refreshData;
    /**
     * Argument key read in onCreate; true makes the nickname view visible in setUpView.
     */
    public static final String SHOW_NICK_NAME = "showNickName";

    private boolean showNickName = false;


    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        // Success hands the model to bindUserData; failure keeps the base view's behaviour.
        return new UserProfilePresenter(new BaseUserProfileView() {

            @Override
            public void onGetUserDataSuccess(UserInfoModel userInfoModel) {
                bindUserData(userInfoModel);
            }

            @Override
            public void onGetUserDataFailure() {
                super.onGetUserDataFailure();
            }

        });
    }

    /**
     * Set true by the first successful bind.
     */
    private boolean initialed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments showNickName stays false and the nickname view keeps its layout
        // visibility.
        if (getArguments() != null) {
            showNickName = getArguments().getBoolean(SHOW_NICK_NAME, false);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View ret = inflater.inflate(R.layout.sns_fragment_user_profile, container, false);
        // Each view field is also assigned by an explicit findViewById below, so those fields do
        // not depend on binding annotations.
        ButterKnife.bind(this, ret);
        mHeadShow = ret.findViewById(R.id.head_img);
        classifyView = ret.findViewById(R.id.classify);
        vIcon= ret.findViewById(R.id.v);
        mUserSign= ret.findViewById(R.id.sign);
        mFollower= ret.findViewById(R.id.follow_count);
        mAttention= ret.findViewById(R.id.attention_count);
        fansLabel= ret.findViewById(R.id.fans_label);
        followLabel= ret.findViewById(R.id.follow_label);
        head_layout= ret.findViewById(R.id.login_layout);
        llFollowLayout= ret.findViewById(R.id.follow_layout);
        llAttenLayout= ret.findViewById(R.id.atten_layout);
        tvNickName= ret.findViewById(R.id.nick_name);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, because setUpView reads the activity's intent and finds
        // views through getActivity().
        setUpView();
    }


    private void setUpView() {
        classifyManager = new LinearLayoutManager(getActivity());
        classifyManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyView.setLayoutManager(classifyManager);
        classifyView.setItemAnimator(new DefaultItemAnimator());
        classifyView.setHasFixedSize(true);
        if (showNickName) {
            tvNickName.setVisibility(View.VISIBLE);
        }
        // The profile id comes from the activity's "CommunityModel" intent extra, not from
        // fragment arguments.
        userId = getActivity().getIntent().getStringExtra("CommunityModel");

        // Appending the id to "" turns it into text, so a login id of 42 becomes "42" and is
        // compared with the intent string; a null userId never matches.
        isMyselfPage=(""+ YiSnsSdk.getUserManager().getLoginUser().userId).equals(userId);
        if(isMyselfPage){
            Drawable selected = getResources().getDrawable(R.drawable.star);
            selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
            followLabel.setCompoundDrawables(selected,null,null,null);
            followLabel.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(),5));
        }

        // These listeners are attached through the activity's view tree, and the clicks end up in
        // onClick below.
        getActivity().findViewById(R.id.follow_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.atten_layout).setOnClickListener(this);
        // The config flag shows or hides both count blocks together.
        if(YiSnsSdk.getConfig().enableFollow){
            llFollowLayout.setVisibility(View.VISIBLE);
            llAttenLayout.setVisibility(View.VISIBLE);
        }else{
            llFollowLayout.setVisibility(View.GONE);
            llAttenLayout.setVisibility(View.GONE);
        }
        mHeadShow.setOnClickListener(this);
        // The presenter returns without a request when this is the user's own page and nobody is
        // logged in, or when userId is empty.
        getPresenter().getUserData(userId, isMyselfPage);
    }


    private void bindUserData(UserInfoModel userInfo) {
        mUserInfoModel = userInfo;
        initialed = true;
        // Any exception during binding is printed and swallowed, so the steps after it are skipped
        // and views set before it keep their new values.
        try {
            imgUrl = userInfo.realmGet$icon();
            String userName = userInfo.realmGet$name();
            String sign = userInfo.realmGet$sign();
            userInfo.realmGet$nation();
            userInfo.realmGet$gender();
            int isV = userInfo.realmGet$isV();

            // An isV of 0 or less hides the badge, 2 shows the blue badge, and any other positive
            // value shows the default badge.
            if (isV > 0) {
                vIcon.setVisibility(View.VISIBLE);
                if(isV==2){
                    vIcon.setImageResource(R.drawable.v_persional_blue);//蓝V
                }else{
                    vIcon.setImageResource(R.drawable.v_personal);
                }
            } else {
                vIcon.setVisibility(View.GONE);
            }
            YiImageLoader.loadYiImage(getActivity(), imgUrl, mHeadShow, R.drawable.head_default);
            tvNickName.setText(userName);
            // An empty sign, or the literal text "null", is replaced by the default sign string.
            mUserSign.setText(TextUtils.isEmpty(sign) || sign.equals("null") ? getResources().getString(R.string.sign_words_default) : sign);

            mFollower.setText(""+userInfo.realmGet$fans());
            fansLabel.setText(StringUtils.pluralityWords(""+userInfo.realmGet$fans(),getResources().getString(R.string.fans),false));

            followCount=userInfo.realmGet$follows();
            mAttention.setText(""+followCount);
            followLabel.setText(StringUtils.pluralityWords(""+followCount,getResources().getString(R.string.attention),false));

            // Makes the activity rebuild its options menu now that profile data is available.
            getActivity().invalidateOptionsMenu();

            showLive(userInfo);

            // refreshData is false here, so every successful bind posts a UserProfileLoadEvent
            // with the model.
            if (!refreshData) {
                EventBus.getDefault().post(new UserProfileLoadEvent(userInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLive(UserInfoModel data) {
        // A fans value of -1, or a missing funs list, skips the role scan and leaves canLive as it
        // was.
        if (data.realmGet$fans() != -1 && data.funs != null) {
            for (String role : data.funs) {
                if ("user.live".equals(role)) {
                    canLive = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            doShare();
        }
        // Returns true for every item, so every menu click counts as handled, not just share.
        return true;
    }

    private void doShare() {
        // Sharing here only records a statistics event.
        StatisticHelper.onShareH5("profile_share");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_img) {
            // On the user's own page the avatar opens account settings, or asks to log in first.
            // On another user's page it opens the avatar full screen, and imgUrl is still null if
            // no data has been bound.
            if(isMyselfPage){
                if (isLogin()) {
                    Intent intent = new Intent("action.PAGE_ACCOUNT_SETTING");
                    SnsRouter.with(getActivity()).startActivityForResult(intent, RequestCode.UPDATE_CODE);
                } else {
                    Login();
                }
            }else{
                Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                intent.putExtra("IMAGE_URL", imgUrl);
                SnsRouter.with(getActivity()).startActivity(intent);
            }
        } else if (id == R.id.follow_layout) {

            // The fans block always goes to the generic list, even on the user's own page.
            FansOrFollows(fans);
            StatisticHelper.profileFans();

        }else if (id == R.id.atten_layout) {
            // The user's own follows open the my-follows screen; another user's follows open the
            // generic list with the follows type.
            if(isMyselfPage){
                Intent intent = new Intent("action.PAGE_MY_FOLLOWS");
                intent.putExtra("USER_ID", userId);
                SnsRouter.with(getActivity()).startActivityForResult(intent, RequestCode.UPDATE_CODE);
                // Returning here skips the follow statistics call, which only the other-user
                // branch records.
                return;
            }else{
                FansOrFollows(follows);
                StatisticHelper.profileFollow();
            }
        }else if (id == R.id.login_layout) {
            if (isLogin())
                return;
            Login();
        }
    }

    private void FansOrFollows(String type) {
        // Asks to log in instead of opening the list when nobody is logged in.
        if (!isLogin()) {
            Login();
            return;
        }

        Intent intent = new Intent("action.PAGE_FANS_OR_FOLLOWS");
        intent.putExtra("USER_TYPE", type);
        intent.putExtra("USER_ID", userId);
        SnsRouter.with(getActivity()).startActivityForResult(intent, RequestCode.UPDATE_CODE);
    }

    @Subscribe
    public void onEvent(UpdateUserInfo event) {
        Logger.print("on update user info event");
        getActivity().invalidateOptionsMenu();
    }

    @Subscribe
    public void onEvent(UpdateFollowCount event) {
        Logger.print("receive update event");
        // Only the user's own page tracks follow changes. A follow from 3 gives 4; an unfollow at
        // 0 stays 0, so the count never goes below zero.
        if (event != null && isMyselfPage) {
            if (event.followed) {
                followCount++;
                mAttention.setText(""+followCount);
            }else if(followCount>0){
                --followCount;
                mAttention.setText(""+followCount);
            }
        }
    }
}
