/*
 * Shows one community share, either a picture or a video, with its author header, like, follow,
 * share and comment controls, and a paged comment list, acting as the view for
 * CommunityDetailPresenter. initView() adds a separately inflated header view to the comment
 * ListView, wires the click, touch and scroll listeners, and asks the presenter for the media
 * info. Presenter callbacks such as onMediaInfoSuccess, bindCommentData and onPlayUrlSuccess fill
 * the header and append comment pages to currList. pageId and autoLoadId are shared by swipe
 * refresh, scroll-triggered loading and comment posting to decide which page comes next. Click
 * handling waits until model has been set by the first successful media load.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.common.constants.UrlConstantsV2;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.event.DeleteShareEvent;
import com.syvolin.snssdk.event.UpdateRightIconEvent;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.MessageModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.DialogHelper;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.LoadingHelper;
import com.syvolin.snssdk.utils.NetworkStatus;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.EdittextLayout;
import com.syvolin.snssdk.widget.SpecialTagView;
import com.syvolin.snssdk.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Most view fields below are null until initView() runs from onViewCreated; they come either from
 * headView, which is the list header, or from contentView, the fragment root that holds the
 * comment box and list.
 */
public class CommunityDetailFragment extends BasePresentFragment implements CommunityDetailView {
    /**
     * Inflated on its own and added as the ListView header, so the media, author row and counters
     * scroll together with the comments.
     */
    private View headView;
    private View contentView;


    private TagTextView tagLayout; // 标签
    private ImageView attentionButton; // 关注
    private ImageView headShow; // 用户头像
    private TextView tvVisits; // 查看次数
    private TextView userName; // 用户昵称
    private TextView createTime; // 创建时间
    private TextView likeCount; // 点赞个数
    private TextView commentCount; // 评论个数
    private FrameLayout imageLayout; // 整个图片的容器
    private ImageView isV;
    private ImageView showImage;//显示的图片
    private ImageView ivPlayIcon;//显示播放按钮
    private String thumbUrl; // 缩略图地址
    private VideoPlayerView mCustomPlayerView; // 视频播放器
    private SpecialTagView tvSpeTag;//红人引导标签
    private ImageView mShareBtn;
    private ImageView mLikeBtn;
    private TextView mExifBtn;
    private EdittextLayout mCommentEdit;
    private ImageView mSendComment;
    private ListView mCommentListView;
    private BaseSwipeRefreshLayout mRefreshLayout;
    private FrameLayout progress;
    private TextView location;
    private TextView tvError;
    private ImageView likeAnim;//双击点赞动画
    private ImageView pinpoint;//定位图标
    private ImageView commentBtn;
    /**
     * Original media URL, taken from model.mediaUrl only while it is still empty, so a refresh
     * that calls setData again does not set up the player a second time; picture taps also pass it
     * to the full-screen page.
     */
    private String playUrl;//媒体地址

    /**
     * 提示用户对话框
     */
    private DialogHelper mDialogHelper;
    /**
     * app界面宽度
     */
    private int mWidth;
    /**
     * 是否为删除操作
     */
    private boolean mIsDeleteOperation = false;
    private String communityId;//每个分享的唯一标识
    private MediaModel model;
    private CommentAdapter mCommentAdapter;
    /**
     * Set whenever playback starts; onStop reports the time elapsed since then, but only while it
     * is non-zero and the player is visible.
     */
    private long startTime;//开始播放时间
    /**
     * Static, so it is shared by every instance; onPause saves the player position here and
     * onDestroyView resets it to 0.
     */
    public static int currentPos;
    /**
     * 是否已显示过
     */
    private boolean isResumeShowed = false;
    private long loadingStart, loadingEnd;
    private List<MessageModel> mCommentList;
    /**
     * "0" means a top-level comment; any other value is the author id of the comment being replied
     * to, and it is passed as the target user to addComment.
     */
    private String replyUserId = "0";//回复人的id
    private String replyUserName = "";//回复人的名字
    /**
     * Number of comment pages already appended to currList, and so the index of the next page to
     * request; resetting it to 0 makes the next bind replace the list.
     */
    private int pageId = 0;//页数
    private int pageSize = 20;//每页数据量
    /**
     * The pageId for which a scroll-triggered load has already fired, so onScroll asks for each
     * page only once; -1 means none, and a bind of page 0 resets it to that.
     */
    private int autoLoadId = -1;//已自动请求的页数
    /**
     * Holds every comment page loaded so far in order; adapter positions passed to the click
     * callbacks index straight into this list.
     */
    private List<MessageModel> currList;//所有的评论数据

    private String replyMark = "@";
    private boolean submitting = false;
    /**
     * Picture URL taken from model.shareImage; loaded into showImage by loadThumb and passed as
     * the thumbnail to the full-screen image page.
     */
    private String showImageUrl;

    private String isVUser;
    private LoadingHelper mLoadingHelper;
    /**
     * URL last handed to the player in onPlayUrlSuccess; the full-screen button forwards this one,
     * so it also covers URLs fetched through getIQiYiMediaInfo rather than playUrl.
     */
    private String mPlayUrl;// 视频播放路径

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.sns_fragment_community_detail, container, false);
        communityId = getArguments().getString("CommunityModel");//CommunityModel为每条分享的唯一标识
        mDialogHelper = new DialogHelper(getActivity());
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        //该分享增加访问次数
        if (!TextUtils.isEmpty(communityId))
            getPresenter().visitMediaStics(communityId);

        mLoadingHelper = new LoadingHelper(getActivity());
    }

    @Override
    protected IBasePresenter createPresenter() {
        return new CommunityDetailPresenter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCustomPlayerView != null) {
            currentPos = mCustomPlayerView.getCurrentPos();
            mCustomPlayerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomPlayerView != null) {
            mCustomPlayerView.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCustomPlayerView != null && mCustomPlayerView.getVisibility() == View.VISIBLE) {
            if (startTime != 0) {
                StatisticHelper.onVideoWatchTime(System.currentTimeMillis() - startTime);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCustomPlayerView != null) {
            mCustomPlayerView.onResume();
        }
        if (!isResumeShowed) {
            isResumeShowed = true;
        }
    }

    @Override
    public CommunityDetailPresenter getPresenter() {
        return (CommunityDetailPresenter) super.getPresenter();
    }

    /**
     * Binds every header and footer view, sizes the media box, attaches the adapter and all
     * listeners, then starts loading the share; mWidth must be set first because both the initial
     * 16:9 size and resizePic depend on it.
     */
    public void initView() {
        mWidth = DensityUtil.getScreenWidth(getContext());

        headView = LayoutInflater.from(getContext()).inflate(R.layout.sns_details_head_layout, null);
        progress = (FrameLayout) headView.findViewById(R.id.rlprogress);

        attentionButton = (ImageView) headView.findViewById(R.id.attention_button);
        tagLayout = (TagTextView) headView.findViewById(R.id.flowlayout);
        headShow = (ImageView) headView.findViewById(R.id.ivUserIcon);
        tvVisits = (TextView) headView.findViewById(R.id.tvVisits);
        userName = (TextView) headView.findViewById(R.id.tvUserName);
        createTime = (TextView) headView.findViewById(R.id.tvShareTime);
        pinpoint = (ImageView) headView.findViewById(R.id.pinpoint);
        location = (TextView) headView.findViewById(R.id.location);
        likeCount = (TextView) headView.findViewById(R.id.tvLikeCount);


        showImage = (ImageView) headView.findViewById(R.id.ivShowImage);
        ivPlayIcon = (ImageView) headView.findViewById(R.id.ivPlayIcon);

        if (!TextUtils.isEmpty(thumbUrl)) {
            L.d("thumb url not null " + thumbUrl);
            getPresenter().downloadThumb(thumbUrl);
        }

        imageLayout = (FrameLayout) headView.findViewById(R.id.flImageLayout);
        // Default 16:9 box from the screen width using integer division, for example 1080 * 9 / 16
        // = 607; setData replaces the height for pictures only.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mWidth, mWidth * 9 / 16);
        imageLayout.setLayoutParams(mParams);

        isV = (ImageView) headView.findViewById(R.id.v);

        mCustomPlayerView = (VideoPlayerView) headView.findViewById(R.id.videoPlayer);
        // The full-screen button sends the URL currently held by the player, so it only has
        // something useful to send after onPlayUrlSuccess has run.
        mCustomPlayerView.findViewById(R.id.ivFullSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("action.PAGE_FULLSCREEN_VIDEO");
                intent.putExtra("video_player_path", mPlayUrl);
                SnsRouter.with(getContext()).startActivity(intent);
            }
        });
        tvError = (TextView) headView.findViewById(R.id.tvError);
        commentCount = (TextView) headView.findViewById(R.id.totla_content);
        mLikeBtn = (ImageView) headView.findViewById(R.id.like_icon);
        mShareBtn = (ImageView) headView.findViewById(R.id.share_icon);
        mExifBtn = (TextView) headView.findViewById(R.id.tvExif);
        commentBtn = (ImageView) headView.findViewById(R.id.comment_icon);
        likeAnim = (ImageView) headView.findViewById(R.id.like_anim);
        tvSpeTag = (SpecialTagView) headView.findViewById(R.id.tvSpeTag);

        mCommentEdit = (EdittextLayout) contentView.findViewById(R.id.etCommentEdit);
        mSendComment = (ImageView) contentView.findViewById(R.id.tvSendComment);
        mRefreshLayout = (BaseSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_widget);
        mCommentListView = (ListView) contentView.findViewById(R.id.list_view);

        // Stays disabled until the text watcher sees at least one character, and addCommentSuccess
        // disables it again after clearing the box.
        mSendComment.setEnabled(false);

        mCommentAdapter = new CommentAdapter(getContext());
        // The header is added before setAdapter, because on older platform versions ListView
        // rejects a header added after the adapter; the header takes list index 0, so comment pos
        // sits at list index pos + 1.
        mCommentListView.addHeaderView(headView);
        mCommentListView.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnItemClick(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos is an index into currList; a negative value stops here after the first
                // selection call.
                mCommentListView.setSelection(pos);
                if (pos < 0) {
                    return;
                }
                //当前评论人的位置
                mCommentListView.setSelection(pos + 1);
                // Tapping your own comment offers to delete it, while tapping someone else's
                // comment turns the comment box into a reply to that author and raises the
                // keyboard.
                if (!isLogin()) {
                    Login();
                } else {
                    MessageModel bean = currList.get(pos);
                    replyUserId = bean.authorId;//当前评论人的id
                    // 不是自己 1 、显示键盘 2、设置要回复人的名字 3、
                    if (!replyUserId.equals(String.valueOf(YiSnsSdk.getUserManager().getLoginUser().userId))) {
                        replyUserName = currList.get(pos).authorName;//要回复人的名字
                        mCommentEdit.setFocusable(true);//当前可以聚集
                        mCommentEdit.setFocusableInTouchMode(true);//可触摸
                        mCommentEdit.requestFocus();
                        //设置要回复人的昵称
                        mCommentEdit.getEdittext().setHint(replyMark + replyUserName + "：");
                        //拉起键盘
                        InputMethodManager inputManager = (InputMethodManager) mCommentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mCommentEdit, 0);
                    } else {
                        // Reset so the next send does not go out as a reply to your own comment.
                        replyUserId = "0";//改为默认值
                        // The delete confirmation is shown only when both the share id and the
                        // comment id are non-empty; pos is carried through so deleteCommentSuccess
                        // can remove the same entry.
                        if (!TextUtils.isEmpty(communityId) && !TextUtils.isEmpty(bean.commentId)) {
                            showDeleteDialog(communityId, bean.commentId, pos);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int pos) {
                //把评论复制到粘贴板
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(currList.get(pos).content);
                showMessage(R.string.text_copy);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With pageId at 0, the media reload that follows ends in bindCommentData
                // replacing currList with the first page embedded in the media info.
                pageId = 0;//从第一页刷新数据
                getMediaInfo();
            }
        });

        mSendComment.setOnClickListener(mOnClickListener);
        headShow.setOnClickListener(mOnClickListener);
        mLikeBtn.setOnClickListener(mOnClickListener);
        mShareBtn.setOnClickListener(mOnClickListener);

        attentionButton.setOnClickListener(mOnClickListener);
        ivPlayIcon.setOnClickListener(mOnClickListener);
        commentBtn.setOnClickListener(mOnClickListener);
        mCommentEdit.getEdittext().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the raw length is checked, so whitespace enables the button; the send
                // handler trims the text and prompts when nothing is left.
                if (s != null && s.length() > 0)
                    mSendComment.setEnabled(true);
                else
                    mSendComment.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getMediaInfo();//下载数据

        currList = new ArrayList<>();
        // Paging and double tap are wired after getMediaInfo() has been requested; the results
        // arrive through the presenter callbacks.
        mCommentListView.setOnScrollListener(loadListener);
        onDoubleClick();
    }

    /**
     * Handler for the share's operation icon: a logged-in user gets the delete-or-report dialog,
     * and anyone else is sent to the login page.
     */
    public void onIconClicked() {
        if (isLogin()) {
            showOperationDialog(communityId);
        } else {
            Login();
        }
    }

    /**
     * Asks for confirmation before deleting a comment; only the positive button reaches the
     * presenter, and cancelling does nothing.
     */
    public void showDeleteDialog(final String mediaId, final String commentId, final int position) {
        mDialogHelper.showDialog(getString(R.string.sure_to_delete), getString(R.string.ok), getString(R.string.cancel),
                true, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onDialogPositiveClick() {
                        deleteMyComment(mediaId, commentId, position);
                    }

                    @Override
                    public void onDialogNegativeClick() {

                    }
                });
    }

    private void deleteMyComment(final String mediaId, final String commentId, final int position) {
        getPresenter().deleteMyComment(mediaId, commentId, position);
    }

    @Override
    public void deleteCommentSuccess(int position) {
        currList.remove(position);
        model.commentCount--;
        commentCount.setText(StringUtils.pluralityLikes(String.valueOf(model.commentCount), getResources().getString(R.string.comment_count)));
        mCommentAdapter.setCommentData(currList);
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * A GestureDetector separates single taps from double taps on the picture: a single tap is
     * confirmed only after the double-tap timeout and opens the full-screen image, while a double
     * tap toggles the like.
     */
    private void onDoubleClick() {
        showImage.setClickable(true);
        showImage.setFocusable(true);
        showImage.setLongClickable(true);
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {//GestureDetector暂不处理长按事件，

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {//此方法处理单击事件
                // Only pictures react to a single tap; for videos the player view takes over the
                // media area.
                if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                    Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                    intent.putExtra("IMAGE_URL", playUrl);
                    intent.putExtra("USER_ID", model.userId);
                    intent.putExtra("thumb_url", showImageUrl);
                    SnsRouter.with(getActivity()).startActivity(intent);
                    StatisticHelper.getFullPic();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (model != null && model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
                    L.d("double tapped");

                    // Your own picture cannot be liked, so a double tap on it does nothing beyond
                    // the default handling.
                    if (model.userId.equals(YiSnsSdk.getUserManager().getLoginUser().userId + "")) {
                        L.d("self, do nothing");
                        return super.onDoubleTap(e);
                    }
                    // The large heart overlay plays on every double tap on someone else's picture,
                    // whether the tap adds the like or removes it.
                    loadStartAnimation(likeAnim, true);

                    L.d("double tapped " + model.islike);
                    // The UI is updated at once, with the counter, colour and button state, before
                    // the presenter request completes; the statistic passes true to mark a like
                    // made by double tap, against false from the like button.
                    if (model.islike == BaseModel.COMMUNITY_LIKED_FALSE) {
                        mLikeBtn.setActivated(true);
                        loadStartAnimation(mLikeBtn, false);
                        int temp = ++model.likeCount;
                        model.islike = BaseModel.COMMUNITY_LIKED_TRUE;
                        likeCount.setText(StringUtils.pluralityLikes(String.valueOf(temp), getResources().getString(R.string.praise)));
                        likeCount.setTextColor(getResources().getColor(R.color.tag_text_color));
                        //点赞
                        getPresenter().addLike(communityId, true);
                        StatisticHelper.onCommunityLike(true);
                    } else {
                        mLikeBtn.setActivated(false);
                        int temp = --model.likeCount;
                        model.islike = BaseModel.COMMUNITY_LIKED_FALSE;
                        likeCount.setText(StringUtils.pluralityLikes(String.valueOf(temp), getResources().getString(R.string.praise)));
                        likeCount.setTextColor(getResources().getColor(R.color.tag_text_color));
                        //取消点赞
                        getPresenter().addLike(communityId, false);

                    }
                }
                return super.onDoubleTap(e);
            }
        });
        // Because the picture is made clickable above, its own touch handling still takes the down
        // event when the detector returns false, so the rest of the gesture keeps reaching the
        // detector.
        showImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * 拉取【社区评论】信息
     */
    private void getCommentData() {
        // Requests page pageId of the comments and shows the refresh spinner, which
        // bindCommentData or getCommentFailed clears again.
        mRefreshLayout.setRefreshing(true);
        getPresenter().getCommentList(communityId, pageId);
    }

    /**
     * One listener serves all header and footer buttons and tells them apart by view id; every
     * button is ignored until the first media info has set model.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (model == null) {
                return;
            }
            if (v.getId() == R.id.attention_button) {
                if (!isLogin()) {
                    Login();
                } else if (model != null && model.isFollow == 0) {
                    getPresenter().payAttentionTo(model.userId, true);
                    setButtonStatus(attentionButton, 1);

                } else if (model.isFollow == 1) {
                    // An already-followed author needs confirmation before unfollowing; showDialog
                    // sends the request and shows the follow button again.
                    showDialog();
                }
            } else if (v.getId() == R.id.share_icon) {
                if (!isLogin()) {
                    Login();
                } else {
                    doShare();
                }
            } else if (v.getId() == R.id.tvSendComment) {
                if (!isLogin()) {
                    Login();
                } else {
                    // Set when a comment request is sent and cleared in addCommentSuccess or
                    // addCommentFailed, so repeated taps while a request is pending are ignored.
                    if (submitting) {//防止用户一直点
                        return;
                    }
                    // The text is trimmed, so input made only of spaces gets the prompt instead of
                    // being sent.
                    String commend = mCommentEdit.getEdittext().getText().toString().trim();
                    if (commend == null || commend.length() <= 0) {
                        showMessage(R.string.please_input_comment_content);
                    } else {
                        // replyUserId is "0" for a normal comment or the author id set by a
                        // comment tap for a reply.
                        addUserComment(replyUserId, commend);
                    }
                }
            } else if (v.getId() == R.id.ivUserIcon) {
                Intent intent = new Intent("action.PAGE_USER_PROFILE");
                // The author id is passed under the same "CommunityModel" key used for this
                // fragment's own argument.
                intent.putExtra("CommunityModel", model.userId);
                SnsRouter.with(getActivity()).startActivity(intent);
            } else if (v.getId() == R.id.like_icon) {
                // Own shares cannot be liked from the button either.
                if (model.userId.equals(YiSnsSdk.getUserManager().getLoginUser().userId + "")) {
                    L.d("self, do nothing");
                    return;
                }
                if (model.islike == BaseModel.COMMUNITY_LIKED_FALSE) {
                    mLikeBtn.setActivated(true);
                    // getAnimation scales the button up and then chains a scale back down, for
                    // about 600 ms in all.
                    mLikeBtn.setAnimation(getAnimation(mLikeBtn));
                    model.likeCount++;
                    likeCount.setText(StringUtils.pluralityLikes(String.valueOf(model.likeCount), getResources().getString(R.string.praise)));
                    likeCount.setTextColor(getResources().getColor(R.color.tag_text_color));
                    model.islike = BaseModel.COMMUNITY_LIKED_TRUE;
                    //点赞
                    getPresenter().addLike(communityId, true);
                    StatisticHelper.onCommunityLike(false);
                } else {
                    mLikeBtn.setActivated(false);

                    // The count does not go below zero: a count of 0 stays 0 while the like state
                    // still flips.
                    if (model.likeCount > 0)
                        model.likeCount--;
                    likeCount.setText(StringUtils.pluralityLikes(String.valueOf(model.likeCount), getResources().getString(R.string.praise)));
                    likeCount.setTextColor(getResources().getColor(R.color.tag_text_color));
                    model.islike = BaseModel.COMMUNITY_LIKED_FALSE;
                    //取消点赞
                    getPresenter().addLike(communityId, false);
                }
            } else if (v.getId() == R.id.comment_icon) {
                openKeybord(getContext());
            } else if (v.getId() == R.id.ivPlayIcon) {
                playClick();
            }
        }
    };

    /**
     * Returns a 300 ms scale from 1.0 to 1.5 about the view's centre; when it ends, it installs
     * the reverse 300 ms scale from 1.5 back to 1.0 on the same view, so the icon grows and then
     * settles.
     */
    public Animation getAnimation(final ImageView imageView) {

        Animation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation a = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a.setDuration(300);
                a.setFillAfter(true);
                imageView.setAnimation(a);
            }
        });
        return animation;
    }


    /**
     * Loads the next comment page when scrolling nears the end of the list. For example, with the
     * header plus 20 comments the total is 21, so showing items 12 to 20 (12 + 9 = 21 >= 20)
     * requests page pageId, once.
     */
    AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount counts the header too; autoLoadId equal to pageId means this page was
            // already requested, and since an empty page does not advance pageId, loading stops
            // once the server returns no more comments.
            if (autoLoadId != pageId && totalItemCount > 10 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                // Skipped while any refresh is running, which also covers a swipe refresh or a
                // pending comment post, so the same data is not requested twice at once.
                if (!mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                    autoLoadId = pageId;
                    getCommentData();
                }
            }
        }

    };

    /**
     * Builds one dialog for the share's overflow action: the owner is asked to delete the share,
     * and anyone else is offered the report page with mediaId; ownership is a string comparison of
     * model.userId with the logged-in user id.
     */
    private void showOperationDialog(String mediaId) {
        String remindText = getString(R.string.report_community_remind);
        if (model != null && model.userId != null && model.userId.equals(YiSnsSdk.getUserManager().getLoginUser().userId + "")) {
            remindText = getString(R.string.delete_community_remind);
            mIsDeleteOperation = true;
        }
        String positiveText = mIsDeleteOperation ? getString(R.string.prompt_photo_delete_button) : getString(R.string.report_community);

        mDialogHelper.showDialog(remindText, positiveText, getString(R.string.cancel),
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onDialogPositiveClick() {
                        if (mIsDeleteOperation) {
                            // Deleting checks login again when the button is pressed, not only
                            // when the dialog is opened.
                            if (isLogin()) {
                                deleteMediaShare();
                            } else {
                                Login();
                            }

                        } else {
                            Intent intent = new Intent("action.PAGE_REPORT");
                            intent.putExtra("CommunityModel", mediaId);
                            SnsRouter.with(getActivity()).startActivity(intent);
                        }
                    }

                    @Override
                    public void onDialogNegativeClick() {

                    }
                });
    }

    /**
     * Without a network connection nothing is sent and submitting is cleared, so the user can tap
     * again later; otherwise submitting stays set until addCommentSuccess or addCommentFailed.
     */
    private void addUserComment(String userId, String content) {

        if (!YiSnsSdk.getNetworkState().isNetworkAvailable()) {
            submitting = false;
            return;
        }
        mRefreshLayout.setRefreshing(true);
        submitting = true;

        getPresenter().addComment(content, communityId, userId);

    }

    @Override
    public void addCommentSuccess() {
        mCommentEdit.getEdittext().setText("");
        mSendComment.setEnabled(false);
        hideSystemKeyBoard();
        pageId = 0;
        getMediaInfo();
        StatisticHelper.detailsComment();
        mRefreshLayout.setRefreshing(false);
        submitting = false;
    }

    @Override
    public void addCommentFailed() {
        mRefreshLayout.setRefreshing(false);
        submitting = false;
        Toast.makeText(getContext(), R.string.comment_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除分享
     */
    private void deleteMediaShare() {
        getPresenter().deleteMedia(communityId);
    }

    private void getMediaInfo() {
        getPresenter().getMediaInfo(communityId);
    }

    @Override
    public void deleteMediaSuccess() {
        getActivity().finish();
        EventBus.getDefault().post(new DeleteShareEvent(communityId));
    }

    /**
     * Raises the keyboard for a top-level comment: the forced show is followed by a toggle, then
     * the box takes focus, gets the generic hint, and replyUserId is reset to "0" so a reply
     * target chosen earlier is dropped.
     */
    public void openKeybord(Context context) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCommentEdit, InputMethodManager.SHOW_FORCED);//强制显示键盘

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        mCommentEdit.setFocusable(true);
        mCommentEdit.setFocusableInTouchMode(true);
        mCommentEdit.requestFocus();
        mCommentEdit.getEdittext().setHint(R.string.add_commend);

        replyUserId = "0";//恢复默认值

    }

    /**
     * Does nothing if the views were never bound; otherwise it hides the keyboard through the
     * comment box's window token.
     */
    public void  hideSystemKeyBoard(){
        if (mCommentEdit != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(),0); //隐藏键盘
        }
    }

    @Override
    public void setImage(Bitmap bitmap) {
        showImage.setImageBitmap(bitmap);
    }

    @Override
    public void bindCommentData(List<MessageModel> commentList) {
        mRefreshLayout.setRefreshing(false);
        if (commentList != null && commentList.size() > 0) {
            if (pageId == 0) {
                currList.clear();
                autoLoadId = -1;
            }
            currList.addAll(commentList);
            pageId += 1;
        }
        if (currList != null)
            mCommentAdapter.setCommentData(currList);
        mCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCommentFailed() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * The progress overlay is shown only for pictures; the load time is measured from loadingStart
     * and reported only when the load succeeds, while an error just removes the overlay.
     */
    private void loadThumb() {
        if (model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
            showProgress();
        } else {
            hideProgress();
        }
        loadingStart = System.currentTimeMillis();
        YiImageLoader.loadYiImage(
                getActivity(),
                showImageUrl,
                showImage,
                R.drawable.default_bg_white,
                new YiImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        hideProgress();
                        StatisticHelper.onPicDownloadOrigin(System.currentTimeMillis() - loadingStart);
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }
                });
    }

    /**
     * Fills the header from a loaded share; a null model is ignored and leaves the previous state
     * in place. It also saves the model that the click handlers and other callbacks use
     * afterwards.
     */
    private void setData(MediaModel model) {
        if (model == null) return;
        this.model = model;
        userName.setText(model.userName);
        createTime.setText(DateUtil2.getCommunityTime(getContext(), model.createTime));
        YiImageLoader.loadYiImage(getActivity(), model.userIcon, headShow, R.drawable.head_default);
        likeCount.setText(StringUtils.pluralityLikes(String.valueOf(model.likeCount), getResources().getString(R.string.praise)));
        commentCount.setText(StringUtils.pluralityLikes(String.valueOf(model.commentCount), getResources().getString(R.string.comment_count)));
        userName.setText(model.userName);
        tvVisits.setText(String.format(getString(R.string.media_visits), model.visits));

        int isFollow = model.isFollow;
        // Follow status 1 hides the button, 0 shows it, and -1 hides it; the config flag below can
        // then hide the button no matter what the status says.
        setButtonStatus(attentionButton, isFollow);

        if (YiSnsSdk.getConfig().enableFollow) {
            attentionButton.setVisibility(View.VISIBLE);
        } else {
            attentionButton.setVisibility(View.GONE);
        }


        if (model.islike == BaseModel.COMMUNITY_LIKED_TRUE) {
            mLikeBtn.setActivated(true);
        } else {
            mLikeBtn.setActivated(false);
        }
        // Only pictures take the height from their aspect ratio; videos keep the 16:9 box set in
        // initView.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mWidth, resizePic(model.mWidth, model.mHeight));
        if (model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
            imageLayout.setLayoutParams(mParams);
        }


        //显示图片
        showImageUrl = model.shareImage;
        L.d("generate thumb url = " + showImageUrl);
        loadThumb();
        mExifBtn.setVisibility(View.GONE);

        List<TagModel> specialTags = model.getSpecialTags();//红人引导语
        // The special-tag row is only ever made visible here, never hidden again.
        if (!specialTags.isEmpty()) {
            tvSpeTag.setVisibility(View.VISIBLE);
            tvSpeTag.setContent(specialTags);
        }
        // The media is set up only the first time; when a refresh calls setData again, playUrl is
        // already filled and the player is left as it is.
        if (IsUtils.isNullOrEmpty(playUrl)) {
            playUrl = model.mediaUrl;
            if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                showImage.setVisibility(View.GONE);
                mCustomPlayerView.setVisibility(View.VISIBLE);
                // For this source the play URL is fetched through the presenter, using the token
                // and file id, instead of using mediaUrl directly; other videos start at once
                // through onPlayUrlSuccess.
                if (model.isIQiYi == 1) {
                    String iqiyiToken = model.iqiyiToken;
                    String fileId = String.valueOf(model.fileId);
                    if (iqiyiToken != null && fileId != null) {
                        getPresenter().getIQiYiMediaInfo(iqiyiToken, fileId);
                    }
                } else {
                    startTime = System.currentTimeMillis();
                    onPlayUrlSuccess(playUrl);
                }
            } else {
                mCustomPlayerView.setVisibility(View.GONE);
            }
        }
        String mediaDes = model.mediaDes;
        ArrayList<TagModel> tags = new ArrayList<>();
        tags.addAll(model.tags);
        if (mediaDes != null && mediaDes.length() > 0) {
            // A description that is a single space is treated like an empty one and hides the tag
            // row.
            if (" ".equals(mediaDes)) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.setContent(mediaDes, tags);
            }
        }else{
            tagLayout.setVisibility(View.GONE);
        }
        // Tells the host which drawable to use for the right icon: the delete icon for your own
        // share, and the operation icon otherwise.
        if (model.userId != null && model.userId.equals(YiSnsSdk.getUserManager().getLoginUser().userId + "")) {
            EventBus.getDefault().post(new UpdateRightIconEvent(R.drawable.delete_btn_selector));
        } else {
            EventBus.getDefault().post(new UpdateRightIconEvent(R.drawable.icon_operation_point));
        }
        // A value of "2" shows the blue badge, any other positive value the default badge, and
        // zero or a negative value hides it; null or empty leaves the badge unchanged, and a
        // non-numeric string makes Integer.parseInt throw NumberFormatException.
        String isV = model.isV;
        if (isV != null && isV.length() > 0) {
            if (Integer.parseInt(isV) > 0) {
                this.isV.setVisibility(View.VISIBLE);
                if (Integer.valueOf(isV) == 2) {
                    this.isV.setImageResource(R.drawable.v_persional_blue);
                } else {
                    this.isV.setImageResource(R.drawable.v_personal);
                }
            } else {
                this.isV.setVisibility(View.GONE);
            }
        }
        // The location row is only ever made visible here, never hidden again.
        if (!TextUtils.isEmpty(model.locationDesc)) {
            String locationDesc = model.locationDesc;
            pinpoint.setVisibility(View.VISIBLE);
            location.setText(locationDesc);
            location.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the header first, so model is set, and then the first comment page that comes embedded
     * in the media info.
     */
    private void doMediaInfo(MediaModel model) {
        if (model != null) {
            setData(model);
            bindCommentData(model.commentList);
        }
    }

    /**
     * Gives the picture box height from the height/width ratio, cut to two decimals by integer
     * division and limited to the range 0.56 to 1.33 of the screen width. For example, 4000x3000
     * on a 1080 screen gives ratio 0.75 and height 810, while 3000x5000 gives 1.66 and is capped
     * at 1440.
     */
    private int resizePic(int width, int hight) {
        // A missing dimension falls back to the same 16:9 default used for videos.
        if (width == 0 || hight == 0) {
            return mWidth * 9 / 16;
        }
        double prop = (Math.round((hight * 100 / width)) / 100.0);
        if (prop > 1.33) {
            return mWidth * 4 / 3;
        } else if (prop < 0.56) {
            return mWidth * 9 / 16;
        } else {
            return (int) (prop * mWidth);
        }
    }

    /**
     * Maps a follow status onto the button; values other than 1, 0 and -1 leave the button as it
     * is.
     */
    private void setButtonStatus(ImageView view, int followStatus) {
        if (followStatus == 1) {
            // 已关注，隐藏按钮
            view.setVisibility(View.GONE);
            view.setImageResource(R.drawable.ic_followed);
        } else if (followStatus == 0) {
            // 未关注，显示关注按钮
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_follow);
        } else if (followStatus == -1) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a bottom dialog to confirm unfollowing; the right button sends the unfollow request
     * and shows the follow button again at once, and the other choices only close the dialog.
     */
    public void showDialog() {
        Bundle data = new Bundle();
        data.putString("message", getString(R.string.stop_attention_the_user));
        data.putString("right_button", getString(R.string.stop_attention));
        data.putString("left_button", getString(R.string.cancel));

        CustomBottomDialogFragment fragment = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                getActivity(), CustomBottomDialogFragment.class.getName(), data);
        fragment.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment dialog) {
                dialog.dismiss();
                // 调用接口，取消关注，刷新显示
                getPresenter().payAttentionTo(model.userId, false);
                setButtonStatus(attentionButton, 0);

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
        fragment.show(getActivity());
    }

    /**
     * Sends a follow or unfollow request for the share's author; model must already be loaded.
     */
    public void payAttentionTo(boolean isFollow) {
        getPresenter().payAttentionTo(model.userId, isFollow);
    }


    @Override
    public void followSuccess(boolean isFollow) {
        if (isFollow) {
            model.isFollow = 1;
            StatisticHelper.payAttentionClick();
        } else {
            model.isFollow = 0;
        }
    }

    /**
     * Adds a 25 dp bar in the primary background colour directly to the window's decor view.
     */
    private void createStatusBg() {
        View bgView = new View(getContext());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 25.0F));
        bgView.setBackgroundColor(getResources().getColor(R.color.primary_bg));
        bgView.setLayoutParams(mParams);
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(bgView);
    }


    /**
     * Runs the first half of the like animation over 200 ms: the heart overlay (isLike true) fades
     * in from 0.3 and grows to 1.5 about its centre, while the like button grows to 1.2 about a
     * point at 80% of its size; loadEndAnimation then plays the reverse.
     */
    private void loadStartAnimation(final ImageView img, final boolean isLike) {
        img.setVisibility(View.VISIBLE);
        AlphaAnimation anim;
        ScaleAnimation scale;
        if (isLike) {
            anim = new AlphaAnimation(0.3f, 1f);
            scale = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            anim = new AlphaAnimation(0.8f, 1f);
            scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        // Passing true makes the fade and the scale share one interpolator, so both follow the
        // same timing.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(scale);
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadEndAnimation(img, isLike);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(animationSet);

    }

    /**
     * Plays the second half over 300 ms, back to the starting size and opacity; at the end the
     * heart overlay is hidden and the button stays visible.
     */
    private void loadEndAnimation(final ImageView img, final boolean isLike) {
        AlphaAnimation anim;
        ScaleAnimation scale;
        if (isLike) {
            anim = new AlphaAnimation(1f, 0.3f);
            scale = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        } else {
            anim = new AlphaAnimation(1f, 0.8f);
            scale = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(scale);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared first so that setFillAfter does not keep the view at
                // its final frame after the visibility change.
                img.clearAnimation();
                if (isLike) {
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(animationSet);
    }

    /**
     * Returns true when a touch falls outside the comment field, meaning the keyboard may be
     * hidden. The field's area runs from its left edge to the screen width and from its top to its
     * bottom in window coordinates; views that are null or not EditText give false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = mWidth;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMediaInfoSuccess(MediaModel model) {
        if (model != null) {
            doMediaInfo(model);
        }
    }

    @Override
    public void onMediaInfoFail() {
    }

    @Override
    public void onPlayUrlSuccess(String playUrl) {
        if (playUrl != null) {
            mPlayUrl = playUrl;
            mCustomPlayerView.initPlayer();
            mCustomPlayerView.setVideoPath(playUrl);
            if (NetworkStatus.isMobileConnected(getContext())) {
                showImage.setVisibility(View.VISIBLE);
                ivPlayIcon.setVisibility(View.VISIBLE);
                mCustomPlayerView.setVisibility(View.GONE);
            } else {
                mCustomPlayerView.startPlay();
                startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void showLoading() {
        mLoadingHelper.showLoading();
    }

    @Override
    public void dismissLoading() {
        mLoadingHelper.dismissLoading();
    }

    /**
     * Acts only on mobile data: playback starts once the user confirms the data-use dialog, which
     * swaps the picture and play icon for the player and starts the watch timer.
     */
    public void playClick() {

        if (NetworkStatus.isMobileConnected(getContext())) {
            mDialogHelper.showDialog(getString(R.string.no_wifi_environment), getString(R.string.ok), getString(R.string.cancel),
                    new DialogHelper.DialogClickListener() {
                        @Override
                        public void onDialogPositiveClick() {
                            showImage.setVisibility(View.GONE);
                            ivPlayIcon.setVisibility(View.GONE);
                            mCustomPlayerView.setVisibility(View.VISIBLE);
                            mCustomPlayerView.startPlay();
                            startTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onDialogNegativeClick() {

                        }
                    });
        }
    }

    @Override
    public void Login() {
        Intent intent = new Intent("action.PAGE_LOGIN");
        SnsRouter.with(getContext()).startActivity(intent);
    }

    /**
     * 分享
     */
    private void doShare() {
        //分享
        LocalMediaInfo info = new LocalMediaInfo();
        Bundle args = new Bundle();

        if(YiSnsSdk.getUserManager().isChinaUser()){
            info.filePath = UrlConstantsV2.COMMUNITY_SHARE_URL.replace("###", communityId);
        }else{
            info.filePath = UrlConstantsV2.GLOBAL_COMMUNITY_SHARE_URL.replace("###", communityId);
        }

        info.thumb = model.shareImage;
        info.name = model.userName;
        // Videos get type 0 and pictures type 1, each with a bracketed media label before the
        // description, where a null description becomes empty; any other media type leaves content
        // and type unset.
        if (model.mediaType == BaseModel.MEDIA_TYPE_VIDEO) {
            info.content = "[" + getString(R.string.video) + "] " + (model.mediaDes == null ? "" : model.mediaDes);
            info.type = 0;
            StatisticHelper.onShareH5("detail_video_share");

        } else if (model.mediaType == BaseModel.MEDIA_TYPE_PIC) {
            info.content = "[" + getString(R.string.image) + "] " + (model.mediaDes == null ? "" : model.mediaDes);
            info.type = 1;
            StatisticHelper.onShareH5("detail_image_share");
        }
        args.putSerializable("info", info);
        ShareFragment fragment = (ShareFragment) ShareFragment.instantiate(getActivity(), ShareFragment.class.getName(), args);
        fragment.show(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentPos = 0;
    }
}
