/*
 * Binds SearchUserModel users to rows, each with an avatar, a verification badge, a name, a share
 * count, up to four recent media thumbnails and a follow button. setData replaces the list and
 * redraws everything. onBindViewHolder fills each row from its model and sets up the follow
 * button, which changes isFollow on the model in place and sends the change through
 * AdapterPresenter. Following happens at once with a short animation, while unfollowing first asks
 * for confirmation in a bottom dialog. Taps on the row and its thumbnails go through
 * ViewHolder.onClick to a handler built in onCreateViewHolder, which opens profile or media detail
 * pages through SnsRouter.
 */
package com.syvolin.snssdk.community.tag.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.Medias;
import com.syvolin.snssdk.model.SearchUserModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.util.List;

public class TagUserAdapter extends RecyclerView.Adapter<TagUserAdapter.ViewHolder> implements Constants {

    /**
     * The caller's list is stored, not copied, and stays null until setData runs; getItemCount
     * treats null as an empty list.
     */
    private List<SearchUserModel> mList;
    /**
     * An Activity is needed for routing, string lookups, thumbnail sizing and showing the dialog.
     * The constructor cast throws ClassCastException for any other Context.
     */
    private Activity mActivity;
    /**
     * A single presenter serves the follow and unfollow calls of every row.
     */
    private final AdapterPresenter mTagDetailAdapterPresenter;

    public TagUserAdapter(Context context) {
        mActivity = (Activity) context;
        mTagDetailAdapterPresenter = new AdapterPresenter();
    }

    /**
     * This redraws every row without diffing, and passing null leaves the adapter with zero items.
     */
    public void setData(List<SearchUserModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public TagUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sns_tag_user_item_layout, parent,
                false);
        // Each holder gets its own handler. The handler receives only models and positions, so it
        // routes by the ids carried in them.
        return new TagUserAdapter.ViewHolder(view, new IMyViewHolderClicks() {
            @Override
            public void onItemClick(SearchUserModel item, int position) {
                Intent intent = new Intent("action.PAGE_USER_PROFILE");
                // The user id goes under the extra key CommunityModel, the same key the media
                // route below uses for a media id.
                intent.putExtra("CommunityModel", item.userId);
                SnsRouter.with(mActivity).startActivity(intent);
            }

            @Override
            public void onMediaClick(Medias medias, int position) {
                Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                intent.putExtra("CommunityModel", medias.mediaId);
                SnsRouter.with(mActivity).startActivity(intent);
            }

            @Override
            public void onFollowClick(SearchUserModel item, int position) {
            }
        });
    }

    @Override
    public void onBindViewHolder(final TagUserAdapter.ViewHolder holder, final int position) {
        if (holder instanceof TagUserAdapter.ViewHolder) {
            final SearchUserModel model = mList.get(position);
            // The bound model is stored on the row so ViewHolder.onClick can read it back at click
            // time.
            holder.contentLayout.setTag(model);
            YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), model.getIcon(), holder.mUserIcon, R
                    .drawable.head_default);

            // An isv of 0 or less hides the badge, 1 shows v_personal and anything above 1 shows
            // the blue badge. For example, isv 2 gives v_persional_blue.
            if (model.isv >= 1) {
                holder.isV.setVisibility(View.VISIBLE);
                if (model.isv > 1) {
                    holder.isV.setImageResource(R.drawable
                            .v_persional_blue);
                } else {
                    holder.isV.setImageResource(R
                            .drawable.v_personal);
                }
            } else {
                holder.isV.setVisibility(View.GONE);
            }
            holder.mUserName.setText(model.getName());

            // The plural string is used only above 1, so counts of 0 and 1 both get
            // tag_share_photo. The count is passed as a format argument in both cases.
            if (model.shares > 1) {
                holder.uUseNum.setText(mActivity.getString(R.string.tag_share_photos,
                        model.shares));
            } else {
                holder.uUseNum.setText(mActivity.getString(R.string.tag_share_photo,
                        model.shares));
            }

            // Every bind sets a new listener that replaces the old one, so the closure holds this
            // row's model, holder and bound position.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follow state changes only for a logged-in user; otherwise the model and
                    // button are left as they are and Login is called.
                    if (YiSnsSdk.getUserManager().isLogin()) {
                        String userIdStr = model.getUserId();
                        // Only isFollow values 0 and 1 act. Any other value, such as -1, makes the
                        // tap do nothing.
                        if (model.isFollow == 0) {
                            payAttentionTo(userIdStr, true);
                            // The model is marked followed before the request finishes, and its
                            // result never changes it, so a rebind shows the followed state
                            // whatever the server answers.
                            model.isFollow = 1;
                            setButtonStatus((ImageView) v, 1);
                            loadEndAnimation((ImageView) v, position);

                        } else if (model.isFollow == 1) {
                            // Unfollowing waits for the dialog, whose confirm handler resets both
                            // the model and the button.
                            shownDialog(holder.followButton, model, position);
                        }

                    } else {
                        Login();
                    }
                }
            });

            int followStatus = model.isFollow;
            // This runs on every bind because a recycled holder keeps the previous row's button
            // state.
            setButtonStatus(holder.followButton, followStatus);


            List<Medias> lastUpdatedMedias = model.lastUpdatedMedia;
            // All four slots are cleared first, so a recycled row shows none of the previous
            // user's images, even when this user has no media and the method returns early.
            Glide.clear(holder.share_1);
            Glide.clear(holder.share_2);
            Glide.clear(holder.share_3);
            Glide.clear(holder.share_4);
            if (lastUpdatedMedias == null || lastUpdatedMedias.isEmpty()) {
                return;
            }
            // The missing breaks are needed. Size n falls through and loads slots n down to 1, so
            // size 3 fills share_3, share_2 and share_1. Sizes above 4 are capped at 4, so only the
            // first four load.
            switch (Math.min(lastUpdatedMedias.size(), 4)) {
                case 4:
                    YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), lastUpdatedMedias.get(3).thumbnailUrl,
                            holder.share_4, R.drawable
                                    .default_icon_grid);
                case 3:
                    YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), lastUpdatedMedias.get(2).thumbnailUrl,
                            holder.share_3, R.drawable
                                    .default_icon_grid);
                case 2:
                    YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), lastUpdatedMedias.get(1).thumbnailUrl,
                            holder.share_2, R.drawable
                                    .default_icon_grid);
                case 1:
                    YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), lastUpdatedMedias.get(0).thumbnailUrl,
                            holder.share_1, R.drawable
                                    .default_icon_grid);
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 关注或取消关注用户
     */
    public void payAttentionTo(String userId, boolean paying) {
        mTagDetailAdapterPresenter.payAttentionTo(userId, paying);
    }

    /**
     * @param detailFollowStatus 1 已关注  0 未关注  -1 隐藏
     */
    private void setButtonStatus(ImageView ivFollow, int detailFollowStatus) {
        // A followed user's button is hidden, so only status 0 leaves it visible. Any value other
        // than 1, 0 or -1 leaves the visibility from the previous bind.
        if (detailFollowStatus == 1) {
            ivFollow.setVisibility(View.GONE);
            ivFollow.setImageResource(R.drawable.ic_followed);
        } else if (detailFollowStatus == 0) {
            ivFollow.setVisibility(View.VISIBLE);
            ivFollow.setImageResource(R.drawable.ic_follow);
        } else if (detailFollowStatus == -1) {
            ivFollow.setVisibility(View.GONE);
        }
        // This config check comes last, so it overrides every status and hides the button whenever
        // following is disabled.
        if (!YiSnsSdk.getConfig().enableFollow) {
            ivFollow.setVisibility(View.GONE);
        }
    }


    /**
     * 关注后的按钮动画，结束时隐藏按钮
     */
    private void loadEndAnimation(final ImageView imageView, final int position) {
        // The set fades from full to 30% opacity while shrinking from 1.5 times to normal size
        // around the view's centre, over 300 ms.
        final Animation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1, 1.5f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);


        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(300);
        // Fill-after keeps the last frame until onAnimationEnd clears the animation and hides the
        // view.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before hiding so its held transform does not stay on a
                // view that may be recycled.
                imageView.clearAnimation();
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(set);
    }


    /**
     * 取消关注确认弹框
     */
    public void shownDialog(final View v, final SearchUserModel model, final int position) {
        // The dialog takes its texts from the bundle keys message, right_button and left_button.
        // Only the right button confirms the unfollow.
        Bundle bundle = new Bundle();
        bundle.putString("message", mActivity.getResources().getString(R.string.stop_attention_the_user));

        bundle.putString("right_button", mActivity.getString(R.string
                .stop_attention));
        bundle.putString("left_button", mActivity.getString
                (R.string.cancel));

        CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(mActivity,
                        CustomBottomDialogFragment.class.getName(), bundle);
        fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment fragment) {
                // Confirming dismisses the dialog, sends the unfollow, shows the follow button
                // again and then sets isFollow to 0, so the next tap follows again.
                fragment.dismiss();
                payAttentionTo(model.getUserId(), false);
                setButtonStatus((ImageView) v, 0);
                model.isFollow = 0;
            }

            @Override
            public void onLeftClicked(DialogFragment fragment) {
                // Cancelling, like tapping outside below, only dismisses the dialog, and the model
                // stays followed.
                fragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        fragment.show(mActivity);
    }

    private void Login() {

    }


    /**
     * The row and its thumbnails report clicks through this interface. The follow button has its
     * own listener, set in onBindViewHolder.
     */
    private interface IMyViewHolderClicks {
        void onItemClick(SearchUserModel model, int position);

        void onMediaClick(Medias medias, int position);


        void onFollowClick(SearchUserModel item, int position);
    }

    /**
     * The class is inner, not static, because sizing the thumbnails reads the adapter's activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView mUserIcon;
        public ImageView isV;
        public TextView mUserName;
        public TextView uUseNum;
        public LinearLayout contentLayout;
        private IMyViewHolderClicks mListener;
        public ImageView share_1;
        public ImageView share_2;
        public ImageView share_3;
        public ImageView share_4;
        public ImageView followButton;

        public ViewHolder(View view, IMyViewHolderClicks listener) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(R.id.user_layout);
            mUserIcon = (ImageView) view.findViewById(R.id.head_img);
            isV = (ImageView) view.findViewById(R.id.v);
            mUserName = (TextView) view.findViewById(R.id.userName);
            uUseNum = (TextView) view.findViewById(R.id.useNum);
            followButton = (ImageView) view.findViewById(R.id.attention);

            int margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.length_10);
            // Four square thumbnails and five margins share the screen width. For example, a 1080
            // px screen with a 30 px margin gives (1080 - 150) / 4 = 232 px.
            int width = (DensityUtil.getScreenWidth(mActivity) - 5 * margin) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            share_1 = (ImageView) view.findViewById(R.id.image_1);
            share_1.setLayoutParams(params);

            // share_2 to share_4 share one params object with a left margin, while share_1 uses
            // its own params with no margin.
            params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = margin;
            share_2 = (ImageView) view.findViewById(R.id.image_2);
            share_2.setLayoutParams(params);
            share_3 = (ImageView) view.findViewById(R.id.image_3);
            share_3.setLayoutParams(params);
            share_4 = (ImageView) view.findViewById(R.id.image_4);
            share_4.setLayoutParams(params);
            mListener = listener;

            // The follow button is not registered here, so its clicks never reach onClick below.
            contentLayout.setOnClickListener(this);
            share_1.setOnClickListener(this);
            share_2.setOnClickListener(this);
            share_3.setOnClickListener(this);
            share_4.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The model is read from the tag set during binding, so a click uses the data of the
            // row's latest bind.
            SearchUserModel model = (SearchUserModel) contentLayout.getTag();

            int id = view.getId();
            if (id == R.id.user_layout) {
                // getLayoutPosition is read at click time, not at bind time.
                mListener.onItemClick(model, getLayoutPosition());
            } else if (id == R.id.attention) {//关注
                mListener.onFollowClick((SearchUserModel) mUserIcon.getTag(R.id
                        .ivUserIcon), getLayoutPosition());
            } else if (id == R.id.image_1) {
                // Each thumbnail checks its index against the media list size, so taps on empty
                // slots do nothing. For example, with two media, taps on image_3 and image_4 are
                // ignored.
                if (model.lastUpdatedMedia != null && model.lastUpdatedMedia.size() > 0)
                    mListener.onMediaClick(model.lastUpdatedMedia.get(0), getLayoutPosition());
            } else if (id == R.id.image_2) {
                if (model.lastUpdatedMedia != null && model.lastUpdatedMedia.size() > 1)
                    mListener.onMediaClick(model.lastUpdatedMedia.get(1), getLayoutPosition());
            } else if (id == R.id.image_3) {
                if (model.lastUpdatedMedia != null && model.lastUpdatedMedia.size() > 2)
                    mListener.onMediaClick(model.lastUpdatedMedia.get(2), getLayoutPosition());
            } else if (id == R.id.image_4) {
                if (model.lastUpdatedMedia != null && model.lastUpdatedMedia.size() > 3)
                    mListener.onMediaClick(model.lastUpdatedMedia.get(3), getLayoutPosition());
            }
        }
    }
}
