/*
 * Adds later preference keys on top of PrefKeyConstants. Because it extends that class, names such
 * as PrefKeyConstantsV2.ACCOUNT_ID resolve to the inherited keys, so callers can reach both sets
 * through this class. The earlier rule still applies here: a changed string orphans whatever was
 * saved under the old one.
 */
package com.syvolin.snssdk.community.constants;

public class PrefKeyConstantsV2 extends PrefKeyConstants {
    public static final String FIRST_IN = "first_in";
    public static final String OPEN_SNS = "open_sns";
    public static final String OPEN_SNS_TIME = "open_sns_time";
    public static final String LAST_TIME = "last_time";
    public static final String CURRENT_TIME = "current_time";
    public static final String DAILY_BEST = "daily_best";
    public static final String LAST_LIVE_PLATFORM = "last_live_platform";
    public static final String YOUTUBE_LIVE_ACCOUNT = "youtube_live_account";
    public static final String LIVE_HEADING = "live_heading";
    public static final String CUSTOM_LIVE_URL = "custom_live_url";
    public static final String WIFI_SSID = "wifi_ssid";
    public static final String WIFI_PASSWORD = "wifi_password";
    /**
     * The stored string is the literal on this line, not one derived from the constant's name.
     * Entries are matched only by this exact spelling.
     */
    public static final String SAVE_LIVE_PASSWORD = "sava_live_password";
    public static final String FIRST_SHOW = "first_show";
    public static final String WIFI_TYPE = "wifi_type";
    /**
     * Upper-case, unlike the lower-case WIFI_SSID and WIFI_PASSWORD keys beside it. The case is
     * part of the stored key.
     */
    public static final String WIFI_HISTORY = "WIFI_HISTORY";
    public static final String NO_MORE_TIP_FOR_COMPATIBLE = "no_more_tip_for_compatible";
    public static final String SHOW_MENU_MIX_RED = "SHOW_MENU_MIX_RED";
    public static final String SHOW_MENU_AI_RED = "SHOW_MENU_AI_RED";
    public static final String SHOW_MENU_FILM_RED = "SHOW_MENU_FILM_RED";
    public static final String NOTIFY_PUSH_SETTING = "notify_push_setting";
    public static final String COMPOSITE_SHOW_TUTORIAL = "COMPOSITE_SHOW_TUTORIAL";
    /**
     * Very short literal keys. They share the strings merge and pan with anything else stored
     * under those names in the same store.
     */
    public static final String COMPOSITE_MERGE = "merge";
    public static final String COMPOSITE_PAN = "pan";
    public static final String SHOW_LIST = "show_list";
}
