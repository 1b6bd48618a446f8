/*
 * Builds a share panel whose grid lists fixed share targets, chosen by the MIME type passed to
 * newInstance, and sends the content to the tapped target. onCreate reads the arguments and runs
 * initData, which fills shareItems and caches the ACTION_SEND activities in resInfo. onCreateView
 * then puts shareItems into a four-column FlexibleAdapter grid. onItemClick maps the tapped item's
 * id to one action: an explicit ACTION_SEND via doShareBySystem once checkValid finds the package
 * in resInfo, a handoff to ShareMoreFragment, opening the content as a URI, or copying it. The
 * panel closes after each tap except when a target app is missing.
 */
package com.syvolin.car.camera.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.items.ShareItem;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 *  分享对话框
 * */
public class ShareDialogFragment extends DimPanelFragment implements FlexibleAdapter.OnItemClickListener {

    /**
     * Ids stored in each ShareItem and switched on in onItemClick; they must stay distinct, and an
     * id missing from the switch only dismisses the panel.
     */
    private static final int TYPE_SHARE_YI = 1;
    private static final int TYPE_SHARE_WEIXIN = 2;
    private static final int TYPE_SHARE_WEIXIN_MOMENT = 3;
    private static final int TYPE_SHARE_WEIBO = 4;
    private static final int TYPE_SHARE_TWITTER = 5;
    private static final int TYPE_SHARE_QQ = 6;
    private static final int TYPE_SHARE_FACEBOOK = 7;
    private static final int TYPE_SHARE_MORE = 8;
    private static final int TYPE_SHARE_WEB = 9;
    private static final int TYPE_SHARE_COPY = 10;
    /**
     * Grid contents in display order; onItemClick indexes this list with the adapter position,
     * which works because the adapter is built over this same list.
     */
    List<ShareItem> shareItems = new ArrayList<>();
    private FlexibleAdapter mAdapter;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_CONTENT = "share_content";

    public static final String SHARE_IMAGE = "image/jpeg";
    public static final String SHARE_VIDEO = "video/mp4";
    public static final String SHARE_TEXT = "text/plain";

    /**
     * Package and activity pairs passed to setClassName in doShareBySystem, so each item opens
     * that exact activity rather than any matching one.
     */
    public static final String YI_PACKAGE = "com.syvolin.car.camera";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String WECHAT_ACTIVITY_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String WECHAT_TIMELINE_ACTIVITY_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static final String YI_ACTIVITY_NAME = "com.syvolin.car.camera.activity.YiPlayerForPublishActivity";

    public static final String SINA_PACKAGE = "com.sina.weibo";
    public static final String SINA_ACTIVITY_NAME = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String TWITTER_ACTIVITY_NAME = "com.twitter.android.composer.ComposerShareActivity";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_ACTIVITY_NAME = "com.tencent.mobileqq.activity.JumpActivity";

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String FACEBOOK_ACTIVITY_NAME = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";

    /**
     * shareType is the MIME type and shareContent either the text or a local file path; resInfo
     * holds the activities found by initData and stays null until it runs.
     */
    private String shareType;
    private String shareContent;
    private List<ResolveInfo> resInfo;

    RecyclerView mRecyclerView;

    private static ShareDialogFragment fragment;
    /**
     * Stores both values as arguments so onCreate can read them back when the fragment is created
     * or restored.
     */
    public static ShareDialogFragment newInstance(String shareType, String shareContent) {
        Bundle args = new Bundle();
        args.putString(SHARE_TYPE, shareType);
        args.putString(SHARE_CONTENT, shareContent);
        fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.share_dialog_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Without arguments initData never runs, which leaves the grid empty and resInfo null.
        if (getArguments() != null) {
            shareType = getArguments().getString(SHARE_TYPE);
            shareContent = getArguments().getString(SHARE_CONTENT);
            initData();
        }
    }

    /**
     * Adds items in a fixed order that becomes the grid order. Example: text gives 8 items (web,
     * copy, five app targets, more), and an image when AppUtil.isChinaApp() is true also gives 8
     * (YI, six app targets including the timeline one, more).
     */
    private void  initData() {
        // Queries with video/mp4 whatever shareType is, so checkValid later answers whether a
        // package accepts a video ACTION_SEND.
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType(SHARE_VIDEO);
        if(shareType.equals(SHARE_TEXT)) {
            addItems(TYPE_SHARE_WEB, R.drawable.ic_web, R.string.open_with_web,"", "");
            addItems(TYPE_SHARE_COPY, R.drawable.ic_copy, R.string.copy_clipboard,"", "");
        }
        if (AppUtil.isChinaApp() && (SHARE_IMAGE.equals(shareType) || SHARE_VIDEO.equals(shareType))) {
            addItems(TYPE_SHARE_YI, R.drawable.ic_yi_community, R.string.yi_community, YI_PACKAGE, YI_ACTIVITY_NAME);
        }
        // Must run before any tap reaches onItemClick, since checkValid iterates this list.
        resInfo = getActivity().getPackageManager().queryIntentActivities(it, 0);

        addItems(TYPE_SHARE_QQ, R.drawable.ic_qq, R.string.qq,QQ_PACKAGE, QQ_ACTIVITY_NAME);
        addItems(TYPE_SHARE_WEIXIN, R.drawable.ic_wechat, R.string.wechat,WECHAT_PACKAGE, WECHAT_ACTIVITY_NAME);
        if(SHARE_IMAGE.equals(shareType)) {
            addItems(TYPE_SHARE_WEIXIN_MOMENT, R.drawable.ic_wechat_moment, R.string.wechatmoments,WECHAT_PACKAGE, WECHAT_TIMELINE_ACTIVITY_NAME);
        }
        addItems(TYPE_SHARE_WEIBO, R.drawable.ic_sina, R.string.sinaweibo,SINA_PACKAGE, SINA_ACTIVITY_NAME);
        addItems(TYPE_SHARE_TWITTER, R.drawable.ic_twitter, R.string.twitter,TWITTER_PACKAGE, TWITTER_ACTIVITY_NAME);
        addItems(TYPE_SHARE_FACEBOOK, R.drawable.ic_facebook, R.string.facebook,FACEBOOK_PACKAGE, FACEBOOK_ACTIVITY_NAME);
        // The MORE item has no package because its tap opens ShareMoreFragment instead of calling
        // doShareBySystem.
        addItems(TYPE_SHARE_MORE, R.drawable.share_bar_more, R.string.menu_more,null, null);
    }

    /**
     * packageId and packageActivityName may be empty or null for items that are never sent through
     * doShareBySystem.
     */
    private void addItems(int id, int iconRes, int nameRes, String packageId, String packageActivityName) {
        ShareItem shareItem = new ShareItem(id);
        shareItem.iconResId = iconRes;
        shareItem.name = getString(nameRes);
        shareItem.packageName = packageId;
        shareItem.activityName = packageActivityName;
        shareItems.add(shareItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView() {
        // The adapter wraps shareItems directly, which keeps adapter positions equal to list
        // indices for onItemClick.
        mAdapter = new FlexibleAdapter<ShareItem>(shareItems, this);
        // Four columns; SpaceItemDecoration assumes the same count when it works out the last row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        // 30dp gap, converted to pixels by ScreenUtil.dip2px, placed below every row but the last.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(30)));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>"  + newConfig.orientation);
        // Closes the panel on a switch to landscape; a switch to portrait keeps it open.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    /**
     * Always returns false. When a client is missing it shows a toast and returns before
     * dismissAllowingStateLoss, so the panel stays open for another choice.
     */
    @Override
    public boolean onItemClick(int position) {
        ShareItem shareItem = shareItems.get(position);
        switch (shareItem.id) {
            // The YI item skips checkValid and goes straight to its explicit activity.
            case TYPE_SHARE_YI:
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            case TYPE_SHARE_WEIXIN:{
                // checkValid only finds packages that answered initData's video/mp4 query.
                boolean isWeiXinClient = checkValid(WECHAT_PACKAGE);
                if(!isWeiXinClient) {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable,Toast.LENGTH_SHORT).show();
                    return false;
                }
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            }
            case TYPE_SHARE_WEIXIN_MOMENT:{
                boolean isWeiXinClient = checkValid(WECHAT_PACKAGE);
                if(!isWeiXinClient) {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable,Toast.LENGTH_SHORT).show();
                    return false;
                }
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            }
            case TYPE_SHARE_WEIBO:{
                boolean isWeiboClient = checkValid(SINA_PACKAGE);
                if(!isWeiboClient) {
                    Toast.makeText(getActivity(), R.string.sinaweibo_client_inavailable,Toast.LENGTH_SHORT).show();
                    return false;
                }
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            }
            case TYPE_SHARE_TWITTER:{
                boolean isTwitterClient = checkValid(TWITTER_PACKAGE);
                if(!isTwitterClient) {
                    Toast.makeText(getActivity(), R.string.twitter_client_inavailable,Toast.LENGTH_SHORT).show();
                    return false;
                }
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            }
            case TYPE_SHARE_QQ:{
                boolean isQQClient = checkValid(QQ_PACKAGE);
                if(!isQQClient) {
                    Toast.makeText(getActivity(), R.string.qq_client_inavailable,Toast.LENGTH_SHORT).show();
                    return false;
                }
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            }
            case TYPE_SHARE_FACEBOOK:{
                boolean isFacebookClient = checkValid(FACEBOOK_PACKAGE);
                if(!isFacebookClient) {
                    Toast.makeText(getActivity(), R.string.facebook_client_inavailable,Toast.LENGTH_SHORT).show();
                    return false;
                }
                doShareBySystem(shareItem.packageName, shareItem.activityName);
                break;
            }
            // Passes shareContent as the file path and an empty title, so ShareMoreFragment's
            // buttons take its EXTRA_STREAM branch.
            case TYPE_SHARE_MORE:
                ShareMoreFragment shareMoreFragment = ShareMoreFragment.newInstance(shareContent, shareType, "");
                shareMoreFragment.show((BaseActivity) getActivity());
                break;
            case TYPE_SHARE_WEB:
                openWithWeb();
                break;
            case TYPE_SHARE_COPY:
                copyToClipBoard();
                break;
        }
        // dismissAllowingStateLoss is used so closing does not throw when the activity state has
        // already been saved.
        dismissAllowingStateLoss();
        return false;
    }

    private void copyToClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", shareContent);
        clipboard.setPrimaryClip(clip);
    }

    private void openWithWeb() {
        // Treats shareContent as a URI; startActivity throws ActivityNotFoundException if no app
        // handles ACTION_VIEW for it.
        Uri url = Uri.parse(shareContent);
        startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    /**
     * This needs resInfo from initData.
     */
    private boolean checkValid(String packageName) {
        // Linear scan that returns true as soon as any resolved activity belongs to packageName;
        // an empty list gives false.
        for(ResolveInfo info : resInfo) {
            if(packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }


    private void doShareBySystem(String packageName, String activityName) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType(shareType);
        if(shareType.equals(SHARE_TEXT)) {
            it.putExtra(Intent.EXTRA_TEXT, shareContent);
        }else {
            it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareContent)));
        }
        it.setClassName(packageName, activityName);
        startActivity(Intent.createChooser(it, ""));
    }

    /**
     * 授权
     * @param context
     * @param intent
     * @param uri
     * @param writeAllowed 是否可写
     */
    public static void grantPermissions(final Context context, final Intent intent, final Uri uri, boolean writeAllowed) {
        // Read access is always included and write only when writeAllowed; for example,
        // writeAllowed false gives just FLAG_GRANT_READ_URI_PERMISSION.
        final  int  modeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                (writeAllowed ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0);
        intent.addFlags(modeFlags);
        // Each package that resolves the intent with MATCH_DEFAULT_ONLY gets the same grant, so
        // whichever one handles the intent can open uri.
        final List<ResolveInfo> resInfoList = context.getPackageManager()  .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resInfoList) {
            context.grantUriPermission(ri.activityInfo.packageName, uri, modeFlags);
        }
    }


    /**
     * Inner class so it can read mAdapter; it assumes the four-column layout set in initView.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spaceBottom;

        public SpaceItemDecoration(int mSpace) {
            this.spaceBottom = mSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 除最后一行外，每行底部留出间距
            int rowCont = (int) Math.ceil(mAdapter.getItemCount() / 4.0);
            // Example: 9 items give rowCont 3, so positions 0 to 7 get spaceBottom and position 8
            // in the last row gets none; with 8 items rowCont is 2 and only positions 0 to 3 get
            // it.
            if (parent.getChildLayoutPosition(view) < (rowCont - 1) * 4) {
                outRect.bottom = spaceBottom;
            }
        }
    }
}
