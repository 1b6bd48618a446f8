/*
 * Runs the launch screen: it shows either a downloaded promotional picture with a three-second
 * countdown or the bundled default image for 1.5 seconds, then routes the user to login, area
 * selection or the main screen. While the picture is up, onCreate also works out a country code,
 * from the cache or a network lookup, and then requests the device list and the splash
 * configuration; the splash result is stored and may start SplashDownloadService. The clickAd
 * flag, the splashTime counter and one Timer are shared between the click listener, the delayed
 * runnable and the timer task. Every Rx request goes into one CompositeSubscription that onDestroy
 * unsubscribes, along with the timer and the pending handler callback.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.config.YiConfig;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.model.LanguageLocale;
import com.syvolin.car.camera.service.SplashDownloadService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.Tools;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.snssdk.model.SplashDownloadInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashActivity extends Activity{
    private static final String TAG = "SplashActivity";
    private boolean shouldOpenGuideActivity = false;
    private SharedPreferences sharedPreferences;
    private boolean isFirstRun;
    private int version;
    /**
     * Loaded in onCreate from the "share" preferences, defaulting to "0", and compared with the
     * installed versionName in startNewActivity.
     */
    private String oldAppVersionCode;

    /**
     * Created lazily by addSubscription; onDestroy unsubscribes it, which drops any network
     * callback still pending.
     */
    private CompositeSubscription mCompositeSubscription;

    private static final int ADS_TIME = 3;//启动页面显示时间
    private TextView tvSplashSkip;
    private TextView timeCount;
    private RelativeLayout rlTimeCount;
    private View llSplash;
    /**
     * Drives the ad countdown only; a java.util.Timer cannot schedule again once cancelled, and
     * the same TimerTask cannot be scheduled twice.
     */
    private Timer timer = new Timer();
    private static final int ADS_TYPE = 1001;//广告启动页
    private static final int SPLASH_TYPE = 1002;//默认启动页
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Seconds left on the ad countdown; countType resets it and the timer task decrements it on
     * the UI thread.
     */
    private int splashTime = ADS_TIME;
    private boolean clickAd = false;//是否点击过广告
    private Handler mHandler = new Handler();
    private static final int LOGIN_REQUEST_CODE = 101;
    /**
     * Set only when getServerConfig actually sends its request (Wi-Fi plus a cached country), so
     * startNewActivity does not request the configuration twice.
     */
    private boolean hasGetServerConfig;
    private Bitmap bitmap;

    /**
     * Posted with a 1500 ms delay for the default splash; clickAd keeps it from navigating a
     * second time when a tap on the splash already did.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!clickAd) {
                //未点击广告，直接进入主页
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("clickAd", "false");
                UmengStatistic.onUMengEvent(SplashActivity.this,
                        "OpenSplash_v2", map);
                startMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the application-wide status is updated before any other
        // setup runs.
        CameraApplication.appStatus = 1;//设置应用前后台状态
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        setContentView(R.layout.activity_splash);
        llSplash = findViewById(R.id.llSplash);
        rlTimeCount = (RelativeLayout) findViewById(R.id.rlTimeCount);
        tvSplashSkip = (TextView) findViewById(R.id.tvSplashSkip);
        // Alpha 80 out of 255 makes the skip button background about 31% opaque.
        tvSplashSkip.getBackground().setAlpha(80);
        tvSplashSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("clickAd", "false");
                UmengStatistic.onUMengEvent(SplashActivity.this,
                        "OpenSplash_v2", map);
                // Stops the countdown so its task cannot also call startMainActivity.
                timer.cancel();//取消广告的计时任务
                startMainActivity();
            }
        });
        timeCount = (TextView) findViewById(R.id.timeCount);
        timeCount.getBackground().setAlpha(80);
        // The picture choice uses only configuration already stored locally; the fetch started by
        // getLanguageLocale stores new configuration through onGetSplashInfoSuccess.
        showSplashPic();
        getLanguageLocale();
        sharedPreferences = this.getSharedPreferences("share",MODE_PRIVATE);
        // Network results arrive through the main looper after onCreate returns, and navigation
        // comes only from later handler, timer or click events, so this value is set before
        // startNewActivity reads it.
        oldAppVersionCode = sharedPreferences.getString("oldAppVersionCode","0");
    }

    private void getDeviceList() {
        // Returns without a request whenever Tools.needRequestDeviceList() is true.
        if (Tools.needRequestDeviceList()) {
            return;
        }
        String url = URLHttpClient.generateGetDeviceTypeUrl();
        Subscription subscription = Observable.just(url)
                .map(SquareLiftHelper::getResponseBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetDeviceListSuccess, this::onGetDeviceListFailed);
        addSubscription(subscription);
    }

    private void onGetDeviceListFailed(Throwable throwable) {
        throwable.printStackTrace();
        // On failure the cached list is stored as an empty string.
        CachePreferenceUtil.getInstance().setCache("is_devices_access", "");
    }

    /**
     * The cache changes only for a non-empty body with code 200 and a non-empty "list"; each
     * element's toString is joined with commas inside brackets, so elements {"a":1} and {"b":2}
     * become [{"a":1},{"b":2}].
     */
    private void onGetDeviceListSuccess(byte[] data) {
        if (data.length > 0) {
            // Decodes the bytes with the platform default charset.
            String result = new String(data);
            Log.e("GetDeviceList", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        StringBuilder jsonBuilder = new StringBuilder();
                        jsonBuilder.append("[");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonBuilder.append(jsonArray.get(i).toString());
                            if (i < jsonArray.length() - 1) {
                                jsonBuilder.append(",");
                            }
                        }
                        jsonBuilder.append("]");
                        CachePreferenceUtil.getInstance().setCache("is_devices_access", jsonBuilder.toString());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private String getCurrentVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks only for basic package data, which includes versionName.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    private void getLanguageLocale() {
        // The country code is cached under "is_language_access". When it is empty, it is resolved
        // by an IP lookup first, so getServerConfig runs only after the code is known.
        if (TextUtils.isEmpty(CachePreferenceUtil.getInstance().getCache("is_language_access"))) {
            Subscription httpSubscription = Observable.just("http://location.api.carcam.example/ipresolve")
                    .map(SquareLiftHelper::getResponseBody)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGetLocaleSuccessed, this::onGetLocaleFailed);
            addSubscription(httpSubscription);
        } else {
            getDeviceList();
            getServerConfig();
        }
    }

    /**
     * The body is parsed into LanguageLocale with Gson, and the result is used only if the cache
     * is still empty by the time it arrives.
     */
    private void onGetLocaleSuccessed(byte[] data) {
        String result = new String(data);
        Type type = new TypeToken<LanguageLocale>() {
        }.getType();
        LanguageLocale languageLocale = new Gson().fromJson(result, type);
        L.d("getLuaguageLocale :onData--TextUtils.isEmpty( CachePreferenceUtil.getInstance().getCache(Constants.LANGUAGE_LOCALE))= "
                + TextUtils.isEmpty(CachePreferenceUtil.getInstance().getCache("is_language_access")) + "--data.country-" + languageLocale.country);

        if (!TextUtils.isEmpty(CachePreferenceUtil.getInstance().getCache("is_language_access"))) {
            return;
        }

        // An empty country leaves the cache empty, so the getServerConfig call below will skip its
        // request.
        if (!TextUtils.isEmpty(languageLocale.country)) {
            CachePreferenceUtil.getInstance().setCache("is_language_access", languageLocale.country);
        }
        // Runs before getDeviceList and getServerConfig build their URLs, so any host change it
        // makes applies to both requests.
        URLHttpClient.changeHost();
        getDeviceList();
        getServerConfig();
    }

    private void onGetLocaleFailed(Throwable throwable) {
        throwable.printStackTrace();
        // Falls back to the device locale's country, for example "US" for en_US.
        String defLanguage = Locale.getDefault().getCountry();
        CachePreferenceUtil.getInstance().setCache("is_language_access", defLanguage);
        getDeviceList();
        getServerConfig();
    }

    /**
     * China builds send users who are not logged in to the login screen with isFromSplash set.
     * Other builds broadcast a version-check action first, then open area selection when no area
     * is stored or the agreement is not accepted. Area selection also opens, with isNewVersion,
     * when newVersion exceeds version; for example stored 2 and new 3 with area and agreement set
     * still lands there.
     */
    private void startMainActivity() {
        if (AppUtil.isChinaApp()) {
            if (!UserManager.getInstance().getSnsUser().isLogin()) {
                Intent loginIntent = new Intent(this, UserLoginYiActivity.class);
                loginIntent.putExtra("isFromSplash", true);
                startActivity(loginIntent);
                finish();
            } else {
                startNewActivity();
            }
        } else {
            sendBroadcast(new Intent("com.syvolin.check.version"));
            int version = EaraSelectModel.getVersion();
            int newVersion = EaraSelectModel.getNewVersion();
            if (TextUtils.isEmpty(EaraSelectModel.getEara()) || !EaraSelectModel.isAgreement()) {
                Intent intent = new Intent(this, AreaSelectionActivity.class);
                intent.putExtra("version", newVersion);
                startActivity(intent);
                finish();
            } else {
                if (newVersion > version) {
                    Intent intent = new Intent(this, AreaSelectionActivity.class);
                    intent.putExtra("isNewVersion", true);
                    intent.putExtra("version", newVersion);
                    startActivity(intent);
                    finish();
                } else {
                    startNewActivity();
                }
            }
        }
    }

    public void startNewActivity() {
        Intent intent = new Intent(this, MainMaterialActivity.class);
        // The installed versionName is compared with the stored value part by part, numerically
        // where both parts are digits. The stored value is "0" when it was never saved.
        if (compareVersionNames(getCurrentVersionName(), oldAppVersionCode) <= 0) {
            //不是刚刚更新完
            if (!hasGetServerConfig) {
                getServerConfig();
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Splits both names on dots and pads the shorter one with "0" parts, so "1.2" equals "1.2.0".
     * Parts are compared as numbers when both are digits, so "1.10" is greater than "1.9".
     * Otherwise they are compared as case-insensitive strings, so "1.2a" is greater than "1.2".
     * Only the sign of the result is meaningful.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            // Up to 18 digits always fits in a long, so parseLong cannot overflow here.
            if (x.matches("\\d{1,18}") && y.matches("\\d{1,18}")) {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } else {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void getServerConfig() {
        boolean networkIsWifi = WifiHelper.getInstance().isWifiAvailable();
        L.d("getServerConfig---network is wifi:" + networkIsWifi);
        String languageLocal = CachePreferenceUtil.getInstance().getCache("is_language_access");
        if (networkIsWifi && !TextUtils.isEmpty(languageLocal)) {
            // The flag is set as soon as the request is sent, so a failed request still counts as
            // done.
            hasGetServerConfig = true;
            String url = URLHttpClient.generateGetSplashDownloadUrl();
            Subscription subscription = Observable.just(url)
                    .map(SquareLiftHelper::getResponseBody)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGetSplashInfoSuccess, Throwable::printStackTrace);
            addSubscription(subscription);
        }
    }

    /**
     * Nothing is stored when the response does not convert to a SplashDownloadInfo. Otherwise its
     * toString form is saved under the config key, and the download service starts when
     * needDownload reports that the current download URL needs fetching.
     */
    private void onGetSplashInfoSuccess(byte[] data) {
        String result = YiConfig.getResult(new String(data));
        SplashDownloadInfo splashInfo = YiConfig.convertToSplashDownloadInfo(result);
        if (null != splashInfo) {
            String configJSON = splashInfo.toString();
            Log.e(TAG, "splash config result : " + configJSON);
            PreferenceUtil.getInstance().putString("CONFIG_JSON_KEY_CAR_CAMERA",
                    configJSON);
            if (splashInfo.needDownload(YiConfig.getSplashDownloadUrl())) {
                Intent intent = new Intent(this, SplashDownloadService.class);
                startService(intent);
            }

        }
    }

    /**
     * 如果启动页配置信息有效且未过期，显示启动页图片，否则显示默认启动页
     */
    private void showSplashPic() {
        String splashPicPath = YiConfig.getSplashPicPath();
        SplashDownloadInfo splashDownloadInfo = YiConfig.getSplashDownloadInfo();
        // A null linkUrl passes this test; only an empty string or missing info falls back to the
        // default image.
        if (null != splashDownloadInfo && !"".equals(splashDownloadInfo.linkUrl)) {
            if (splashDownloadInfo.isTimeout()) {
                countType(SPLASH_TYPE);
                llSplash.setBackgroundResource(R.drawable.splash);
            } else {
                if (splashPicPath != null && !splashPicPath.equals("")) {
                    // Glide reports the result on the main thread. Success starts the ad
                    // countdown, and failure switches to the default image with the 1.5 second
                    // delay.
                    Glide.with(this).load(splashPicPath).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            countType(ADS_TYPE);
                            llSplash.setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            countType(SPLASH_TYPE);
                            llSplash.setBackgroundResource(R.drawable.splash);
                        }
                    });

                } else {//路径为空或者null
                    countType(SPLASH_TYPE);
                    llSplash.setBackgroundResource(R.drawable.splash);
                }
                String shoppingUrl = splashDownloadInfo.linkUrl;
                // The click listener is set whenever the configuration has not timed out, even
                // when the default image is shown because the path was empty or the load failed.
                llSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("clickAd", "true");
                        UmengStatistic.onUMengEvent(SplashActivity.this,
                                "OpenSplash_v2", map);
                        // Reports the click for this splash id; the response is only logged.
                        Subscription subscription = Observable.just(URLHttpClient.generateVisitCount(splashDownloadInfo.id))
                                .map(SquareLiftHelper::getResponseBody)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(data -> Log.e(TAG, "点击次数统计返回：" + new String(data)), Throwable::printStackTrace);
                        addSubscription(subscription);
                        // Set before startMainActivity so the delayed runnable will not navigate
                        // again.
                        clickAd = true;
                        startMainActivity();
                        // Links containing the host string checked here open in WebViewActivity.
                        // Others go to the system through ACTION_VIEW, and the catch covers a
                        // missing handler or a null link.
                        if (shoppingUrl != null && shoppingUrl.contains("carcam.example")) {
                            WebViewActivity.launch(SplashActivity.this, null, shoppingUrl);
                        } else {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(shoppingUrl));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else {
            countType(SPLASH_TYPE);
            llSplash.setBackgroundResource(R.drawable.splash);
        }
    }

    /**
     * True only when the cached country is exactly "US".
     */
    private boolean isUS() {
        String languageLocale = CachePreferenceUtil.getInstance().getCache("is_language_access");
        if (TextUtils.isEmpty(languageLocale) || !languageLocale.equals("US")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing is run again only for a successful result with LOGIN_REQUEST_CODE; all results
        // are still passed to super.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            startMainActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addSubscription(Subscription sub) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(sub);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and removing mRunnable prevents a navigation firing after the
        // activity is gone.
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();//回收图片
        }
        timer.cancel();//取消定时器
        mHandler.removeCallbacks(mRunnable);
        BusUtil.unregister(this);

        if (null != mCompositeSubscription) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * 分类 广告显示 或者 无广告显示
     *
     * @param type 开机图片的方式
     */
    private void countType(int type) {
        switch (type) {
            case ADS_TYPE:
                rlTimeCount.setVisibility(View.VISIBLE);
                splashTime = ADS_TIME;
                //广告显示3秒
                timer.schedule(task, 0, 1000);
                break;
            default:
                //默认启动页显示
                rlTimeCount.setVisibility(View.GONE);
                mHandler.postDelayed(mRunnable, 1500);
                break;
        }

    }


    /**
     * Runs on the timer's background thread and moves each tick to the UI thread, because it
     * touches views and starts activities.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {// UI thread
                @Override
                public void run() {
                    if (splashTime < 1) {
                        // Cancelled before navigating so no later tick calls startMainActivity
                        // again.
                        timer.cancel();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("clickAd", "false");
                        UmengStatistic.onUMengEvent(SplashActivity.this,
                                "OpenSplash_v2", map);
                        startMainActivity();
                    } else {
                        timeCount.setText(splashTime + "s");
                    }
                    // The decrement comes after the check, so the displayed value is the count
                    // before it drops.
                    splashTime--;
                }
            });
        }
    };
}
