/*
 * Builds request URLs for the dashcam backend and keeps the region-dependent host and web-page
 * URLs as mutable static state. changeHost() picks China or international settings from a cached
 * country code or the system locale. It rewrites BASE_URL, the forum, FAQ and shop URLs, isCn and
 * INSTRUCTION_URL, so builders that use BASE_URL return different hosts before and after it runs.
 * Two builders ignore that state: getFullUrlCN always uses the China host, and the serial-number
 * overload takes its host from the serial itself. getClient lazily creates one shared
 * OkHttpClient.
 */
package com.syvolin.car.camera.utils;

import android.text.TextUtils;
import android.util.Log;

import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

public class URLHttpClient {
    private static final int HTTP_SUCCESS = 1;
    private static final int HTTP_ERROR = -1;
    private static final int HTTP_PROGRESS = 2;

    /**
     * BASE_URL starts out equal to the China host. It is reassigned only by setChinaUrl and
     * setInternationalUrl.
     */
    private static String BASE_URL = "http://api.dashcam.example";
    private static final String BASE_URL_CN = "http://api.dashcam.example";
    private static final String BASE_URL_AMERICAN = "http://api-us.dashcam.example";
    private static final String BASE_URL_CN_TEST = "http://203.0.113.10:8181/car-interface-0.0.1-SNAPSHOT";

    /**
     * FORUM_URL, FAQ_URL and SHOP_URL stay null until changeHost() has run once.
     */
    public static String FORUM_URL;
    public static String FAQ_URL;
    public static String SHOP_URL;

    private static OkHttpClient client;
    public static boolean isCn = false;//是否为中国用户
    public static String INSTRUCTION_URL;//车镜使用说明URL
    public static final String SALE_CAR_URL = "http://m.carsale.example/czhib_promote/temFriIndex.htm?id=328&channelId=1133";//卖车跳转链接

    /**
     * 错误log上传相关URL
     */
    public static final String LOG_URL = "http://log.dashcam.example/info.gif";//使用次数统计
    public static final String GET_UPLOAD_LOG_URL = "http://sns.dashcam.example/app/log/url?ext=txt&product=2&v=v3.2";//获取上传路径
    public static final String NOTIFY_SERVER_UPLOAD_SUCCESS = "http://sns.dashcam.example/app/log";//通知服务器已上传log到云
    public static final String GET_LANGUAGE_URL = "http://location.dashcam.example/ipresolve";//根据IP获取国家信息

    public static OkHttpClient getClient(){
        // Creation is unsynchronized. The first call should therefore come from a single thread,
        // or several clients may be built.
        if(client == null){
            client = new OkHttpClient();
        }
        return client;
    }

    public static String generateGetSquareAllDataUrl() {
        return getFullUrl("/index/allData");
    }

    public static String generateFirmwareDownloadUrl(String sn, boolean isGzip) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("serialNumber", sn);
        // fileType=gzip is added only on request. Otherwise the query carries serialNumber alone.
        if (isGzip) {
            param.put("fileType", "gzip");
        }
        // This uses the serial-number overload, so the host follows sn, not changeHost().
        String url = getFullUrl("/firmware/download", sn, param);
        L.d(url);
        return url;
    }

    public static String generateEdogDownloadUrl(String sn, String version) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("serialNumber", sn);
        param.put("version", version);

        String url = getFullUrl("/edog/download", sn, param);
        L.d(url);
        return url;
    }

    public static String generateGetLogUploadUrl(String sn) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("serialNumber", sn);

        String url = getFullUrl("/log/getUploadUrl", param);
        L.d(url);
        return url;
    }

    public static String generateUploadStatsUrl(String data, Map<String, String> params) {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("v", "1");
        // Caller params are inserted after "v" and before "data". A caller key "v" therefore
        // overrides "1", and a caller key "data" is overwritten by the data argument. appendParams
        // does not encode values, so data must already be URL-encoded if it can contain & or =.
        urlParams.putAll(params);
        urlParams.put("data", data);
        String url = appendParams(LOG_URL, urlParams);

        L.d(url);
        return url;
    }

    public static String generateGetLastVideoInfoDataUrl() {
        return getFullUrl("/index/latestVideo");
    }

    public static String generateGetTypeVideoInfoDataUrl(String typeId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("typeId", typeId);
        return getFullUrl("/video/levelPage", param);
    }

    public static String generateGetSplashDownloadUrl() {
        HashMap<String, String> param = new HashMap<>();
        // The cached "is_language_access" value is lowercased directly, so it must be non-null
        // here.
        param.put("zone", CachePreferenceUtil.getInstance().getCache("is_language_access").toLowerCase());
        param.put("language", Locale.getDefault().getLanguage().toLowerCase());
        // This always uses the China host, whatever changeHost() chose.
        String url = getFullUrlCN("/splash/screen", param);
        Log.e("getSplashDownloadUrl", "getSplashDownloadUrl :  splashUrl-------------- " + url);
        return url;
    }

    /**
     * 获取车镜设备种类的url
     * **/
    public static String generateGetDeviceTypeUrl () {
        HashMap<String, String> param = new HashMap<>();
        param.put("language", Locale.getDefault().getLanguage().toLowerCase());
        param.put("zone", CachePreferenceUtil.getInstance().getCache("is_language_access").toLowerCase());
        String url = getFullUrlCN("/product/list", param);
        Log.e("GetDeviceList", url);
        return url;
    }

    /**
     * 车镜访问统计
     * @param categoryId
     * @return
     */
    public static String generateVisitCount(int categoryId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(categoryId));
        String url = getFullUrlCN("/visit/count",param);
        Log.e("VisitCount", url);
        return url;
    }


    /**
     * The "us" test is a substring match on the lowercased code, so "US" and any other code
     * containing "us" select the first shop page.
     */
    private static void setInternationalUrl(String countryCode) {
        isCn = false;
        BASE_URL = BASE_URL_AMERICAN;
        FORUM_URL = "http://www.dashcam.example/en/";
        FAQ_URL = "http://web-us.dashcam.example/";
        if (countryCode.toLowerCase().contains("us")) {
            SHOP_URL = "https://shop.dashcam.example/amazon.html";
        } else {
            SHOP_URL = "http://shop.dashcam.example/aliexpress.html";
        }
    }

    private static void setChinaUrl() {
        isCn = true;
        BASE_URL = BASE_URL_CN;
        SHOP_URL = "https://intl.dashcam.example/dashcam/app_shopping/";
        FORUM_URL = "http://bbs.dashcam.example/forum.php?mod=forumdisplay&fid=54";
        FAQ_URL = "https://faq.dashcam.example/";
    }

    /**
     * 根据缓存的国家或系统国家切换接口地址
     */
    public static void changeHost() {
        // The cached code takes precedence. The system country is used only when the cache is
        // empty, and "cn" in any case selects the China settings.
        String countryCode = CachePreferenceUtil.getInstance().getCache("is_language_access");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        if("cn".equalsIgnoreCase(countryCode)) {
            setChinaUrl();
        }else{
            setInternationalUrl(countryCode);
        }
        if(AppUtil.isInternationalApp()) {//国际版app按系统国家设置，强制使用非中国接口
            // In the international build this second call overrides whatever was chosen above and
            // also replaces countryCode with the system country. For example, cached "CN" with
            // system country "DE" runs setChinaUrl, then setInternationalUrl("DE"), which gives
            // lang=de and isCn false.
            setInternationalUrl(countryCode=Locale.getDefault().getCountry());
        }
        Map params = new HashMap();
        params.put("lang", countryCode.toLowerCase());
        // This yields, for example, index.php?lang=cn. The statistics init that follows reads isCn
        // only after both branches, so it sees the final choice.
        INSTRUCTION_URL = URLHttpClient.appendParams("https://intl.dashcam.example/dashcam/index.php", params);

        // 获取国家，初始化友盟 参数是否为中国
        UmengStatistic.init(URLHttpClient.isCn);
    }

    /**
     * 获取带参数的url
     *
     * @param part
     * @return
     */
    public static String getFullUrl(String part) {
        // With a null map the result is just host plus path, with no "?".
        return getFullUrl(part, null);
    }

    public static String getFullUrlCN(String part,HashMap<String, String> param) {
        // All three builders share these query rules. A null map adds nothing, and an empty map
        // leaves a trailing "?". Otherwise each name=value& is appended in HashMap order, values
        // are not encoded, and the last & is cut. For example, {typeId=3} gives
        // host/video/levelPage?typeId=3.
        String url = BASE_URL_CN + part;
        if (param != null) {
            url = url + "?";
            for (String name : param.keySet()) {
                url = url + name + "=" + param.get(name) + "&";
            }
            if (param.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }
    /**
     * 获取带参数的url
     *
     * @param part
     * @param param
     * @return
     */
    public static String getFullUrl(String part, HashMap<String, String> param) {


        // This uses the current BASE_URL, so the host depends on whether changeHost() has run and
        // what it chose.
        String url = BASE_URL + part;
        if (param != null) {
            url = url + "?";
            for (String name : param.keySet()) {
                url = url + name + "=" + param.get(name) + "&";
            }
            if (param.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    private static String getFullUrl(String part, String sn, HashMap<String, String> param) {
        // 序列号第6-8位为国家码，仅CN使用国内地址
        String countryPart = sn.length() > 8 ? sn.substring(6, 8) : "";
        String host = "CN".equals(countryPart) ? BASE_URL_CN : BASE_URL_AMERICAN;
        String url = host + part;
        if (param != null) {
            url = url + "?";
            for (String name : param.keySet()) {
                url = url + name + "=" + param.get(name) + "&";
            }
            if (param.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    private static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url + "?");

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }

        //去掉最后一个字符
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

}
