/*
 * A composer screen for posting one local picture or video with a caption, hashtags and an
 * optional place. The media info from the launching intent becomes one Argument that is shared
 * with ShareMediaManager. Later steps write into that same Argument: the tag picker result, the
 * caption, the location fix or place picker, and the EXIF extra. Tags chosen in a picker screen
 * are inserted into the caption and coloured by a TextWatcher that re-renders the whole text as
 * HTML. Posting trims the tags, saves tag history to preferences, posts the Argument in an
 * UploadTaskEvent and closes the screen.
 */
package com.syvolin.snssdk.community.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.PoiItem;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.community.location.CheckPermissionsActivity;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.fragment.HorizontalProgressDialogFragment;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.BaseModel;
import com.syvolin.snssdk.model.ClubModel;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * Inherits isNeedCheck, needPermissions, checkPermissions, startLocate and startAppSettings from
 * CheckPermissionsActivity. The activity is also the single click listener for the views wired in
 * initView and the cancel listener for dialogs.
 */
public class ShareActivity extends CheckPermissionsActivity implements DialogInterface.OnCancelListener, View.OnClickListener {

    public static final String TAG = ShareActivity.class.getName();

    // 给本地保存的历史话题控制
    public static int LOCAL_SAVE_HISTORY_TAG_MAX_SIZE = 10;
    private LocalMediaInfo mMediaInfo;
    /**
     * Starts as picture; initData switches it to video only when the media info type is 0.
     */
    private int mMediaType = BaseModel.MEDIA_TYPE_PIC;
    /**
     * origin goes into the Argument constructor; platform is copied into the Argument and mapped
     * to a statistics label in doUpload.
     */
    private int origin = 0;
    private int platform = 0;

    /**
     * Empty rather than null, so the IsUtils emptiness check in doUpload stops a post when no
     * media info was passed.
     */
    private String mMediaPath = "";
    private String mThumbPath = "";
    /**
     * Full tag list returned by the tag picker under request 1005; doUpload and getTags use it to
     * look up ids for selected tags by name.
     */
    private List<TagModel> mTagList = new ArrayList<>();
    private HorizontalProgressDialogFragment uploadProgressDialog;

    private int selectedPlatformPosition = -1;
    /**
     * Filled by loadChinaPlatforms or loadAbroadPlatforms, each of which clears it first.
     */
    private List<PlatformItem> platformList = new ArrayList<>();

    /**
     * Set when a post is accepted, so repeated taps on post cannot start a second upload; only
     * onCancel resets it.
     */
    private boolean isShareNow = false;
    private ClubModel clubModel;
    private TagModel clubTag;

    private ArrayList<ClubModel>  clubModelArrayList = new ArrayList<>();

    /**
     * Built in initData around the same Argument; cancelled in onCancel and cleaned in onDestroy.
     */
    private ShareMediaManager shareMediaManager;
    /**
     * Null means no place is chosen. The location click uses this to decide between a fresh fix
     * and reopening the place picker, and cancelLocation sets it back to null.
     */
    private SearchLocationModel locationModel;

    /**
     * Replaced on every startLocate call, which first stops and destroys the previous client;
     * released in onDestroy.
     */
    AMapLocationClient locationClient;

    /**
     * Result of CoordinateConverter.isAMapDataAvailable for the last successful fix; false until
     * one arrives.
     */
    private boolean isChina;

    public CustomTitleBar titleBar;
    public EditText mReportEdit;

    public RelativeLayout rllRemind;

    public RecyclerView rcyReferListView;

    public TextView tvAlsoShare;

    public ImageView imgMediaPreview;

    public ImageView imgPlayIcon;

    public View line;

    public TextView tvAddTag;

    public LinearLayout llSwitchTips;

    public TextView location;

    public ImageView pinpoint;

    public ImageView cancelLocation;

    public TextView addToClub;

    public ProgressBar progressBar;

    public TextView post;

    /**
     * Single upload description created in initData and mutated in place by the location callback
     * and doUpload before finishShare posts it.
     */
    private Argument argument;

    /**
     * Intent extra key; doUpload copies its value into the Argument when it is non-empty.
     */
    public static final String EXIF_INFO = "EXIF_INFO";
    public static final String SPECIAL_TAG = "SPECIAL_TAG";
    public static final String EFFECT_TAG = "EFFECT_TAG";

    /**
     * HTML non-breaking space entity. It follows each inserted tag and replaces whitespace in the
     * watcher, so tag patterns and text share one form.
     */
    private String space = "&nbsp;";

    /**
     * Passed with the current text to TagModel.Filter.filterTagList; its names are coloured in the
     * caption, and doUpload trims it and saves it to history.
     */
    private List<TagModel> selectedTagList = new ArrayList<>();

    /**
     * Middle dot that joins the city and place name in location titles.
     */
    private static final String SPIT_TAG = "·";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedCheck = false;
        setContentView(R.layout.activity_share);

        // The view fields carry no binding annotations, so each one is looked up explicitly below.
        ButterKnife.bind(this);

        titleBar = findViewById(R.id.titleBar);
        mReportEdit = findViewById(R.id.etReportContent);
        rllRemind = findViewById(R.id.rllRemind);
        rcyReferListView = findViewById(R.id.rcyReferList);
        tvAlsoShare = findViewById(R.id.also_share);
        imgMediaPreview = findViewById(R.id.ivCommunityShareImage);
        imgPlayIcon = findViewById(R.id.ivPlayIcon);
        line = findViewById(R.id.tag_line);
        tvAddTag = findViewById(R.id.tvAddTag);
        llSwitchTips = findViewById(R.id.llSwitchTips);
        location = findViewById(R.id.location);
        pinpoint = findViewById(R.id.pinpoint);
        cancelLocation = findViewById(R.id.cancelLocation);
        addToClub = findViewById(R.id.tvAddClub);
        progressBar = findViewById(R.id.progressBar);
        post = findViewById(R.id.post);

        // Order matters: initData sets mMediaType and mMediaPath before initView reads them to
        // choose the play icon and load the preview.
        initData();
        initView();
        checkNetEnvironment();

        hideSystemKeyBoard();
    }

    private void initData() {
        // The extra may be missing; then path and thumb stay empty and doUpload stops with a
        // no-media toast.
        LocalMediaInfo info = (LocalMediaInfo) getIntent().getSerializableExtra("local_media_info");
        mMediaInfo = info;

        if (mMediaInfo != null) {
            mMediaPath = mMediaInfo.filePath;
            mThumbPath = mMediaInfo.thumb;
            // 0 为 video
            if (mMediaInfo.type == 0) {
                mMediaType = BaseModel.MEDIA_TYPE_VIDEO;
            }
        }
        // Built once; every later step mutates this instance rather than creating a new one.
        argument = new Argument(mMediaPath, mMediaType, mThumbPath, origin);

        shareMediaManager = new ShareMediaManager(this, argument);
    }

    private void checkNetEnvironment() {
    }

    /**
     * Rebuilds the target list: five entries for pictures, three for video. Each PlatformItem
     * pairs a string resource with an icon resource.
     */
    private void loadChinaPlatforms() {
        platformList.clear();

        if (mMediaType == BaseModel.MEDIA_TYPE_PIC) {
            platformList.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
            platformList.add(new PlatformItem(R.string.wechatmoments, R.drawable.icon_moment_share));
            platformList.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
            platformList.add(new PlatformItem(R.string.sinaweibo, R.drawable.icon_sina_share));
            platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
        } else {
            platformList.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
            platformList.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
            platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
        }
    }

    /**
     * The first entry is added only for pictures, giving five entries for pictures and four for
     * video.
     */
    private void loadAbroadPlatforms() {
        platformList.clear();
        if (mMediaType == BaseModel.MEDIA_TYPE_PIC) {
            platformList.add(new PlatformItem(R.string.instagram, R.drawable.icon_instagram_share));
        }
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.icon_facebook_share));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.icon_twitter_share));
        platformList.add(new PlatformItem(R.string.line, R.drawable.icon_line_share));
        platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
    }

    /**
     * Cold Observable, so the network check runs again on each subscription. It emits true when
     * the network is available and otherwise signals onError with a bare Throwable.
     */
    private Observable<Boolean> checkNetStatus(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Logger.print(TAG, "checkNetStatus", new Object[0]);
                if (!YiSnsSdk.getNetworkState().isNetworkAvailable()) {
                    subscriber.onError(new Throwable());
                } else {
                    subscriber.onNext(true);
                }
            }
        });
    }

    /**
     * Reuses the banner's tvProgressTips text; startLocate shows it while locating and the
     * location callback hides it again.
     */
    private void showSwitchTips(String tips) {
        llSwitchTips.setVisibility(View.VISIBLE);
        TextView text = llSwitchTips.findViewById(R.id.tvProgressTips);
        text.setText(tips);
    }

    private void closeSwitchTips() {
        llSwitchTips.setVisibility(View.GONE);
    }

    /**
     * When no user is logged in, this opens the login page through SnsRouter and returns false, so
     * the post click does nothing; the user must tap post again afterwards.
     */
    private boolean checkLoginStatus() {
        if (!YiSnsSdk.getUserManager().isLogin()) {
            // user not login
            //start login
            Intent intent = new Intent("action.PAGE_LOGIN");
            SnsRouter.with(this).startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * The title bar's left button closes the screen. All other clickable views share this
     * activity's onClick.
     */
    private void initView() {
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

        rllRemind.setOnClickListener(this);
        tvAddTag.setOnClickListener(this);
        addToClub.setOnClickListener(this);
        location.setOnClickListener(this);
        pinpoint.setOnClickListener(this);
        cancelLocation.setOnClickListener(this);
        post.setOnClickListener(this);
        mReportEdit.addTextChangedListener(textWatcher);

        // Both branches load the preview from the same file path; only the video branch also shows
        // the play icon.
        if (mMediaType == BaseModel.MEDIA_TYPE_VIDEO) {
            imgPlayIcon.setVisibility(View.VISIBLE);
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        } else {
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        }

        imgMediaPreview.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAddTag) {
            Intent intent = new Intent("action.PAGE_TAG_SELECT");
            String subTag = getIntent().getStringExtra("subtag");
            intent.putExtra("subtag", subTag);
            // Request code 1005 routes the result to the tag branch of onActivityResult. The
            // "subtag" extra is forwarded from this activity's own launching intent.
            SnsRouter.with(this).startActivityForResult(intent, 1005);
        } else if (v.getId() == R.id.ivCommunityShareImage) {
            hideSystemKeyBoard();
            if (mMediaType == BaseModel.MEDIA_TYPE_VIDEO) {
                Intent intent = new Intent("action.PAGE_VIDEO_PLAYER");
                intent.putExtra("video_player_path", mMediaPath);
                SnsRouter.with(this).startActivity(intent);
            } else {
                Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                intent.putExtra("IMAGE_URL", mMediaPath);
                SnsRouter.with(this).startActivity(intent);
            }
        } else if (v.getId() == R.id.location || v.getId() == R.id.pinpoint) {
            // If checkPermissions fails nothing happens here. With no place yet, a fresh fix is
            // requested. With a place and a last fix inside coverage, the picker reopens with the
            // current model under request 123. Outside coverage there is no picker, so the device
            // locates again.
            if (checkPermissions(needPermissions)) {
                if (locationModel == null) {
                    startLocate();
                } else {
                    if(isChina) {
                        Intent intent = new Intent("action.PAGE_LOCATION_SELECT");
                        intent.putExtra("LocationModel", locationModel);
                        SnsRouter.with(this).startActivityForResult(intent, 123);
                    } else {
                        startLocate();
                    }
                }
            }
        }  else if (v.getId() == R.id.cancelLocation) {
            // Only the model and the two views are reset here.
            locationModel = null;
            cancelLocation.setVisibility(View.GONE);
            location.setText(getString(R.string.addLocation));
        } else if (v.getId() == R.id.post) {
            // Both conditions are needed: checkLoginStatus may redirect to login, and isShareNow
            // blocks a second doUpload until onCancel clears it.
            if (checkLoginStatus() && !isShareNow) {
                isShareNow = true;
                doUpload();
            }
        }
    }

    @Override
    protected void startLocate() {
        super.startLocate();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                closeSwitchTips();
                if (aMapLocation != null) {
                    Logger.print(TAG, aMapLocation.toString(), new Object[0]);
                    if (aMapLocation.getErrorCode() == 0) {

                        new CoordinateConverter(ShareActivity.this);

                        // Chooses the branch. Inside coverage, the coordinates and city go to the
                        // place picker and the title comes back through request 123. Otherwise the
                        // title is built here from the fix itself.
                        isChina = CoordinateConverter.isAMapDataAvailable(
                                aMapLocation.getLatitude(), aMapLocation.getLongitude());

                        if (isChina) {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.latitude = aMapLocation.getLatitude();
                            locationModel.longitude = aMapLocation.getLongitude();
                            locationModel.cityCode = aMapLocation.getCityCode();
                            locationModel.cityName = aMapLocation.getCity();
                            Intent intent = new Intent("action.PAGE_LOCATION_SELECT");
                            intent.putExtra("LocationModel", locationModel);
                            SnsRouter.with(ShareActivity.this).startActivityForResult(intent, 123);
                        } else {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.longitude = aMapLocation.getLongitude();
                            locationModel.latitude = aMapLocation.getLatitude();

                            // With a city, the title is the city plus the dot plus the first
                            // non-empty of POI name, AOI name and address. Without a city, it is
                            // that first non-empty value alone. For example, city "CityA" with an
                            // empty POI and AOI "ParkB" gives "CityA·ParkB".
                            StringBuilder title = new StringBuilder();

                            if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                                title.append(aMapLocation.getCity());
                                if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                                    title.append(SPIT_TAG).append(aMapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                                    title.append(SPIT_TAG).append(aMapLocation.getAoiName());
                                } else if(!TextUtils.isEmpty(aMapLocation.getAddress())) {
                                    title.append(SPIT_TAG).append(aMapLocation.getAddress());
                                }
                            } else {
                                if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                                    title.append(aMapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                                    title.append(aMapLocation.getAoiName());
                                } else if(!TextUtils.isEmpty(aMapLocation.getAddress())) {
                                    title.append(aMapLocation.getAddress());
                                }
                            }
                            locationModel.title = title.toString();

                            // Only the displayed text is shortened. A 25-character title shows its
                            // first 20 characters followed by "...", while the model and Argument
                            // keep all 25.
                            title = new StringBuilder(locationModel.title);
                            if (title != null && title.length() > 20) {
                                title = new StringBuilder(new StringBuilder(title.substring(0, 20)).append("...").toString());
                            }

                            location.setText(title.toString());
                            // This branch writes the place into the Argument at once; doUpload
                            // writes it again from locationModel if the title is non-empty.
                            argument.setLatitude(locationModel.latitude);
                            argument.setLongitude(locationModel.longitude);
                            argument.setLocationDesc(locationModel.title);
                            cancelLocation.setVisibility(View.VISIBLE);
                        }

                    } else {
                        //定位失败
                        Logger.print(TAG, aMapLocation.getErrorInfo(), new Object[0]);
                        // A non-zero error code means the fix failed. The error is logged and a
                        // toast is shown, and locationModel is left as it was.
                        Toast.makeText(ShareActivity.this, R.string.locateFailed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ShareActivity.this, R.string.locateFailed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 启动定位
        locationClient.startLocation();

        // The banner appears after the request is started and is closed at the top of the
        // listener, whatever the outcome.
        showSwitchTips(getString(R.string.locating));
        Logger.print(TAG, "start location",new Object[0]);
    }

    @Override
    protected void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.permissionRequired);

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        Logger.print(TAG,"user cancel",new Object[0]);

                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Requests a single high-accuracy fix with a 30000 ms network timeout. Address data is needed
     * because the listener reads the city, POI, AOI and address fields.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        return mOption;
    }

    /**
     * Wraps the text in a grey font span. getSpecialText closes and reopens this span around each
     * tag, so tags end up in their own green span.
     */
    public String changeToHtmlString(String result) {
        String content = new StringBuilder().append("<font color = '#707070'>").append(result).append("</font>").toString();
        return content;
    }

    /**
     * Re-renders the caption as HTML after every edit so that known tags turn green. The setText
     * call in afterTextChanged re-enters this watcher.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Encoded snapshot taken in beforeTextChanged; afterTextChanged skips re-rendering when
        // the encoded text is the same.
        private String beforText = "";

        // Cursor position saved before the edit, because setText moves the cursor and it must be
        // put back afterwards.
        int startIndex;

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace becomes the space token so that Html.fromHtml keeps runs of spaces and
            // tag text can be matched as "#name&nbsp;". beforText is normalized the same way, so
            // the two can be compared.
            String afterText = TextUtils.htmlEncode(s.toString()).replaceAll("\\s", space);
            Logger.print(TAG," afterText = " + afterText + " beforeText = " + beforText,new Object[0]);
            // htmlEncode turns characters such as "<" and "&" into entities first, so typed text
            // cannot become markup when passed to Html.fromHtml.
            if (!afterText.equals(beforText)) {
                // Gives the filter the selected list, the encoded text and the space token; the
                // names left in the list are the ones coloured below.
                TagModel.Filter.filterTagList(selectedTagList, afterText, space);

                String content = changeToHtmlString(afterText);

                for( TagModel model : selectedTagList) {
                    // This must match the form onActivityResult inserts: a tag named "cat" is
                    // searched as "#cat&nbsp;". A tag typed without a following space is not
                    // coloured.
                    String realTag = new StringBuilder("#").append(model.name).append(space).toString();
                    Logger.print(TAG," realTag = " + realTag,new Object[0]);
                    // String.replace substitutes every occurrence, so a tag typed twice is
                    // coloured twice.
                    content = content.replace(realTag, getSpecialText(realTag));
                }
                Logger.print(TAG," realContent pre = " + content,new Object[0]);
                Logger.print(TAG," realContent down = " + Html.fromHtml(content).toString(),new Object[0]);
                mReportEdit.setText(Html.fromHtml(content));
            }

            // Restores the saved cursor; the nested call from setText may already have updated the
            // field. If the saved index is past the new end, one is subtracted: cursor 5 in
            // "abcde" after deleting the last character gives 4.
            if (startIndex > s.toString().length()) {
                Selection.setSelection(s, startIndex - 1);
            } else {
                Selection.setSelection(s, startIndex);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Encoded exactly like afterText, so the two strings can be compared directly.
            beforText = TextUtils.htmlEncode(s.toString()).replaceAll("\\s", space);
            startIndex = mReportEdit.getSelectionStart();
            Logger.print(TAG,"beforeTextChanged s : " + beforText + "  startIndex = " + startIndex,new Object[0]);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.print(TAG,"onTextChanged s : " + s + " start = " + start + " before = " + before + " count = " + count,new Object[0]);
        }

        // For "#cat&nbsp;" this returns "</font><font color ='#0bd542'>#cat&nbsp;</font><font
        // color = '#707070'>", which closes the grey span, colours the tag, and reopens grey.
        private String getSpecialText(String tag) {
            return new StringBuilder()
                    .append("</font><font color ='#0bd542'>")
                    .append(tag)
                    .append("</font><font color = '#707070'>").toString();
        }
    };

    /**
     * Uses the caption field's window token. It runs on create, on preview tap, before upload and
     * on pause.
     */
    public void hideSystemKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }

    public void showSystemKeyBoard() {
        mReportEdit.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mReportEdit, 0);
    }

    private void doShareMore() {
    }

    /**
     * The activity does not upload anything itself. It posts the shared Argument in an
     * UploadTaskEvent on the default EventBus and closes.
     */
    private void finishShare() {
        UploadTaskEvent event = new UploadTaskEvent();
        event.argument = argument;
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Walks backwards so that removing an item does not shift indices still to be visited. Names
     * over 20 characters are dropped, then only the first 20 tags are kept. For example, 23 tags
     * with one long name become 22, then 20. subList returns a view backed by the previous list.
     */
    private void vaidateTags() {
        if(selectedTagList != null) {
            for( int i = selectedTagList.size() - 1; i >= 0; i--) {
                if(selectedTagList.get(i).name.length() > 20) {
                    Logger.print("tag name length is larger than 20, remove");
                    selectedTagList.remove(i);
                }
            }

            if(selectedTagList.size() > 20) {
                Logger.print("tag list is larger than 20, remove");
                selectedTagList = selectedTagList.subList(0, 20);
            }

            Logger.print("final selected tag size = " + selectedTagList.size());

        }
    }

    /**
     * Order matters: tags are trimmed before they are resolved into the Argument and saved to
     * history, and the event is posted last. The statistics below still run after finish(),
     * because finish() does not return from this method.
     */
    private void doUpload() {
        hideSystemKeyBoard();

        if (IsUtils.isNullOrEmpty(mMediaPath)) {
            Toast.makeText(this, getResources().getString(R.string.no_media), Toast.LENGTH_SHORT).show();
            return;
        }
        argument.setPlatform(platform);
        argument.setTitle(getContent());
        argument.setContent(getResources().getString(R.string.share_content));
        // The current time in milliseconds serves as the task id.
        argument.setTaskId(System.currentTimeMillis());

        vaidateTags();

        // Combines the trimmed selection with the picker's full list to fill the Argument's tag
        // field.
        argument.setTag(TagModel.Filter.getTags(selectedTagList, mTagList));
        argument.setUserName(YiSnsSdk.getUserManager().getLoginUser().name);

        // The place is applied only when it has a non-empty title, which covers both the local-fix
        // branch and the place picker result.
        if(locationModel != null && !TextUtils.isEmpty(locationModel.title)) {
            argument.setLatitude(locationModel.latitude);
            argument.setLongitude(locationModel.longitude);
            argument.setLocationDesc(locationModel.title);
        }

        String exifInfo = getIntent().getStringExtra(EXIF_INFO);
        if(!TextUtils.isEmpty(exifInfo)) {
            argument.setExifInfo(exifInfo);
        }

        // History is written before finishShare, so it reflects this post even though the screen
        // closes right after.
        filterAndSaveTags();
        finishShare();

        // Maps the platform code to a statistics label; any value with no matching case reports
        // "NONE".
        String selectedPlatform = "NONE";
        switch (platform) {
            case Constants.MOMENTS:
                selectedPlatform = "MOMENTS";
                break;
            case Constants.WECHAT:
                selectedPlatform = "WECHAT";
                break;
            case Constants.QQ:
                selectedPlatform = "QQ";
                break;
            case Constants.WEIBO:
                selectedPlatform = "WEIBO";
                break;
            case Constants.FACEBOOK:
                selectedPlatform = "FACEBOOK";
                break;
            case Constants.TWITTER:
                selectedPlatform = "TWITTER";
                break;
            case Constants.INSTAGRAM:
                selectedPlatform = "INSTAGRAM";
                break;
            case Constants.LINE:
                selectedPlatform = "LINE";
                break;
            default:
                break;
        }
        StatisticHelper.onEditSharePlatformSelected(selectedPlatform);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels the manager's work and allows posting again.
        shareMediaManager.cancel();
        isShareNow = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemKeyBoard();
    }

    /**
     * Turns each whitespace character into a plain space and adds one trailing space; for example,
     * "a\nb" becomes "a b ".
     */
    private String getContent() {
        String result = mReportEdit.getText().toString();
        result = result.replaceAll("\\s", " ");
        result = result + " ";
        Logger.print(TAG, "ReportContent down:  " + result,new Object[0]);
        return result;
    }

    /**
     * Merges this post's tags, de-duplicated by name and in order, ahead of the stored history, up
     * to the cap. For example, selected [a, b, a] and history [c, a, d] give [a, b, c, d]. The
     * history loop stops at the cap or at the first new entry with an empty name.
     */
    private void filterAndSaveTags() {

        // With no selected tags, the stored history is left untouched.
        if(selectedTagList.size() <= 0) {
            return;
        }

        String historyTags = PreferenceUtil.getInstance().getString("history_tags");

        Logger.print(TAG, "Pre save history tags : " + historyTags, new Object[0]);

        List<TagModel> savedTags = new ArrayList<>();
        List<TagModel> lastHistoryTags = new ArrayList<>();

        // When the preference is empty, lastHistoryTags stays an empty list and only this post's
        // tags are saved.
        if (!IsUtils.isNullOrEmpty(historyTags)) {
            lastHistoryTags = JSON.parseArray(historyTags, TagModel.class);
        }
        // 插入本次标签
        boolean isExist = false;

        // The first selected tag is copied in unconditionally so the de-duplication loop has
        // something to compare against.
        savedTags.add(new TagModel(selectedTagList.get(0).id, selectedTagList.get(0).name));

        for(TagModel model : selectedTagList) {

            isExist = false;

            for( int i = 0; i < savedTags.size(); i++) {
                if(savedTags.get(i).name.equals(model.name)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                if (savedTags.size() >= LOCAL_SAVE_HISTORY_TAG_MAX_SIZE) {
                    break;
                } else {
                    savedTags.add(new TagModel(model.id, model.name));
                }
            }
        }

        // 添加历史标签
        if (lastHistoryTags.size() > 0) {
            for(TagModel model : lastHistoryTags) {
                isExist = false;
                for( int i = 0; i < savedTags.size(); i++) {
                    if(savedTags.get(i).name.equals(model.name)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    if (savedTags.size() >= LOCAL_SAVE_HISTORY_TAG_MAX_SIZE || TextUtils.isEmpty(model.name)) {
                        break;
                    } else {
                        savedTags.add(model);
                    }
                }
            }
        }

        JSONArray json = (JSONArray) JSON.toJSON(savedTags);
        Logger.print(TAG, "New add history tags : " + json.toString(), new Object[0]);
        PreferenceUtil.getInstance().putString("history_tags", json.toString());
    }

    /**
     * Copies ids from the picker's full list onto selected tags with equal names; a later match
     * overwrites an earlier one. It returns the selection as a JSON array string, or "" when
     * nothing is selected.
     */
    private String getTags() {
        for (int i = 0; i < selectedTagList.size(); i++) {
            for (int j = 0; j < mTagList.size(); j++) {
                if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                    Logger.print(TAG, "selected tag id = " + mTagList.get(j).id, new Object[0]);
                    selectedTagList.get(i).id = mTagList.get(j).id;
                }
            }
        }
        if(selectedTagList.size() > 0) {
            JSONArray json =  (JSONArray)JSON.toJSON(selectedTagList);
            Logger.print(TAG,"tags_json:  " + json.toJSONString(),new Object[0]);
            return json.toJSONString();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for all request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 101) {
            doUpload();
        }else if (requestCode == 1005) {
            mTagList = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
            List<TagModel> mSelectedList = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
            StringBuffer selectedTags = new StringBuffer();

            if(mSelectedList != null) {
                for (TagModel tagModel : mSelectedList) {
                    selectedTags.append("#").append(tagModel.name).append(space);
                }

                Logger.print(TAG, "Selected tags = " + selectedTags.toString(), new Object[0]);
                updateEditContent(selectedTags.toString());
            }
        } else if(requestCode == 123) {
            // The place picker returns a PoiItem under the same key used to send the model. The
            // title becomes "city·place" and is shown without the 20-character shortening used for
            // local fixes.
            PoiItem poiItem = (PoiItem) data.getParcelableExtra("LocationModel");
            Logger.print(TAG,"poiitem = " + poiItem.toString(), new Object[0]);
            if (locationModel == null) {
                locationModel = new SearchLocationModel();
            }
            locationModel.latitude = poiItem.getLatLonPoint().getLatitude();
            locationModel.longitude = poiItem.getLatLonPoint().getLongitude();
            locationModel.title = poiItem.getCityName() + SPIT_TAG + poiItem.getTitle();
            location.setText(locationModel.title);
            cancelLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts only when the caption is under 140 characters and the tag string is non-empty. The
     * grey HTML is placed at the cursor, and the insertion fires the watcher, which re-renders and
     * colours the tags.
     */
    private void updateEditContent(String selectedTags) {

        if(mReportEdit.getText().toString().length() < 140 && !IsUtils.isNullOrEmpty(selectedTags)) {

            int index = mReportEdit.getSelectionStart();
            Logger.print(TAG, "updateEditContent Index = " + index, new Object[0]);
            Editable editable = mReportEdit.getEditableText();
            editable.insert(index, Html.fromHtml(changeToHtmlString(selectedTags)));

            // The statistics get the bare names: "#a&nbsp;#b&nbsp;" becomes "#a #b ", then " a  b
            // ", and is trimmed to "a  b".
            StatisticHelper.onEditShareHotTagClick(selectedTags.replace(space," ").replace("#"," ").trim());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtil.getInstance().putString("custom_tags", "");
        shareMediaManager.clean();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Holds the icon and name views for one share target.
     */
    private static class PlatformHolder {
        public ImageView icon;
        public TextView name;
    }

    /**
     * A share target as a string resource for its name and a drawable resource for its icon. The
     * constructor takes the name first, matching the calls in the load methods.
     */
    private class PlatformItem {
        public int icon;
        public int name;

        public PlatformItem(int name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }
}
