/*
 * Builds the parameter maps for the mirror backend's REST calls and passes them to the
 * MirrorAPIService from MirrorHttpManager, returning RxJava Observables. One lazily created
 * instance holds a session token and token secret set by init. Most signed calls join these as
 * "token&tokenSecret" and use that string as the key for getHmac. getHmac concatenates the map's
 * entries in insertion order, so the hmac entry must be put after every parameter it covers. The
 * SMS and reset-request calls key their signature with the user name or mobile plus the client
 * code instead. Most calls go through RetrofitUtil.applySchedulers, which turns Response<T> into
 * T; a few only switch threads and keep the wrapper.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.pm.PackageInfo;

import com.syvolin.car.camera.BaseUrls;
import com.syvolin.car.camera.config.AppConfig;
import com.syvolin.car.camera.http.MirrorAPIService;
import com.syvolin.car.camera.http.MirrorHttpManager;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CarDetail;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.model.DevicePassword;
import com.syvolin.car.camera.model.DriveInfo;
import com.syvolin.car.camera.model.Notification;
import com.syvolin.car.camera.model.ResetPswBean;
import com.syvolin.car.camera.model.ResponseExtra;
import com.syvolin.car.camera.model.StrokeItem;
import com.syvolin.car.camera.model.TotalDriverInfo;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.model.UserImgUrl;
import com.syvolin.car.camera.model.UserUploadResult;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.HmacSha1;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.snssdk.utils.Sha256Util;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.http.Response;
import com.syvolin.carcamerabase.http.RetrofitUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MirrorAPISourceData {
    /**
     * Prefix added to the log lines this class writes.
     */
    private static final String TAG = "HttpClient||";
    /**
     * Session credentials are read each time a request is built, not at construction, so init must
     * run before any call that signs with them.
     */
    private String token;
    private String tokenSecret;

    /**
     * Name of the entry that addInitHeaders puts into a parameter map, paired with the app version
     * string.
     */
    private static final String YI_HEADER_KEY = "x-syvolin-appVersion";
    /**
     * Static, set once by initHeaders when the instance is created, in the form
     * "android;<versionCode>;<versionName>", for example "android;42;1.3.0". It stays null if the
     * package lookup throws.
     */
    private static String yiHeaderValue;
    /**
     * Monitor that guards the lazy creation of instance.
     */
    private static Object lock = new Object();
    private static MirrorAPISourceData instance;

    private MirrorAPISourceData() {
        initHeaders();
    }

    /**
     * The null check and construction both happen inside the lock, so concurrent first calls
     * create one instance and run initHeaders once.
     */
    public static MirrorAPISourceData getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new MirrorAPISourceData();
            }
        }

        return instance;
    }

    /**
     * Stores the credentials as given, with no checks; every later call that builds
     * "token&tokenSecret" picks up these values.
     */
    public void init(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /**
     * Clears both credentials; signed calls made after this should follow a fresh init.
     */
    public void unInit() {
        this.token = null;
        this.tokenSecret = null;
    }

    /**
     * Adds the version pair to the same map as the request parameters, so MirrorAPIService decides
     * how it is sent. Callers add it after any hmac, so it is never part of a signed string.
     */
    private static void addInitHeaders(LinkedHashMap<String, String> params) {
        params.put(YI_HEADER_KEY, yiHeaderValue);
        L.d(TAG + "Register Syvolin header:" + yiHeaderValue);
    }


    /**
     * Signs the map with the current session key, the same key the request methods below build by
     * hand.
     */
    public String getHmac(LinkedHashMap<String, String> paramMap) {
        String tokenStr = token + "&" + tokenSecret;
        return getHmac(paramMap,tokenStr);
    }

    /**
     * Joins entries in the map's insertion order as "k1=v1&k2=v2", then signs that with tokenStr.
     * For example, {seq=1, userid=7} gives "seq=1&userid=7". Reordering puts in a caller therefore
     * changes the signature, and a null value appears as the text "null".
     */
    protected String getHmac(LinkedHashMap<String, String> paramMap, String tokenStr) {
        String hamc = "";
        String params = "";
        for (String key : paramMap.keySet()) {
            params += "&" + key + "=" + paramMap.get(key);
        }

        // Each pair was prefixed with '&', so the first character is dropped. An empty map skips
        // this and signs the empty string.
        if (params.length() > 0) {
            params = params.substring(1);
        }

        // The joined parameters go in as the first argument and the key as the second.
        hamc = HmacSha1.EnResult(params, tokenStr);
        L.d("hamc : " + hamc + ",params : " + params);


        return hamc;
    }

    /**
     * The service is fetched from MirrorHttpManager on every call, not cached here.
     */
    private MirrorAPIService getService() {
        return MirrorHttpManager.getInstance().getService();
    }

    /**
     * Gives RetrofitUtil's transformer a method that callers can type with an explicit witness, as
     * in this.<User>applySchedulers().
     */
    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return RetrofitUtil.applySchedulers();
    }

    /**
     * Plain concatenation with no separator added, so relativeUrl must supply any slash that the
     * base URL lacks.
     */
    protected static String getAbsoluteUrl(String relativeUrl) {
        return BaseUrls.getBaseUrls().getMirrorBaseUrl() + relativeUrl;
    }

    /**
     * Runs only from the constructor. A failed package lookup is logged and swallowed, which
     * leaves yiHeaderValue unchanged.
     */
    private void initHeaders() {
        try {
            PackageInfo info = UIUtils.getContext().getPackageManager()
                    .getPackageInfo(UIUtils.getContext().getPackageName(), 0);
            yiHeaderValue = "android;" + info.versionCode + ";"
                    + info.versionName;
            L.d(TAG + "Register Syvolin header:" + yiHeaderValue);
        } catch (Exception e) {
            L.d(TAG + "Get App version and code fail.");
            e.printStackTrace();
        }
    }


    /**
     * 复合登录
     */
    public Observable<User> loginYiUserByMoblieOrEmail(String mobileOrEmail, String psw) {
        // Login happens before a session exists, so the map carries no hmac. Only the version
        // entry is added after the credentials.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        // The raw password never enters the map; only the Sha256Util result is sent.
        String pswEncode = Sha256Util.getInstance().getHmacSHA256(psw);
        // The key is chosen by RegExpUtils.checkEmail. An input it accepts goes under "email", and
        // anything else, such as a digits-only number, goes under "mobile".
        boolean isEmail = RegExpUtils.checkEmail(mobileOrEmail);
        paramsMap.put("seq", "1");
        if (isEmail) {
            paramsMap.put("email", mobileOrEmail);
        } else {
            paramsMap.put("mobile", mobileOrEmail);
        }
        paramsMap.put("password", pswEncode);
        addInitHeaders(paramsMap);
        return getService().loginYiUserByMoblieOrEmail(paramsMap).compose(MirrorAPISourceData.this.<User>applySchedulers());
    }

    /**
     * 设备列表
     */
    public Observable<List<MirrorDevice>> getDeviceList() {
        // Requires a logged-in user in UserManager, because getUserid is called without a null
        // check.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();

        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        String tokenStr = token + "&" + tokenSecret;

        // hmac is put last, so it covers seq and userid but not itself.
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().getDeviceList(paramsMap).compose(MirrorAPISourceData.this.<List<MirrorDevice>>applySchedulers());
    }

    /**
     * Besides userid, this call sends the User object's own token, which is also part of the
     * signed string.
     */
    public Observable<Object> editDeviceName(String imei, String name) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("token", user.getToken());
        paramsMap.put("imei", imei);
        paramsMap.put("name", name);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().editDeviceName(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());

    }

    /**
     * Same signed fields as editDeviceName except name.
     */
    public Observable<Object> deleteDevice(String imei) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("token", user.getToken());
        paramsMap.put("imei", imei);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().deleteDevice(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());

    }

    /*
    * 重置密码
     */
    public Observable<ResetPswBean> resetPsw(String oldPsw, String newPsw) {
        // Both passwords are converted before being put in the map, so the signed string holds
        // only the converted forms.
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        String pswEncode = Sha256Util.getInstance().getHmacSHA256(oldPsw);
        String newPswEncode = Sha256Util.getInstance().getHmacSHA256(newPsw);
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("password", pswEncode);
        paramsMap.put("new_password", newPswEncode);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().resetPsw(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    public Observable<UserImgUrl> getImgUploadUrl() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().getImgUploadUrl(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Null name or img becomes "", so neither is sent or signed as the text "null".
     */
    public Observable<User> updateUserInfo(String name, String img, String gender) {
        if (name == null) {
            name = "";
        }

        if (img == null) {
            img = "";
        }

        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("name", name);
        paramsMap.put("img", img);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().updateUserInfo(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    public Observable<User> getUserInfo() {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().getUserInfo(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Unsigned upload of a prepared body to the given URL. It switches threads only, so the result
     * arrives as UserUploadResult without unwrapping.
     */
    public Observable<UserUploadResult> uploadUserImg(String url, RequestBody requestBody) {
        return getService().uploadUserImg(url, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No session exists yet, so the signing key is mobile plus client_code. For mobile "m" and
     * code "c" the key is "m&c", and the signed text is
     * "seq=1&mobile=m&client_code=c&uniqueCode=<uniqueCode>".
     */
    public Observable<Object> getSmsValidationCode(String mobile, String client_code, String uniqueCode) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        String tokenStr;
        // Nulls are replaced before both the map and the key are built, so both use the same
        // values.
        if (mobile == null) {
            mobile = "";
        }
        if (client_code == null) {
            client_code = "";
        }
        paramsMap.put("seq", "1");
        paramsMap.put("mobile", mobile);
        paramsMap.put("client_code", client_code);
        tokenStr = mobile +"&"+client_code;

        paramsMap.put("uniqueCode", uniqueCode);

        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));

        // Added after the hmac, so the version entry is not covered by the signature.
        addInitHeaders(paramsMap);

        return getService().getSmsValidationCode(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Unsigned. AppUtil.isChinaApp picks the endpoint: the mobile endpoint with an SMS code, or
     * the email endpoint with the client code and unique code. Null name, mobile, smsCode, psw and
     * uniqueCode become ""; client_code is used as given.
     */
    public Observable<Object> userRegister(String name, String mobile, String smsCode, String psw
            , String client_code, String uniqueCode) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        if (mobile == null) {
            mobile = "";
        }
        if (smsCode == null) {
            smsCode = "";
        }

        if (name == null) {
            name = "";
        }
        if (psw == null) {
            psw = "";
        }
        if (uniqueCode == null) {
            uniqueCode = "";
        }
        String pswEncode = Sha256Util.getInstance().getHmacSHA256(psw);
        paramsMap.put("seq", "1");
        paramsMap.put("name", name);
        paramsMap.put("language", AppConfig.getAppLanguage());
        paramsMap.put("password", pswEncode);
        boolean isChinese = AppUtil.isChinaApp();
        if (isChinese) {
            paramsMap.put("sms_code", smsCode);
            paramsMap.put("mobile", mobile);
            return getService().userRegisterByMobile(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());

        } else {
            // The single mobile argument fills both account and email on this path.
            paramsMap.put("account", mobile);
            paramsMap.put("email", mobile);
            paramsMap.put("client_code", client_code);
            paramsMap.put("uniqueCode", uniqueCode);
            return getService().userRegisterByEmail(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
        }
    }

    /**
     * 注册成功，但没收到邮件，可重新收验证邮件
     */
    public Observable<Object> resendEmail(String mobile, String psw) {
        // Unsigned and sends no seq. The email field is filled from the mobile argument.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        String pswEncode = Sha256Util.getInstance().getHmacSHA256(psw);
        paramsMap.put("email", mobile);
        paramsMap.put("password", pswEncode);
        return getService().resendEmail(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * 海外版注册，校验验证码并注册用户
     */
    public Observable<Object> userRegisterByEmail(String mobile, String smsCode, String psw, String language) {
        // Every string argument becomes "" when null, and name is always sent empty. The put order
        // does not matter here because nothing is signed.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        if (mobile == null) {
            mobile = "";
        }
        if (smsCode == null) {
            smsCode = "";
        }

        if (psw == null) {
            psw = "";
        }

        if (language == null) {
            language = "";
        }
        String pswEncode = Sha256Util.getInstance().getHmacSHA256(psw);

        paramsMap.put("sms_code", smsCode);
        paramsMap.put("language", language);
        paramsMap.put("password", pswEncode);
        paramsMap.put("mobile", mobile);
        paramsMap.put("name", "");
        paramsMap.put("seq", "1");
        return getService().userRegisterByEmail(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * 获取验证码（与token无关）
     */
    public Observable<ResponseBody> getValidationCode() {
        // Returns the raw body with no scheduler change, so the subscriber chooses the threads.
        return getService().getValidationCode();
    }

    /**
     * The key is userName plus client_code; for example "u" and "c" give "u&c". The hmac is added
     * only on the mobile path, so email requests go out unsigned but with the same other fields.
     */
    public Observable<Object> requestResetPasswordByEmailOrMobile(boolean isMobile, String userName,
                                                                  String client_code, String uniqueCode) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        String tokenStr;

        tokenStr = userName +"&"+ client_code ;
        paramsMap.put("seq", "1");
        if (isMobile) {
            paramsMap.put("mobile", userName);
        } else {
            paramsMap.put("email", userName);
        }
        paramsMap.put("client_code", client_code);

        paramsMap.put("uniqueCode", uniqueCode);

        if (isMobile) {
            paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        }

        return getService().requestResetPasswordByEmailOrMobile(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Unsigned. The code is sent as given and the new password is converted first.
     */
    public Observable<Object> resetUserPasswordByEmailOrMobile(boolean isMobile, String userName,
                                                               String newPsw, String code) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        if (isMobile) {
            paramsMap.put("mobile", userName);
        } else {
            paramsMap.put("email", userName);
        }

        String pswEncode = Sha256Util.getInstance().getHmacSHA256(newPsw);
        paramsMap.put("password", pswEncode);
        paramsMap.put("code", code);

        return getService().resetUserPasswordByEmailOrMobile(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Takes userid as an argument rather than reading UserManager, so it works before a User is
     * stored.
     */
    public Observable<Object> checkToken(int userid) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", userid + "");

        String tokenStr = token + "&" + tokenSecret;

        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));

        getAbsoluteUrl("/v2/users/check");

        return getService().checkToken(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Signs seq, userid, the user's token and the binding key, in that order.
     */
    public Observable<MirrorDevice> bindDevice(String key) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("token", user.getToken());
        paramsMap.put("key", key);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().bindDevice(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Dates are sent as the decimal text of the longs, and imei is the user's current device. The
     * result keeps its ResponseExtra wrapper because only threads are switched.
     */
    public Observable<ResponseExtra<List<StrokeItem>>> fetchStroke(long startDate, long endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        paramsMap.put("startDate", startDate + "");
        paramsMap.put("endDate", endDate + "");
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().fetchStroke(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Signed without userid; only seq and imei are covered.
     */
    public Observable<DevicePassword> getDevicePsw(String imei) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("imei", imei);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().getDevicePsw(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Same signed fields as fetchStroke, but the result passes through applySchedulers and is
     * unwrapped.
     */
    public Observable<ArrayList<CarRecord>> fetchDayRecords(long startDate, long endDate) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        paramsMap.put("startDate", startDate + "");
        paramsMap.put("endDate", endDate + "");
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().fetchDayRecords(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * isLast goes to the service outside the map, so it is not signed.
     */
    public Observable<DriveInfo> fetchDriveInfo(boolean isLast, int recordId) {
        User user = UserManager.getInstance().getUser();
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        // A negative recordId sends an empty id: -1 signs "id=". Zero is sent as "0".
        if (recordId >= 0) {
            paramsMap.put("id", recordId + "");
        } else {
            paramsMap.put("id", "");
        }
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().fetchDriveInfo(isLast, paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Unsigned. Only threads are switched, so the caller receives the Response wrapper and must
     * inspect it.
     */
    public Observable<Response<ResponseBody>> getWXAccessToken(String code) {
        return getService().getWXAccessToken(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Unsigned and keeps the Response wrapper, so success must be judged by the caller.
     */
    public Observable<Response<User>> thirdPlatformLogin(String code, String loginType) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("code", code);
        paramsMap.put("loginType", loginType);
        return getService().thirdPartLogin(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Signs seq, userid and the current device imei.
     */
    public Observable<CarDetail> getCarConditionInfo() {
        User user = UserManager.getInstance().getUser();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));

        return getService().getCarConditionInfo(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * As with fetchDriveInfo, isLast is passed outside the signed map.
     */
    public Observable<TotalDriverInfo> getTotalDriverInfo(boolean isLast) {
        User user = UserManager.getInstance().getUser();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().getTotalDriver(isLast, paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * lastTime is put as given, and a null would be signed as "null".
     */
    public Observable<ArrayList<Notification>> loadNotifications(int page, String lastTime) {
        User user = UserManager.getInstance().getUser();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        paramsMap.put("time", lastTime);
        // Page numbers are shifted down by one: page 1 sends type "0" and page 3 sends "2". A page
        // of zero or less sends an empty type.
        if (page > 0) {
            paramsMap.put("type", String.valueOf(page - 1));
        } else {
            paramsMap.put("type", "");
        }
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));
        return getService().loadNotifications(paramsMap)
                .compose(MirrorAPISourceData.this.<ArrayList<Notification>>applySchedulers());
    }

    /**
     * The date strings are sent under the startMonth and endMonth keys without any change.
     */
    public Observable<Object> loadEventsByDate(String startDate, String endDate) {
        User user = UserManager.getInstance().getUser();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("imei", user.getCurDeviceImei());
        paramsMap.put("startMonth", startDate);
        paramsMap.put("endMonth", endDate);

        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));

        return getService().loadEventsByDate(paramsMap)
                .compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Signs seq, userid and eventid. markNotification builds the identical map for a different
     * endpoint.
     */
    public Observable<Object> deleteNotification(String eventid) {
        User user = UserManager.getInstance().getUser();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("eventid", eventid);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));

        return getService().deleteNotification(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }


    /**
     * Same signed fields as deleteNotification.
     */
    public Observable<Object> markNotification(String eventid) {
        User user = UserManager.getInstance().getUser();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("seq", "1");
        paramsMap.put("userid", user.getUserid() + "");
        paramsMap.put("eventid", eventid);
        String tokenStr = token + "&" + tokenSecret;
        paramsMap.put("hmac", getHmac(paramsMap, tokenStr));

        return getService().markNotification(paramsMap).compose(MirrorAPISourceData.this.applySchedulers());
    }

    /**
     * Appends "?userid=<id>&imei=<serial>" to the base URL and prefix. It needs both a stored User
     * and a current CameraDevice, because neither is null-checked. The values are appended as they
     * are.
     */
    public String getNativeWebUrl(String prefix) {

        String url = BaseUrls.getBaseUrls().getMirrorBaseUrl() + prefix;
        User user = UserManager.getInstance().getUser();
        CameraDeviceManager cameraDeviceManager = CameraDeviceManager.getInstance();
        CameraDevice mirrorDevice = cameraDeviceManager.getCurrentDevice();
        url = url + "?userid=" + user.getUserid() + "&imei=" + mirrorDevice.realmGet$deviceSn();
        return url;

    }

    /**
     * Appends "&k=v" for each entry in insertion order after getNativeWebUrl's query. For example,
     * {tab=2} gives "...&imei=<serial>&tab=2", and an empty map returns the base result unchanged.
     */
    public String getNativeWebUrlWithParams(String prefix,
                                            LinkedHashMap<String, String> params){
        String extra = "";
        for (String key : params.keySet()) {
            extra += "&" + key + "=" + params.get(key);
        }

        String url = getNativeWebUrl(prefix);
        return url + extra;
    }

}
