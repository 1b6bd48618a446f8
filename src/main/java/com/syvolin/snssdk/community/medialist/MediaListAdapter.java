/*
 * Binds a list of community media posts into a RecyclerView, with an optional header view at
 * adapter position 0, so each post index is the adapter position minus one. onBindViewHolder fills
 * each recycled row from an IndexModel and wires its taps: opening the detail, profile,
 * full-screen image or video player, sharing, following and liking. Like and follow taps change
 * the model and the row at once, pass the change to the presenter if one is set, then rebind the
 * row through notifyItemChanged, often after a two-step grow and shrink animation. The context
 * given to the constructor is cast to Activity for dialogs and sheets, so it must be one.
 */
package com.syvolin.snssdk.community.medialist;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.UrlConstantsV2;
import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.ReplyModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.DialogHelper;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.NetworkStatus;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ClickableImageView;
import com.syvolin.snssdk.widget.ReplyTextView;
import com.syvolin.snssdk.widget.SpecialTagView;
import com.syvolin.snssdk.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder> implements Constants{

    /**
     * View types from getItemViewType; the header type only occurs at position 0, and only while a
     * header view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final String TAG = MediaListAdapter.class.getName();

    /**
     * Set by setData by reference; like and follow taps edit these models in place, so the
     * caller's list sees those changes.
     */
    protected List<IndexModel> mCommunityList;
    private View mHeaderView = null;
    private Context mContext;
    private int mWidth;
    /**
     * Scratch values overwritten on every onBindViewHolder call; they carry nothing from one row
     * to the next.
     */
    String iconUrl, userName, time, showImageUrl;
    private DialogHelper mDialogHelper;
    /**
     * Author id from the last follow-button tap; payAttentionTo reads it, so it must be set before
     * a follow or unfollow request, including the one sent later from the unfollow dialog.
     */
    private String userId;
    private MediaListPresenter presenter;

    public void setPresenter(MediaListPresenter presenter) {
        this.presenter = presenter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public ImageView mUserIcon, showImage, shareButton, isV,
                followButton, playIcon, ic_hot;
        public RelativeLayout layout, locationLayout;
        public TextView mUserName, mCommentTime, mLikeCount,
                videoLength, tvVisits, totalComment, tvExif;
        public ClickableImageView likeLayout;
        public TagTextView flowLayout;
        public LinearLayout commentLayout;
        public ImageView likeAnim;
        public SpecialTagView tvSpeTag;
        public ImageView commentIcon;

        public ViewHolder(View view) {
            super(view);
            // The header holder looks up no views, so all these fields stay null for it;
            // onBindViewHolder returns before touching them for the header.
            if (view == mHeaderView) return;
            item = (LinearLayout) view.findViewById(R.id.item);
            mUserIcon = (ImageView) view.findViewById(R.id.ivUserIcon);
            mUserName = (TextView) view.findViewById(R.id.tvUserName);
            mCommentTime = (TextView) view.findViewById(R.id.tvShareTime);
            mLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
            likeLayout = (ClickableImageView) view.findViewById(R.id.like_icon);
            showImage = (ImageView) view.findViewById(R.id.ivShowImage);
            playIcon = (ImageView) view.findViewById(R.id.ivPlayIcon);
            followButton = (ImageView) view.findViewById(R.id.attention_button);
            layout = (RelativeLayout) view.findViewById(R.id.flImageLayout);
            flowLayout = (TagTextView) view.findViewById(R.id.flowlayout);
            videoLength = (TextView) view.findViewById(R.id.vieo_time);
            totalComment = (TextView) view.findViewById(R.id.totla_content);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment);
            shareButton = (ImageView) view.findViewById(R.id.share_icon);
            tvVisits = (TextView) view.findViewById(R.id.tvVisits);
            isV = (ImageView) view.findViewById(R.id.v);
            likeAnim = (ImageView) view.findViewById(R.id.like_anim);
            commentIcon = (ImageView) view.findViewById(R.id.comment_icon);
            locationLayout = (RelativeLayout) view.findViewById(R.id.locationLayout);
            tvExif = (TextView) view.findViewById(R.id.tvExif);
            tvSpeTag = (SpecialTagView) view.findViewById(R.id.tvSpeTag);
            ic_hot = (ImageView) view.findViewById(R.id.ic_hot);
        }

        public void bindModleToView(IndexModel model) {

        }
    }

    /**
     * Maps a holder to its index in mCommunityList by dropping the header slot: with a header,
     * layout position 3 gives index 2; without one the position is used as is.
     */
    public int getRealPosition(ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * 构造方法
     */
    public MediaListAdapter(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mWidth = DensityUtil.getScreenWidth(mContext);
        // Casts the context to Activity, so building the adapter with a non-Activity context fails
        // here.
        mDialogHelper = new DialogHelper((Activity) mContext);
    }

    /**
     * 添加头
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces one new item at 0, which shifts every post down one slot; getItemViewType and
        // getRealPosition then account for it.
        notifyItemInserted(0);
        L.d("data set changed");
    }

    /**
     * 重写布局
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        // The header holder wraps the given header view itself rather than an inflated layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sns_fragment_community_list_item, parent, false);
        return new ViewHolder(layout);
    }

    /**
     * 填充数据
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Nothing to bind for the header. position is the adapter position and still counts the
        // header; pos is the list index used to fetch the model.
        if (getItemViewType(position) == TYPE_HEADER) return;
        int pos = getRealPosition(holder);
        final IndexModel model = mCommunityList.get(pos);
        holder.bindModleToView(model);
        //user_icon
        iconUrl = model.userIcon;
        // Reset to the default head before the async load so a recycled row does not show the
        // previous user's icon meanwhile.
        holder.mUserIcon.setImageResource(R.drawable.head_default);
        YiImageLoader.loadYiImage(mContext, iconUrl, holder.mUserIcon, R.drawable.head_default);
        //user_name
        userName = model.userName;
        if (TextUtils.isEmpty(userName))
            userName = "";
        holder.mUserName.setText(userName);
        //create_time
        time = model.createdTime;
        // A missing creation time falls back to now, so the post reads as just created; a
        // non-empty value must be a decimal millisecond count or parseLong throws.
        if (time == null || time.length() == 0)
            time = String.valueOf(System.currentTimeMillis());
        holder.mCommentTime.setText(DateUtil2.getCommunityTime(mContext, Long.parseLong(time)));
        //show_image
        //url
        final String showImageUrl = model.thumbnailUrl;
        // The cell is screen-width wide with its height from resizePic, and the same size is given
        // to the loader below as the resize target.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, resizePic(model.width, model.height));
        holder.layout.setLayoutParams(params);
        //placeholder background so a recycled view does not keep showing an old image
        holder.showImage.setBackgroundResource(R.drawable.default_bg_white);
        // Taken before the request so onSuccess reports the milliseconds from request to loaded
        // thumbnail.
        final long startTime = System.currentTimeMillis();
        //load the thumbnail, falling back to the media url on failure
        YiImageLoader.loadYiImage(mContext, showImageUrl, holder.showImage, R.color.transparent,
                new YiImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        holder.showImage.setBackground(null);
                        StatisticHelper.onPicDownloadThumb(System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void onError() {
                        L.d("----------------------------load image fail");
                        YiImageLoader.loadYiImage(mContext, model.mediaUrl, holder.showImage, R.color.transparent);
                    }
                }, YiImageLoader.YiImageConfig.instance().setResize(params.width, params.height));
        //play_icon
        if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO)
            holder.playIcon.setVisibility(View.VISIBLE);
        else
            holder.playIcon.setVisibility(View.GONE);
        //video_time
        if (model.length > 0 && model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
            // Shown only for a video with a positive length; a picture, or a video of length 0,
            // hides the label.
            holder.videoLength.setVisibility(View.VISIBLE);
            holder.videoLength.setText(DateUtil.getTime(model.length));
        } else
            holder.videoLength.setVisibility(View.GONE);
        //isFollow
        int isFollow = model.isFollow;
        // Sets icon and visibility from isFollow, but the enableFollow check further down runs
        // later and decides visibility again.
        setButtonStatus(holder.followButton, isFollow);
        // Re-enabled on every bind; the like tap disables it, and it stays off until the row is
        // rebound by notifyItemChanged.
        holder.likeLayout.setEnabled(true);
        if (model.islike == BaseModel.COMMUNITY_LIKED_TRUE)
            holder.likeLayout.setActivated(true);
        else
            holder.likeLayout.setActivated(false);
        //location
        holder.locationLayout.removeAllViews();
        holder.locationLayout.setOnClickListener(null);
        if (!TextUtils.isEmpty(model.locationDesc)) {
            // With attachToRoot true, inflate returns locationLayout itself, so the lookup below
            // searches the whole container.
            View view = LayoutInflater.from(mContext).inflate(R.layout.sns_item_location,
                    holder.locationLayout, true);
            TextView locationView = (TextView) view.findViewById(R.id.location);
            String locationString = model.locationDesc;
            // Text over 20 chars keeps its first 20 plus an ellipsis: a 25-char place name becomes
            // 23 chars.
            if (locationString.length() > 20)
                locationString = locationString.substring(0, 20) + "...";
            locationView.setText(locationString);
        }

        //like_numbers
        String likeNumber;
        if (model.likes > 0) {
            holder.mLikeCount.setVisibility(View.VISIBLE);
            likeNumber = String.valueOf(model.likes);
            holder.mLikeCount.setText(StringUtils.pluralityLikes(likeNumber
                    , mContext.getResources().getString(R.string.praise)));
        } else {
            holder.mLikeCount.setVisibility(View.GONE);
        }
        //flowlayout
        String mediaMemo = model.mediaMemo;
        ArrayList<TagModel> listTags = new ArrayList<TagModel>();
        // tagList must be non-null, since addAll throws on null.
        listTags.addAll(model.tagList);
        // Memo and tags are shown only together: a null, empty or single-space memo, or an empty
        // tag list, hides the whole view.
        if (mediaMemo == null || mediaMemo.length() == 0 || " ".equals(mediaMemo) || listTags.isEmpty()) {
            holder.flowLayout.setVisibility(View.GONE);
        } else {
            holder.flowLayout.setVisibility(View.VISIBLE);
            holder.flowLayout.setContent(mediaMemo, listTags);
        }
        //comment
        if (model.commentResList != null && model.commentResList.size() > 0) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            // Cleared before adding so a recycled row does not stack replies from an earlier post
            // on top of this one's.
            holder.commentLayout.removeAllViews();
            for (int i = 0; i < model.commentResList.size(); i++) {
                ReplyTextView valueView = new ReplyTextView(mContext);
                valueView.setMaxLines(2);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                valueView.setPadding(0, 2, 0, 0);
                ReplyModel replyModel = model.commentResList.get(i);
                valueView.setContent(replyModel.authorName, replyModel.content,
                        replyModel.replyToName, replyModel.replyTo, replyModel.authorId,
                        true
                );
                holder.commentLayout.addView(valueView);
            }
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }
        //total_content
        if (model.comments > 0) {
            holder.totalComment.setVisibility(View.VISIBLE);
            String totalString = String.valueOf(model.comments);
            holder.totalComment.setText(StringUtils.pluralityLikes(totalString
                    , mContext.getResources().getString(R.string.comment_count)));
        } else {
            holder.totalComment.setVisibility(View.GONE);
        }
        //v
        String v = model.isv;
        if (v != null && v.length() > 0) {
            // isv must be numeric: "2" shows the blue badge, any other positive value the normal
            // one, 0 or below hides it; null or empty hides it too.
            if (Integer.parseInt(v) > 0) {
                holder.isV.setVisibility(View.VISIBLE);
                if (Integer.valueOf(v) == 2) {
                    holder.isV.setImageResource(R.drawable.v_persional_blue);
                } else {
                    holder.isV.setImageResource(R.drawable.v_personal);
                }
            } else {
                holder.isV.setVisibility(View.GONE);
            }
        } else {
            holder.isV.setVisibility(View.GONE);
        }

        // A heart still in its animation stays visible; otherwise a recycled row starts with it
        // hidden. The end animation clears itself before hiding, so afterwards getAnimation is
        // null again.
        if (holder.likeAnim.getAnimation() == null)
            holder.likeAnim.setVisibility(View.GONE);

        // Listeners are replaced on every bind and capture this bind's model and adapter position;
        // the position sent to statistics counts the header slot.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                intent.putExtra("CommunityModel", model.mediaId);
                intent.putExtra("thumb_url", showImageUrl);
                SnsRouter.with(mContext).startActivity(intent);
                StatisticHelper.itemClick("discover_item_click", String.valueOf(position));
            }
        });

        holder.mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("action.PAGE_USER_PROFILE");
                intent.putExtra("CommunityModel", model.userId);
                SnsRouter.with(mContext).startActivity(intent);
            }
        });

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Own posts cannot be liked; the model's userId is compared with the logged-in
                // user's id as a string.
                if (model.userId.equals("" + YiSnsSdk.getUserManager().getLoginUser().userId)) {
                    L.d("self, do nothing");
                    return;
                }
                // Disabled to block repeat taps until the next rebind: the like path rebinds at
                // the end of its 200 + 300 ms animation, the unlike path rebinds right away.
                holder.likeLayout.setEnabled(false);
                // Count and state change locally before addCommunityLike hands the change to the
                // presenter, so the row shows it at once: likes 4 and not liked becomes 5 and
                // liked.
                if (model.islike == BaseModel.COMMUNITY_LIKED_FALSE) {
                    model.likes++;
                    holder.likeLayout.setActivated(true);
                    loadStartAnimation(holder.likeLayout, position, false);
                    model.islike = BaseModel.COMMUNITY_LIKED_TRUE;
                    addCommunityLike(model, true);
                    StatisticHelper.onCommunityLike(false);
                } else {
                    model.likes--;
                    holder.likeLayout.setActivated(false);
                    model.islike = BaseModel.COMMUNITY_LIKED_FALSE;
                    addCommunityLike(model, false);
                    // A non-null payload lets RecyclerView's default item animator rebind this
                    // same holder instead of cross-fading to a new one.
                    notifyItemChanged(position, new Object());
                }
            }
        });

        // Runs after setButtonStatus, so when follow is enabled the button shows even for followed
        // authors, with the followed icon; when disabled it is always hidden.
        if (YiSnsSdk.getConfig().enableFollow)
            holder.followButton.setVisibility(View.VISIBLE);
        else
            holder.followButton.setVisibility(View.GONE);
        holder.followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLogin())
                    return;
                // Kept in the field because payAttentionTo and the unfollow dialog read the author
                // id from there.
                userId = "" + model.userId;
                int isFollow = model.isFollow;
                // 0 follows at once: the request goes out, the model becomes 1, the button hides
                // and loadEndAnimation runs with hideAfter true, whose end rebinds the row. 1 asks
                // for confirmation first; any other value does nothing.
                if (isFollow == 0) {
                    payAttentionTo(true);
                    model.isFollow = 1;
                    setButtonStatus(holder.followButton, 1);
                    loadEndAnimation(holder.followButton, position, true);
                } else if (isFollow == 1) {
                    shownDialog(holder.followButton, model, position);
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin())
                    return;
                doShare(model);
            }
        });

        holder.tvVisits.setText(String.format(mContext.getString(R.string.media_visits), model.visits));

        // Making the image clickable lets the view consume the down event itself, so the touch
        // listener below keeps receiving the rest of each gesture.
        holder.showImage.setClickable(true);
        holder.showImage.setFocusable(true);
        holder.showImage.setLongClickable(true);

        holder.tvExif.setVisibility(View.GONE);

        List<TagModel> specialTags = model.getSpecialTags();
        if (!specialTags.isEmpty()) {
            holder.tvSpeTag.setVisibility(View.VISIBLE);
            holder.tvSpeTag.setContent(specialTags);
        } else {
            holder.tvSpeTag.setVisibility(View.GONE);
        }

        // A new detector per bind, tied to this row's model. Single taps are confirmed only after
        // the double-tap timeout, so one tap opens the media and two taps like it without also
        // opening it.
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                    Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                    intent.putExtra("thumb_url", showImageUrl);
                    intent.putExtra("IMAGE_URL", model.mediaUrl);
                    intent.putExtra("MEDIA_ID", model.mediaId);
                    SnsRouter.with(mContext).startActivity(intent);
                } else if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                    // On a mobile connection the player opens only after the user accepts the
                    // warning dialog, and cancel does nothing; other connections open it directly.
                    if (NetworkStatus.isMobileConnected(mContext)) {
                        mDialogHelper.showDialog(mContext.getString(R.string.no_wifi_environment), mContext.getString(R.string.ok),
                                mContext.getString(R.string.cancel), new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onDialogPositiveClick() {
                                        gotoFullScreenPage(model, position);
                                    }

                                    @Override
                                    public void onDialogNegativeClick() {

                                    }
                                });
                    } else {
                        gotoFullScreenPage(model, position);
                    }
                    // Video taps are reported as handled; picture taps fall through to the
                    // listener's default result.
                    return true;
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                L.d("double tapped " + YiSnsSdk.getUserManager().getLoginUser().userId);
                // Double taps on the user's own post are ignored.
                if (model.userId.equals("" + YiSnsSdk.getUserManager().getLoginUser().userId)) {
                    L.d("self, do nothing");
                    return super.onDoubleTap(e);
                }
                // Only pictures react. The big heart always plays, but the like is toggled, so
                // double-tapping an already liked picture unlikes it.
                if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                    loadStartAnimation(holder.likeAnim, position, true);
                    if (model.islike == BaseModel.COMMUNITY_LIKED_FALSE) {
                        holder.likeLayout.setActivated(true);
                        model.likes++;
                        model.islike = BaseModel.COMMUNITY_LIKED_TRUE;
                        loadStartAnimation(holder.likeLayout, position, false);
                        notifyItemChanged(position, new Object());
                        addCommunityLike(model, true);
                        StatisticHelper.onCommunityLike(true);
                    } else {
                        holder.likeLayout.setActivated(false);
                        model.likes--;
                        model.islike = BaseModel.COMMUNITY_LIKED_FALSE;
                        notifyItemChanged(position, new Object());
                        addCommunityLike(model, false);
                    }
                }
                return super.onDoubleTap(e);
            }
        });

        holder.showImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the image is routed through the detector, and its result decides
                // whether the event is consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Opens the video player for this media id and logs the same item-click statistic as the row
     * tap, with the adapter position.
     */
    private void gotoFullScreenPage(IndexModel model, int position) {
        Intent intent = new Intent("action.PAGE_VIDEO_PLAYER");
        intent.putExtra("CUSTOM_VIDEO_MEDIA_ID", model.mediaId);
        SnsRouter.with(mContext).startActivity(intent);
        StatisticHelper.onPlayerEnter();
        StatisticHelper.itemClick("discover_item_click", String.valueOf(position));
    }

    /**
     * Builds the share payload from the model and shows the share sheet over the Activity context.
     * The link is the region's share URL template with each "###" replaced by the media id. The
     * text is the image or video label in brackets followed by the memo, or nothing after it when
     * the memo is null. type is 0 for video, 1 for picture, and left as created otherwise.
     */
    private void doShare(IndexModel model) {
        String url;
        LocalMediaInfo info = new LocalMediaInfo();
        Bundle bundle = new Bundle();
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            url = UrlConstantsV2.COMMUNITY_SHARE_URL;
            url = url.replace("###", model.mediaId);
        } else {
            url = UrlConstantsV2.GLOBAL_COMMUNITY_SHARE_URL;
            url = url.replace("###", model.mediaId);
        }
        info.filePath = url;
        Logger.print(TAG, "media_url = " + model.mediaUrl + " thumb_url = " + model.thumbnailUrl);
        info.thumb = model.thumbnailUrl;
        info.content = "[" + (model.mediaType == BaseModel.MEDIA_TYPE_PIC ? mContext.getString(R.string.image)
                : mContext.getString(R.string.video)) + "] " + (model.mediaMemo == null ? "" : model.mediaMemo);
        info.name = model.userName;
        if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO)
            info.type = 0;
        else if (model.mediaType == BaseModel.MEDIA_TYPE_PIC)
            info.type = 1;

        bundle.putSerializable("info", info);
        ShareFragment fragment = (ShareFragment) ShareFragment.instantiate(mContext, ShareFragment.class.getName(), bundle);
        fragment.show((Activity) mContext);
        StatisticHelper.onShareH5("following_share");
    }

    //reset the button status
    private void setButtonStatus(ImageView followButton, int status) {
        if (status == 1) {
            followButton.setVisibility(View.GONE);
            followButton.setImageResource(R.drawable.ic_followed);
        } else if (status == 0) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(R.drawable.ic_follow);
        } else if (status == -1) {
            followButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据源
     */
    public void setData(List<IndexModel> communityList) {
        // Keeps the given list by reference and rebinds every row; null is allowed and counts as
        // empty.
        mCommunityList = communityList;
        notifyDataSetChanged();
    }

    /**
     * 获取items类型
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null)
            return TYPE_NORMAL;
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // With a header the count is the posts plus one, or 1 for a null list; without one it is
        // the post count, or 0 for null.
        if (mHeaderView != null)
            return mCommunityList != null ? mCommunityList.size() + 1 : 1;
        else
            return mCommunityList == null ? 0 : mCommunityList.size();
    }

    /**
     * Sends the follow change for the userId field; without a presenter the local change stays but
     * nothing is sent.
     */
    public void payAttentionTo(boolean isFollow) {
        if (presenter != null) {
            presenter.follow(userId, isFollow);
        }
    }

    public void addCommunityLike(IndexModel model, boolean isLike) {
        if (presenter != null) {
            presenter.addCommunityLike(model.mediaId, isLike);
        }
    }

    /**
     * Returns the cell height for a media size, kept between 9:16 and 4:3 of screen width.
     * height*100/width is integer division, so the ratio is cut to two decimals before the
     * comparisons. With mWidth 1080: 1080x1920 gives 1.77, above 1.33, so 1440; 1000x750 gives
     * 0.75, so 810; 1920x1080 gives 0.56, not below 0.56, so 604; a zero side gives 607.
     */
    private int resizePic(int width, int height) {
        if (width == 0 || height == 0)
            return mWidth * 9 / 16;
        double v = Math.round(height * 100 / width) / (double) 100;
        if (v > 1.33)
            return mWidth * 4 / 3;
        else if (v < 0.56)
            return mWidth * 9 / 16;
        else
            return (int) (v * mWidth);
    }

    /**
     * Asks to confirm unfollowing in a bottom sheet over the Activity context. Only the right
     * button unfollows: it sends the request for the userId field, shows the follow icon, sets the
     * model to 0 and rebinds the row. Left and outside taps only dismiss.
     */
    public void shownDialog(final View view, final IndexModel model, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("message", mContext.getResources().getString(R.string.stop_attention_the_user));
        bundle.putString("right_button", mContext.getString(R.string.stop_attention));
        bundle.putString("left_button", mContext.getString(R.string.cancel));
        CustomBottomDialogFragment fragment =
                (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(mContext, CustomBottomDialogFragment.class.getName(), bundle);
        fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(final DialogFragment dialog) {
                dialog.dismiss();
                payAttentionTo(false);
                setButtonStatus((ImageView) view, 0);
                model.isFollow = 0;
                notifyItemChanged(position, new Object());
            }

            @Override
            public void onLeftClicked(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        fragment.show((Activity) mContext);
    }

    /**
     * First half of the tap feedback: a 200 ms fade-in and grow, then loadEndAnimation plays the
     * 300 ms reverse and rebinds the row. hideAfter picks the double-tap heart, which grows from 1
     * to 1.5 about its center from alpha 0.3 and is hidden at the end. Otherwise the like button
     * grows from 1 to 1.2 about a point at 80% of its size from alpha 0.8 and stays visible.
     */
    private void loadStartAnimation(final ImageView like, final int position, final boolean hideAfter) {
        like.setVisibility(View.VISIBLE);
        AlphaAnimation alpha;
        ScaleAnimation scale;
        if (hideAfter) {
            alpha = new AlphaAnimation(0.3f, 1);
            scale = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alpha = new AlphaAnimation(0.8f, 1);
            scale = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setDuration(200);
        // fillAfter holds the grown state until the end animation takes over, so the view does not
        // snap back between the two halves.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadEndAnimation(like, position, hideAfter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        like.startAnimation(set);
    }

    /**
     * Shrinks back from the scale the start animation reached; the follow button also calls it on
     * its own, without a start animation.
     */
    private void loadEndAnimation(final ImageView like, final int position, final boolean hideAfter) {
        AlphaAnimation alpha;
        ScaleAnimation scale;
        if (hideAfter) {
            alpha = new AlphaAnimation(1, 0.3f);
            scale = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alpha = new AlphaAnimation(1, 0.8f);
            scale = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setDuration(300);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation before setting visibility so a later bind sees
                // getAnimation as null, then rebinds the row at the stored adapter position.
                like.clearAnimation();
                if (hideAfter)
                    like.setVisibility(View.GONE);
                else
                    like.setVisibility(View.VISIBLE);
                notifyItemChanged(position, new Object());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        like.startAnimation(set);
    }


    /**
     * Returns true when logged in; otherwise it starts the login request on the context and
     * returns false, so callers end the tap there and the user must tap again.
     */
    private boolean isLogin() {
        if (!YiSnsSdk.getUserManager().isLogin()) {
            YiSnsSdk.getUserManager().requestLogin(mContext);
            return false;
        }
        return true;
    }
}
