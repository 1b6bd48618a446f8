/*
 * Runs a share screen for one local video or image: the user picks one hot tag, can attach a
 * location and a share platform, writes text, then posts. initData reads the media from the
 * launching intent and builds the Argument that ShareMediaManager carries. It also shows cached
 * hot tags and refreshes them from the network. Location taps run a one-shot AMap client whose
 * listener either fills the label directly or opens CarLocationSearchActivity, whose result lands
 * in onActivityResult. Post goes through doUpload, which completes the Argument, starts the share
 * and follows progress through a listener. On success it posts an UploadTaskEvent on EventBus and
 * closes; the isShareNow flag blocks a second post until the first one ends.
 */
package com.syvolin.car.camera.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.PoiItem;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.share.ShareMediaManager;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Besides the screen itself, this class handles three listeners: cancelling a dialog stops the
 * running share, view clicks drive tags, preview, location and posting, and grid item clicks
 * choose the share platform. checkPermissions, needPermissions, isNeedCheck and the base
 * startLocate come from CheckPermissionActivity.
 */
public class CarShareActivity extends CheckPermissionActivity implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = CarShareActivity.class.getName();

    /**
     * Set once in initData and read by initView, onClick and the Argument: 1 shows a play icon and
     * opens the video player, 2 opens the fullscreen image page.
     */
    private int mMediaType = 2; //video = 1 | image = 2
    /**
     * Passed unchanged into the Argument constructor; nothing here assigns another value.
     */
    private int origin = 0;

    /**
     * Share platform id set by onItemClick. It stays 0 until a grid cell is tapped, and doUpload
     * then reports "NONE" to statistics.
     */
    private int platform = 0;
    /**
     * Empty until initData runs. doUpload refuses to post while it is null or empty.
     */
    private String mMediaPath = "";
    private String mThumbPath = "";         //video thumb

    private LocalMediaInfo mMediaInfo;        //get by intent
    /**
     * Replaced by the full tag list that the tag selection screen returns for request 1005.
     */
    private List<TagModel> mTagList = new ArrayList<>();
    /**
     * Re-entry guard for Post. It is set before doUpload and cleared on every early return, on
     * dialog cancel, on failure and on success, so only one share runs at a time.
     */
    private boolean isShareNow = false;

    /**
     * Tags shown in the horizontal list. Selection is exclusive: loadHotTag and the adapter click
     * handler each leave at most one entry selected, and tagSelected uses the first selected
     * entry.
     */
    private List<TagModel> hotTags = new ArrayList<>();
    private RelatedTagAdapter relatedTagAdapter;
    RecyclerView tagList;
    @BindView(R.id.sharePlatform)
    public CustomGridView gridSharePlatformListView;

    private ShareMediaManager shareMediaManager;

    /**
     * Grid cell to draw as activated; -1 means no cell is highlighted.
     */
    private int selectedPlatformPosition = -1;
    private List<PlatformItem> platformList = new ArrayList<>();
    @BindView(R.id.imgPlay)
    public ImageView imgPlayIcon;
    @BindView(R.id.ivCommunityShareImage)
    public ImageView imgMediaPreview;
    @BindView(R.id.tvLocation)
    public TextView location;
    @BindView(R.id.editContent)
    public EditText mReportEdit;
    @BindView(R.id.pinpoint)
    public ImageView pinpoint;
    @BindView(R.id.cancelLocation)
    public ImageView cancelLocation;
    @BindView(R.id.post)
    public TextView post;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.llSwitchTips)
    public LinearLayout llSwitchTips;

    /**
     * Created inside the timer callback in doUpload, so it is null until the first post.
     */
    private MDProgressDialog uploadProgressDialog;
    /**
     * Null until a location fix or a search result arrives, and reset to null by the cancel
     * button. doUpload attaches a location only when this holds a non-null title.
     */
    private SearchLocationModel locationModel;
    AMapLocationClient locationClient;
    /**
     * Set from CoordinateConverter.isAMapDataAvailable for the latest successful fix. When true,
     * later location taps open the search screen; when false, they start a new fix.
     */
    private boolean isChina;
    /**
     * Shared with ShareMediaManager: built once in initData, filled by setters in the location
     * listener and in doUpload, then handed back through updateArgument before doShare.
     */
    private Argument argument;

    /**
     * Only logs edits to the text field and never changes the text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        int startIndex;
        private String beforText = "";

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            Logger.print(TAG, "beforeTextChanged s : " + beforText + "  startIndex = " + startIndex);
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            Logger.print(TAG, "onTextChanged s : " + sequence + " start = " + start + " before = " + before + " count = " + count);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Separator placed between the city and the place name in the location label and in the
     * location title.
     */
    private static final String SPIT_TAG = "·";
    /**
     * HTML non-breaking space entity placed after each tag inserted into the text field.
     */
    private String space = "&nbsp;";
    /**
     * filterAndSaveTags and getTags read this list; filterAndSaveTags returns at once while it is
     * empty.
     */
    private List<TagModel> selectedTagList = new ArrayList<>();

    /**
     * initData has to run before initView, because it creates sharePlatformAdapter, which initView
     * attaches to the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("on create");
        // Clears the base class flag before any other setup. In this class, permissions are
        // checked only when a location tap calls checkPermissions.
        isNeedCheck = false;
        setContentView(R.layout.activity_car_share);
        ButterKnife.bind(this);
        initData();
        initView();
        hideSystemKeyBoard();
    }

    /**
     * Called when the user cancels the dialog. It stops the manager's work and clears the guard so
     * Post can be tapped again.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        shareMediaManager.cancel();
        isShareNow = false;
    }

    /**
     * 初始化视频文件.
     */
    private void initData() {

        Intent intent = this.getIntent();
        // With a LocalMediaInfo extra, type 0 means video and any other value keeps the default
        // image type. The thumbnail path also comes only from this extra.
        mMediaInfo = (LocalMediaInfo) intent.getSerializableExtra("local_media_info");

        if (null != mMediaInfo) {
            mMediaPath = mMediaInfo.filePath;
            mThumbPath = mMediaInfo.thumb;
            if (mMediaInfo.type == 0) {
                mMediaType = 1;
            }
        } else {
            // Without the extra, a MIME type containing "video" selects video and any other type
            // selects image, and the path comes from the "path" extra. mThumbPath stays empty in
            // this branch.
            if (intent.getType().contains("video")) {
                mMediaType = 1;
            } else {
                mMediaType = 2;
            }
            mMediaPath = intent.getStringExtra("path");
            L.d("media path = " + mMediaPath);
        }

        // The adapter is created before loadHotTag so that the refresh at the end of loadHotTag
        // reaches it.
        relatedTagAdapter = new RelatedTagAdapter(R.layout.tag_related_item);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.HORIZONTAL);
        tagList.setLayoutManager(staggeredGridLayoutManager);
        tagList.setAdapter(relatedTagAdapter);

        // The Argument captures path, type, thumbnail and origin at this point. Later changes
        // reach it only through its setters.
        argument = new Argument(mMediaPath, mMediaType, mThumbPath, origin);
        loadPlatforms();
        sharePlatformAdapter = new SharePlatformAdapter();
        shareMediaManager = new ShareMediaManager(this, argument);
        // Cached tags are shown straight away, before the network answer arrives.
        loadHotTag(PreferenceUtil.getInstance().getString("hot_tags"));

        // Refreshes the tags from the network. onNext fills the list only when there was no cache,
        // so a list already on screen and its selection are not replaced. The new string is always
        // cached for the next visit. onError shows a toast only when there is no cached list to
        // fall back on.
        RetrofitSourceData.getInstance().getTags().map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (IsUtils.isNullOrEmpty(PreferenceUtil.getInstance().getString("hot_tags"))) {
                            Toast.makeText(CarShareActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (IsUtils.isNullOrEmpty(PreferenceUtil.getInstance().getString("hot_tags"))) {
                            loadHotTag(s);
                        }
                        PreferenceUtil.getInstance().putString("hot_tags", s);
                    }
                });
    }

    /**
     * The order matters: onItemClick maps grid positions to platform ids, so reordering these
     * entries means changing that switch too.
     */
    private void loadPlatforms() {
        platformList.clear();
        platformList.add(new PlatformItem(R.string.wechat, R.drawable.ic_wechat_share));
        platformList.add(new PlatformItem(R.string.wechatmoments, R.drawable.ic_moment_share));
        platformList.add(new PlatformItem(R.string.sinaweibo, R.drawable.ic_sina_share));
        platformList.add(new PlatformItem(R.string.qq, R.drawable.ic_qq_icon));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.ic_twitter_share));
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.ic_facebook_share));
    }

    /**
     * Falls back to the URI path when the resolver returns no cursor, no DATA column or no row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : contentUri.getPath();
            try {
                cursor.close();
            } catch (Throwable e) {
                // Ignore
            }
            return result;
        }
    }

    /**
     * Does nothing for null or empty input. Otherwise it replaces hotTags with the parsed list and
     * preselects only the entry whose name equals the fixed string below. If such a tag exists, a
     * post can go ahead without the user picking one. For example, parsed tags [A, that name, B]
     * end with only the middle tag selected.
     */
    private void loadHotTag(String hotTag) {
        if (!IsUtils.isNullOrEmpty(hotTag)) {
            hotTags = TagModel.parseJsonForTag(hotTag);
            if (hotTags != null) {
                for (TagModel tagModel : hotTags) {
                    if ("\u8f66\u95fb\u516b\u5366".equals(tagModel.name)) {
                        tagModel.selected = true;
                    } else {
                        tagModel.selected = false;
                    }
                }
            }
            if (relatedTagAdapter != null) {
                relatedTagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the banner with the given text. The location listener hides it again as its first
     * step.
     */
    private void showSwitchTips(String s) {
        llSwitchTips.setVisibility(View.VISIBLE);
        TextView textView = (TextView) llSwitchTips.findViewById(R.id.tvProgressTips);
        textView.setText(s);
    }

    private void closeSwitchTips() {
        llSwitchTips.setVisibility(View.GONE);
    }

    /**
     * When no user is logged in, this opens the login page and returns false, so the caller stops.
     * The user has to tap Post again after logging in.
     */
    private boolean checkLoginStatus() {
        if (!YiSnsSdk.getUserManager().isLogin()) {
            Intent loginIntent = new Intent("action.PAGE_LOGIN");
            SnsRouter.with(this).startActivity(loginIntent);
            return false;
        }
        return true;
    }

    /**
     * Wires the bound views to this class as listener. Both media types load mMediaPath into the
     * preview; only video also shows the play icon.
     */
    private void initView() {
        setTitle(R.string.share);
        location.setOnClickListener(this);
        pinpoint.setOnClickListener(this);
        cancelLocation.setOnClickListener(this);
        post.setOnClickListener(this);
        mReportEdit.addTextChangedListener(textWatcher);
        gridSharePlatformListView.setAdapter(sharePlatformAdapter);
        gridSharePlatformListView.setOnItemClickListener(this);
        if (mMediaType == 1) {
            imgPlayIcon.setVisibility(View.VISIBLE);
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        } else {
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        }
        imgMediaPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Opens tag selection and passes the launching intent's "subtag" extra through. The result
        // comes back as request 1005 in onActivityResult.
        if (view.getId() == R.id.tvAddTag) {
            Intent intent = new Intent("action.PAGE_TAG_SELECT");
            intent.putExtra("subtag", getIntent().getStringExtra("subtag"));
            SnsRouter.with(this).startActivityForResult(intent, 1005);
        } else if (view.getId() == R.id.ivCommunityShareImage) {
            // The keyboard is hidden before leaving for the player or the fullscreen image page.
            hideSystemKeyBoard();
            if (mMediaType == 1) {
                Intent intent = new Intent("action.PAGE_VIDEO_PLAYER");
                intent.putExtra("video_player_path", mMediaPath);
                SnsRouter.with(this).startActivity(intent);
            } else {
                Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                intent.putExtra("IMAGE_URL", mMediaPath);
                SnsRouter.with(this).startActivity(intent);
            }

        } else if (view.getId() == R.id.location || view.getId() == R.id.pinpoint) {
            // Acts only once the base permission check passes. With no fix yet, or outside AMap
            // coverage, it starts a new fix; inside coverage with a fix, it reopens the search
            // screen seeded with the current model.
            if (checkPermissions(needPermissions)) {
                if (this.locationModel == null) {
                    startLocate();
                } else {
                    if (isChina) {
                        Intent intent = new Intent(CarShareActivity.this, CarLocationSearchActivity.class);
                        intent.putExtra("LocationModel", this.locationModel);
                        startActivityForResult(intent, RequestCode.REQUEST_SEACH_LOCATION);
                    } else {
                        startLocate();
                    }

                }
            }
        } else if (view.getId() == R.id.cancelLocation) {
            // Drops the model and restores the label, so doUpload no longer copies a location from
            // it.
            locationModel = null;
            cancelLocation.setVisibility(View.GONE);
            location.setText(getString(R.string.addLocation));
        } else if (view.getId() == R.id.post) {
            // Login is checked first; the guard then turns fast repeated taps into a single
            // doUpload.
            if (checkLoginStatus()) {
                if (!isShareNow) {
                    isShareNow = true;
                    doUpload();
                }
            }
        }
    }

    @Override
    protected void startLocate() {
        // The base class runs its part first.
        super.startLocate();
        // Each call releases the previous client and creates a new one; onDestroy stops the one held last.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Hides the banner before looking at the result, so it disappears on success and
                // on failure alike.
                closeSwitchTips();
                if (aMapLocation != null) {
                    Logger.print(TAG, aMapLocation.toString());
                    // Error code 0 means a successful fix. Other codes are logged and fall through
                    // to the failure toast.
                    if (aMapLocation.getErrorCode() == 0) {
                        new CoordinateConverter(CarShareActivity.this);
                        isChina = CoordinateConverter.isAMapDataAvailable(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                        // Inside coverage, the model gets coordinates and city and the search
                        // screen opens. The label is set only when a place comes back, and
                        // doUpload copies the location into the Argument once a title exists.
                        if (isChina) {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.latitude = aMapLocation.getLatitude();
                            locationModel.longitude = aMapLocation.getLongitude();
                            locationModel.cityCode = aMapLocation.getCityCode();
                            locationModel.cityName = aMapLocation.getCity();
                            Intent intent = new Intent(CarShareActivity.this, CarLocationSearchActivity.class);
                            intent.putExtra("LocationModel", CarShareActivity.this.locationModel);
                            startActivityForResult(intent, RequestCode.REQUEST_SEACH_LOCATION);
                            // Returning here skips the failure toast at the end of the callback.
                            return;
                        } else {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.longitude = aMapLocation.getLongitude();
                            locationModel.latitude = aMapLocation.getLatitude();

                            // Builds the title. With a city it is "city·place", taking the first
                            // non-empty of POI name, AOI name and address; without a city it is
                            // just that first non-empty value. For example, city X, no POI and AOI
                            // Y give "X·Y". The result is empty when every field is empty.
                            StringBuilder titleBuffer = new StringBuilder();
                            if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                                titleBuffer.append(aMapLocation.getCity());
                                if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                                    titleBuffer.append(SPIT_TAG).append(aMapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                                    titleBuffer.append(SPIT_TAG).append(aMapLocation.getAoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                                    titleBuffer.append(SPIT_TAG).append(aMapLocation.getAddress());
                                }
                            } else {
                                if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                                    titleBuffer.append(aMapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                                    titleBuffer.append(aMapLocation.getAoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                                    titleBuffer.append(aMapLocation.getAddress());
                                }
                            }
                            locationModel.title = titleBuffer.toString();
                            String location = locationModel.title;
                            // Only the label is shortened; the model keeps the full title. For
                            // example, a 25-character title shows its first 20 characters followed
                            // by "...".
                            if (location != null && location.length() > 20) {
                                location = location.substring(0, 20) + "...";
                            }
                            CarShareActivity.this.location.setText(location);
                            // Outside coverage, the Argument gets the location straight away
                            // because no search screen follows.
                            argument.setLatitude(locationModel.latitude);
                            argument.setLongitude(locationModel.longitude);
                            argument.setLocationDesc(locationModel.title);
                            cancelLocation.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        String errText = aMapLocation.getErrorInfo();
                        Logger.print(TAG, errText);
                    }
                }
                // Reached for a null location or a non-zero error code, since both success
                // branches return before this line.
                Toast.makeText(CarShareActivity.this, R.string.locateFailed, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the fix, then shows the "locating" banner that the listener hides.
        locationClient.startLocation();
        showSwitchTips(getString(R.string.locating));
        Logger.print(TAG, "start location");

    }

    @Override
    protected void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.permissionRequired);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.print(TAG, "user cancel");
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 根据默认配置获取一个AMapLocationClientOption对象
     *
     * @return 一个设置了定位模式为高精度模式，且定位间隔为2秒，单次定位模式的AMapLocationClientOption对象
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        // A 30000 ms timeout, which is 30 seconds, for the network part of a fix.
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        // Asks for a single fix, so each startLocate leads to one listener result that carries the
        // address fields read above.
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        return mOption;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored so the adapter can highlight that cell. For example, the third
        // cell (position 2) sets platform 4, and the fourth cell sets 3. Any position outside 0 to
        // 5 leaves the previous id in place.
        selectedPlatformPosition = position;
        // grid position -> share platform id
        switch (position) {
            case 0:
                platform = 1;
                break;
            case 1:
                platform = 2;
                break;
            case 2:
                platform = 4;
                break;
            case 3:
                platform = 3;
                break;
            case 4:
                platform = 6;
                break;
            case 5:
                platform = 5;
                break;
        }
        // Redraws the grid so that only the chosen cell shows as activated.
        sharePlatformAdapter.notifyDataSetChanged();
    }

    private String getSpecialText(String content) {
        return "</font><font color ='#0bd542'>" + content + "</font><font color = '#707070'>";
    }

    private void updateTagList(List<TagModel> userSelectTags) {
        for (TagModel model : userSelectTags) {
            for (TagModel hotTag : hotTags) {
                if (hotTag.name.endsWith(model.name)) {
                    hotTag.selected = true;
                    break;
                }
            }
        }
        relatedTagAdapter.notifyDataSetChanged();
    }

    private SharePlatformAdapter sharePlatformAdapter;

    /**
     * Shows one icon per platformList entry in the grid, reusing each cell's views through a
     * PlatformHolder kept in the view tag.
     */
    private class SharePlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.print(TAG, "Platform list size:" + platformList.size());
            return platformList.size();
        }

        @Override
        public Object getItem(int position) {
            return platformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlatformHolder platformHolder;
            if (convertView == null) {
                platformHolder = new PlatformHolder();
                convertView = LayoutInflater.from(CarShareActivity.this).inflate(R.layout.item_grid_platform, null);
                platformHolder.icon = (ImageView) convertView.findViewById(R.id.imgPlatformIcon);
                convertView.setTag(platformHolder);
            } else {
                platformHolder = (PlatformHolder) convertView.getTag();
            }
            platformHolder.icon.setImageResource(platformList.get(position).icon);
            // Every bind clears the activated state first, because recycled cells may still carry
            // the highlight from another position.
            platformHolder.icon.setActivated(false);
            if (selectedPlatformPosition == position) {
                platformHolder.icon.setActivated(true);
            }
            return convertView;
        }
    }

    /**
     * Wraps text in a grey font tag. updateEditContent passes the result through Html.fromHtml, so
     * inserted tags show in grey.
     */
    public String changeToHtmlString(String s) {
        return "<font color = '#707070'>" + s + "</font>";
    }

    /**
     * Uses the text field's window token, so it works whichever view has focus.
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }

    /**
     * Posts the event before finish, so EventBus subscribers hear about the new task as this
     * screen closes.
     */
    private void finishShare() {
        UploadTaskEvent event = new UploadTaskEvent();
        EventBus.getDefault().post(event);
        this.finish();
    }

    private void vaidateTags() {
        if (selectedTagList != null) {
            for (int i = selectedTagList.size() - 1; i >= 0; i--) {
                if (selectedTagList.get(i).name.length() > 20) {
                    Logger.print("tag name length is larger than 20, remove");
                    selectedTagList.remove(i);
                }
            }

            if (selectedTagList.size() > 20) {
                Logger.print("tag list is larger than 20, remove");
                selectedTagList = selectedTagList.subList(0, 20);
            }

            Logger.print("final selected tag size = " + selectedTagList.size());
        }
    }

    /**
     * Returns {JSON array holding only that tag, tag name} for the first selected hot tag, or null
     * when none is selected. For example, a selected tag named A gives {"[{...A...}]", "A"}.
     */
    private String[] tagSelected() {
        for (TagModel model : hotTags) {
            if (model.selected) {
                List<TagModel> track = new ArrayList<>(1);
                track.add(model);
                JSONArray array = (JSONArray) JSON.toJSON(track);
                String[] tag_name = new String[2];
                tag_name[0] = array.toString();
                tag_name[1] = model.name;
                return tag_name;
            }
        }
        return null;
    }

    private static class PlatformHolder {
        public ImageView icon;
    }

    /**
     * Order of steps: validate the media and the tag, show the progress dialog, fill the Argument,
     * hand it to the manager, attach the listener, start the share, then report the platform to
     * statistics.
     */
    private void doUpload() {
        hideSystemKeyBoard();
        // Each early return clears isShareNow so the user can fix the input and post again.
        if (IsUtils.isNullOrEmpty(mMediaPath)) {
            isShareNow = false;
            Toast.makeText(this, this.getResources().getString(R.string.no_media), Toast.LENGTH_SHORT).show();
            return;
        }

        String[] selected_tag = tagSelected();
        if (selected_tag == null) {
            isShareNow = false;
            Toast.makeText(CarShareActivity.this, R.string.select_tag, Toast.LENGTH_SHORT).show();
            return;
        }
        String tagJsonString = selected_tag[0];
        final String tagKeyword = selected_tag[1];
        // A timer callback on the main thread creates the non-cancelable progress dialog and shows
        // it at 0 percent.
        Observable.timer(500, TimeUnit.MICROSECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                uploadProgressDialog = new MDProgressDialog(CarShareActivity.this);
                uploadProgressDialog.setContent(getString(R.string.uploading, 0));
                uploadProgressDialog.setCancelable(false);
                uploadProgressDialog.show();
            }
        });

        argument.setPlatform(platform);
        // Example: text "hi\nthere" with tag A gives the title "hi there  #A", because getContent
        // adds a trailing space before " #A".
        argument.setTitle(getContent() + " #" + tagKeyword);
        argument.setContent(this.getResources().getString(R.string.share_content));
        // The current time in milliseconds serves as the task id.
        argument.setTaskId(System.currentTimeMillis());
        argument.setTag(tagJsonString);
        argument.setUserName(YiSnsSdk.getUserManager().getLoginUser().name);
        // Copies the location only when a titled model exists, which covers picks made in the
        // search screen.
        if (locationModel != null && locationModel.title != null) {
            argument.setLatitude(locationModel.latitude);
            argument.setLongitude(locationModel.longitude);
            argument.setLocationDesc(locationModel.title);
        }
        filterAndSaveTags();
        // The filled Argument goes to the manager before the listener is set and before doShare
        // starts.
        shareMediaManager.updateArgument(argument);
        shareMediaManager.setShareListener(new ShareMediaManager.ShareListener() {
            @Override
            public void onUpload(int progress) {
                // The update is posted to the UI thread, which the dialog needs, since the thread
                // that reports progress is not fixed here.
                runOnUiThread(() -> uploadProgressDialog.setContent(getString(R.string.uploading, progress)));
            }

            // Clears the guard, switches the dialog to its success state, then posts the event and
            // closes the screen.
            @Override
            public void onSuccess() {
                Logger.print(TAG, "onSuccess:");
                CarShareActivity.this.isShareNow = false;
                uploadProgressDialog.changeToSuccessState(R.string.share_community_success);
                filterAndSaveTags();
                finishShare();
            }

            // Dismisses the dialog if there is one and clears the guard. The toast adds a second
            // line only for codes 1002, 1004, 1005 and 1006; any other code shows just the general
            // failure text.
            @Override
            public void onFailure(int error) {
                Logger.print(TAG, "onFailure:" + error);
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
                CarShareActivity.this.isShareNow = false;
                StringBuilder shareToast = new StringBuilder();
                shareToast.append(CarShareActivity.this.getResources().getString(R.string.share_community_fail));
                switch (error) {
                    case 1005:
                        shareToast.append("\n");
                        shareToast.append(CarShareActivity.this.getResources().getString(R.string.server_timeout));
                        break;
                    case 1004:
                        shareToast.append("\n");
                        shareToast.append(CarShareActivity.this.getResources().getString(R.string.server_not_response));
                        break;
                    case 1002:
                        shareToast.append("\n");
                        shareToast.append(CarShareActivity.this.getResources().getString(R.string.net_error));
                        break;
                    case 1006:
                        shareToast.append("\n");
                        shareToast.append(CarShareActivity.this.getResources().getString(R.string.thumb_load_fail));
                        break;
                }
                Toast.makeText(CarShareActivity.this, shareToast, Toast.LENGTH_SHORT).show();
            }
        });

        shareMediaManager.doShare();
        // Maps the platform id to a statistics label; with no platform chosen, 0 is reported as
        // "NONE".
        String sharePlatform = "NONE";
        switch (platform) {
            case 3:
                sharePlatform = "QQ";
                break;
            case 5:
                sharePlatform = "FACEBOOK";
                break;
            case 8:
                sharePlatform = "LINE";
                break;
            case 1:
                sharePlatform = "WECHAT";
                break;
            case 2:
                sharePlatform = "MOMENTS";
                break;
            case 6:
                sharePlatform = "TWITTER";
                break;
            case 7:
                sharePlatform = "INSTAGRAM";
                break;
            case 4:
                sharePlatform = "WEIBO";
                break;

        }
        StatisticHelper.onEditSharePlatformSelected(sharePlatform);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemKeyBoard();
        L.d("on pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("on resume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.d("on start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d("on stop");
    }

    /**
     * Turns every whitespace character into a space and appends one space. For example, "a\tb"
     * becomes "a b ".
     */
    private String getContent() {
        String content = mReportEdit.getText().toString().replaceAll("\\s", " ");
        content += " ";
        Logger.print(TAG, "ReportContent down:  " + content);
        return content;

    }

    /**
     * Returns without writing anything while selectedTagList is empty. Otherwise it overwrites
     * history_tags with a JSON array holding the first selected tag.
     */
    private void filterAndSaveTags() {
        if (selectedTagList.size() <= 0) {
            return;
        }
        String history_tag = PreferenceUtil.getInstance().getString("history_tags");
        Logger.print(TAG, "Pre save history tags : " + history_tag);

        List<TagModel> tagModels = new ArrayList<>();
        List<TagModel> tagModel = new ArrayList<>();
        if (!IsUtils.isNullOrEmpty(history_tag)) {
            tagModel = JSON.parseArray(history_tag, TagModel.class);
        }

        tagModels.add(new TagModel(selectedTagList.get(0).id, selectedTagList.get(0).name));
        for (TagModel model : selectedTagList) {
            for (int j = 0; j < tagModels.size() && !tagModels.get(j).name.equals(model.name); j++) {
            }
        }

        if (tagModel.size() > 0) {
            for (TagModel model : tagModel) {
                for (int j = 0; j < tagModels.size() && !tagModels.get(j).name.equals(model.name); j++) {
                }
            }
        }
        JSONArray array = (JSONArray) JSON.toJSON(tagModels);
        Logger.print(TAG, "New add history tags : " + array.toString());
        PreferenceUtil.getInstance().putString("history_tags", array.toString());
    }

    private String getTags() {
        JSONArray tagArray;
        for (int i = 0; i < selectedTagList.size(); i++) {
            for (int j = 0; j < mTagList.size(); j++) {
                if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                    Logger.print(TAG, "selected tag id = " + mTagList.get(j).id);
                    selectedTagList.get(i).id = mTagList.get(j).id;
                }
            }
        }

        if (selectedTagList.size() > 0) {

            tagArray = (JSONArray) JSON.toJSON(selectedTagList);
            Logger.print(TAG, "tags_json:  " + tagArray.toJSONString());
            return tagArray.toJSONString();
        } else {
            return "";
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 101 retries the upload, 1005 brings tags from
     * the selection screen, and the search request brings a chosen place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                doUpload();
            } else if (requestCode == 1001) {
            } else if (requestCode == 1005) {
                // Keeps the full tag list, then inserts the selected tags at the cursor as "#name"
                // text.
                mTagList = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
                List<TagModel> selected_tags = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
                StringBuffer buffer = new StringBuffer();
                if (selected_tags != null) {
                    for (TagModel model : selected_tags) {
                        // Each tag becomes "#name&nbsp;". Html.fromHtml renders the entity as a
                        // space, and the statistics copy replaces it back with a plain space.
                        buffer.append("#" + model.name + space);
                    }
                    Logger.print(TAG, "Selected tags = " + buffer.toString());
                    updateEditContent(buffer.toString());
                }
            } else if (requestCode == RequestCode.REQUEST_SEACH_LOCATION) {
                // A returned place replaces the model's coordinates and title, and the label reads
                // "city·title" at full length.
                PoiItem item = data.getParcelableExtra("LocationModel");
                if (item != null) {
                    Logger.print(TAG, "poiitem = " + item.toString());
                    if (locationModel == null) {
                        locationModel = new SearchLocationModel();
                    }
                    locationModel.latitude = item.getLatLonPoint().getLatitude();
                    locationModel.longitude = item.getLatLonPoint().getLongitude();
                    locationModel.title = item.getTitle();
                    CarShareActivity.this.location.setText(item.getCityName() + SPIT_TAG + item.getTitle());
                    cancelLocation.setVisibility(View.VISIBLE);
                } else {
                    locationModel.title = null;
                    CarShareActivity.this.location.setText(R.string.addLocation);
                    cancelLocation.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inserts only while the current text is shorter than 140 characters and the tag text is
     * non-empty. The length is checked before inserting, so 139 characters plus a 10-character tag
     * gives 149. The text goes in at the cursor.
     */
    private void updateEditContent(final String tag) {
        if (mReportEdit.getText().toString().length() < 140) {
            if (!IsUtils.isNullOrEmpty(tag)) {
                int start = mReportEdit.getSelectionStart();
                Logger.print(TAG, "updateEditContent Index = " + start);
                mReportEdit.getEditableText().insert(start, Html.fromHtml(changeToHtmlString(tag)));
                // Example: "#A&nbsp;#B&nbsp;" becomes "#A #B ", then " A  B ", and is trimmed to
                // "A  B" before it is reported.
                StatisticHelper.onEditShareHotTagClick(tag.replace(space, " ").replace("#", " ").trim());
            }
        }
    }

    /**
     * Clears the custom_tags preference and releases the manager and the last location client.
     * Setting the client to null keeps a later stop call from reaching a destroyed client.
     */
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        L.d("back pressed ");
        Logger.print("back is pressed");
        finish();
    }

    /**
     * Binds hotTags to the horizontal list. A "#" is shown in front of names that do not already
     * contain one, and a tap selects only the tapped tag. throttleFirst drops repeat clicks that
     * arrive inside its window.
     */
    private class RelatedTagAdapter extends BaseRecyclerAdapter {

        public RelatedTagAdapter(int mResourceId) {
            super(mResourceId);
        }

        @Override
        public void onBindViewData(ViewHolder holder, int pos) {

            final TagModel tagModel = hotTags.get(pos);
            String word = tagModel.name;

            if (word != null && word.contains("#")) {
                Logger.print("already has #, skip");
            } else {
                word = "#" + word;
            }

            holder.getTextView(R.id.tagView).setText(word);
            holder.getTextView(R.id.tagView).setSelected(tagModel.selected);
            RxUtil.onClick(holder.getTextView(R.id.tagView).getRootView()).throttleFirst(2000, TimeUnit.MICROSECONDS).subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    for (TagModel model : hotTags) {
                        // Compares by reference, so two entries with the same name are still
                        // treated as different tags.
                        if (model == tagModel) {
                            model.selected = true;
                        } else {
                            model.selected = false;
                        }
                    }
                    RelatedTagAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports 0 when loadHotTag has left hotTags null after a failed parse.
            return hotTags == null ? 0 : hotTags.size();
        }
    }


    /**
     * Keeps only the icon resource; the title argument is accepted but not stored.
     */
    private class PlatformItem {

        public PlatformItem(int title, int icon) {
            this.icon = icon;
        }

        public int icon;
    }
}
