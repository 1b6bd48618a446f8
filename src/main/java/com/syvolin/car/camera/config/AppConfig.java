/*
 * Works out the app's region, language and release flags from manifest meta-data, saved
 * preferences and the device locale and time zone. All state is static, and init must run before
 * the region getters and IsChina-style checks reflect the device. Until then they report the CHN
 * defaults. The language chosen depends on the region, so init resolves the region first and then
 * calls getAppLanguage.
 */
package com.syvolin.car.camera.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.util.Locale;
import java.util.TimeZone;

public class AppConfig {

    /**
     * Reset to false by every init call.
     */
    public static boolean IsTokenChecked;

    /**
     * True only for the "dogfood" and "googledogfood" channels.
     */
    public static boolean IsDogfood;
    public static String AppMetaChannel = "xiaomi";
    public static String AppMetaLocation = "china";

    /**
     * Defaults that hold until init runs; getAppLocation and the region checks read this field.
     */
    private static String AppLocation = "CHN";
    private static String AppTimezone = "Asia/Shanghai";
    private static String AppLanguage = "zh-CN";

    public static final String CHN = "CHN";
    public static final String EU = "EU";
    public static final String ISR = "ISR";
    public static final String USA = "USA";
    public static final String KOR = "KOR";
    public static final String TWN = "TWN";
    public static final String PHL = "PHL";
    public static final String IDN = "IDN";
    public static final String SEA = "SEA";

    public static final String ZH_CN = "zh-CN";
    public static final String ZH_TW = "zh-TW";
    public static final String ZH_HK = "zh-HK";
    public static final String KO_KR = "ko-KR";
    public static final String EN_US = "en-US";

    /**
     * A build whose location is "china", or has none, is always CHN. Otherwise the region comes
     * first from a saved country choice, then from the locale country, and last from the time zone
     * offset.
     */
    public static void init(Context context) {

        AppMetaChannel = GetReleaseChannel(context);
        AppMetaLocation = GetYiLocation(context);
        AppTimezone = TimeZone.getDefault().getID();
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        locale.getLanguage();
        if (AppMetaLocation.equals("china")) {
            AppLocation = CHN;
        } else {
            // A saved choice wins over the locale. IDN and PHL are merged into SEA and written
            // back, so later launches read SEA directly.
            String c = PreferenceUtil.getInstance().getString(Constants.LOGIN_SELECTED_COUNTRY);
            if (!TextUtils.isEmpty(c)) {
                if (c.equals(IDN) || c.equals(PHL)) {
                    c = SEA;
                    PreferenceUtil.getInstance().putString(Constants.LOGIN_SELECTED_COUNTRY, c);
                }
                AppLocation = c;
            } else {
                // Maps the locale country to a region. For example, "TW" becomes TWN and "DE"
                // becomes EU through isEUCountry.
                if (country.equals("TW")) {
                    AppLocation = TWN;
                } else if (country.equals("US")) {
                    AppLocation = USA;
                } else if (country.equals("KR")) {
                    AppLocation = KOR;
                } else if (country.equals("IL")) {
                    AppLocation = ISR;
                } else if (isEUCountry(country)) {
                    AppLocation = EU;
                } else if (isSEACountry(country)) {
                    AppLocation = SEA;
                } else {
                    // Fall back to guessing the region from the GMT offset
                    String timezoneStr = DateUtil.getTimeZoneGMTOffset(AppTimezone);
                    // The offset string must match exactly, e.g. "GMT+9:00" gives KOR. Any offset
                    // not listed, including every negative one, gives USA.
                    if (timezoneStr.equals("GMT+8:00")) {
                        AppLocation = TWN;
                    } else if (timezoneStr.equals("GMT+9:00")) {
                        AppLocation = KOR;
                    } else if (timezoneStr.equals("GMT+2:00") || timezoneStr.equals("GMT+3:00")) {
                        AppLocation = ISR;
                    } else if (timezoneStr.equals("GMT+1:00")) {
                        AppLocation = EU;
                    } else {
                        AppLocation = USA;
                    }
                }
            }
        }

        // Called after the region is settled because the language rules depend on AppLocation.
        getAppLanguage();

        if (AppMetaChannel.equals("dogfood") || AppMetaChannel.equals("googledogfood")) {
            IsDogfood = true;
        } else {
            IsDogfood = false;
        }

        IsTokenChecked = false;
    }

    /**
     * Only these five countries count as EU; other European countries fall through to the time
     * zone check.
     */
    private static boolean isEUCountry(String country) {
        return country.equals("GB") ||
                country.equals("FR") ||
                country.equals("DE") ||
                country.equals("IT") ||
                country.equals("ES");
    }

    private static boolean isSEACountry(String country) {
        return country.equals("ID") ||
                country.equals("PH") ||
                country.equals("VN") ||
                country.equals("LA") ||
                country.equals("KH") ||
                country.equals("TH") ||
                country.equals("MM") ||
                country.equals("SG") ||
                country.equals("MY") ||
                country.equals("BN") ||
                country.equals("TL");
    }

    /**
     * Reads the device zone again on every call, so a zone change after init is picked up.
     */
    public static String getAppTimezone(){
        AppTimezone = TimeZone.getDefault().getID();
        return AppTimezone;
    }

    /**
     * Builds "language-country" from the locale, e.g. "zh-CN". In CHN only "zh-CN" is kept and
     * anything else becomes "en-US". Elsewhere zh-CN, zh-TW and zh-HK are kept, any "ko…" becomes
     * "ko-KR", and all others become "en-US", so "fr-FR" gives "en-US".
     */
    public static String getAppLanguage(){

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage() + "-" + country;

        if (AppLocation.equals(CHN)) {
            if (!ZH_CN.equals(language)) {
                language = EN_US;
            }
        } else {
            if (ZH_CN.equals(language) || ZH_TW.equals(language) || ZH_HK.equals(language)) {
                // Chinese locales are kept as they are
            }
            else if (language.startsWith("ko")) {
                language = KO_KR;
            }
            else if (language.startsWith("en")) {
                language = EN_US;
            }
            else {
                language = EN_US;
            }
        }
        AppLanguage = language;

        return AppLanguage;
    }

    public static String getAppLocation(){
        return AppLocation;
    }

    public static boolean IsChina(){
        return AppLocation.equals(CHN);
    }

    public static boolean IsTaiwan(){
        return AppLocation.equals(TWN);
    }

    public static boolean IsKorea(){
        return AppLocation.equals(KOR);
    }

    public static boolean IsUSA(){
        return AppLocation.equals(USA);
    }

    public static boolean IsIsrael(){
        return AppLocation.equals(ISR);
    }

    public static boolean IsEU(){
        return AppLocation.equals(EU);
    }

    public static boolean IsSEA() {
        return AppLocation.equals(SEA);
    }

    /**
     * Falls back to "xiaomi" when the meta-data entry is absent or empty.
     */
    private static String GetReleaseChannel(Context context) {
        String metaData = GetManifestMetaData(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(metaData)) {
            metaData = "xiaomi";
        }
        return metaData;
    }

    /**
     * Falls back to "china" when the entry is absent or empty, which makes init choose CHN.
     */
    private static String GetYiLocation(Context context) {
        String metaData = GetManifestMetaData(context, "YI_LOCATION");
        if (TextUtils.isEmpty(metaData)) {
            metaData = "china";
        }
        return metaData;
    }

    /**
     * Returns null when the package has no meta-data bundle, the key is absent, or the package
     * lookup fails.
     */
    private static String GetManifestMetaData(Context context, String name) {
        String msg = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                msg = bundle.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.d("get manifest meta data error" + e.toString());
        }
        return msg;
    }
}
