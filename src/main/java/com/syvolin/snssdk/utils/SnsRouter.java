/*
 * Keeps a static table that maps string page keys to fully qualified Activity class names, so
 * callers can look up a screen by key rather than by class. The table is filled once by a static
 * initializer with the community screens. replacePage can then override or add entries at runtime,
 * and getClassName reads them back. Keys declared here but not registered by default
 * (PAGE_MY_FOLLOWS, PAGE_MAIN_ACTIVITY, PAGE_ACCOUNT_SETTING, PAGE_LIVE_DETAIL,
 * PAGE_DISPATCH_NOTIFY, PAGE_LOGIN) resolve to null until replacePage supplies them. with(context)
 * hands back a fresh ActivityLoader for the given context.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;

import com.syvolin.snssdk.community.discovery.SnsWebViewActivity;
import com.syvolin.snssdk.community.follows.FansOrFollowsActivity;
import com.syvolin.snssdk.community.image.FullScreenImageActivity;
import com.syvolin.snssdk.community.location.LocationSeachActivity;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailActivity;
import com.syvolin.snssdk.community.notify.NotifyActivity;
import com.syvolin.snssdk.community.report.ReportActivity;
import com.syvolin.snssdk.community.share.ShareActivity;
import com.syvolin.snssdk.community.tag.TagSelectActivity;
import com.syvolin.snssdk.community.tag.detail.TagDetailActivity;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.snssdk.community.videoplayer.FullScreenVideoPlayerActivity;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class SnsRouter {
  //社区
  public static final String PAGE_FANS_OR_FOLLOWS = "action.PAGE_FANS_OR_FOLLOWS";
  public static final String PAGE_MY_FOLLOWS = "action.PAGE_MY_FOLLOWS";
  public static final String PAGE_USER_PROFILE = "action.PAGE_USER_PROFILE";
  public static final String PAGE_TAG_DETAIL = "action.PAGE_TAG_DETAIL";
  public static final String PAGE_COMMUNITY_DETAIL = "action.PAGE_COMMUNITY_DETAIL";
  public static final String PAGE_VIDEO_PLAYER = "action.PAGE_VIDEO_PLAYER";
  public static final String PAGE_FULLSCREEN_VIDEO = "action.PAGE_FULLSCREEN_VIDEO";
  public static final String PAGE_FULLSCREEN_IMAGE = "action.PAGE_FULLSCREEN_IMAGE";
  public static final String PAGE_REPORT = "action.PAGE_REPORT";
  public static final String PAGE_TAG_SELECT = "action.PAGE_TAG_SELECT";
  public static final String PAGE_LOCATION_SELECT = "action.PAGE_LOCATION_SELECT";
  public static final String PAGE_SHARE = "action.PAGE_SHARE";

  //主界面
  public static final String PAGE_MAIN_ACTIVITY = "action.PAGE_MAIN_ACTIVITY";
  public static final String PAGE_ACCOUNT_SETTING = "action.PAGE_ACCOUNT_SETTING";
  public static final String PAGE_LIVE_DETAIL = "action.PAGE_LIVE_DETAIL";


  //配置界面
  public static final String PAGE_WEBVIEW = "action.PAGE_PAGE_WEBVIEW";
  //消息中心
  public static final String PAGE_NOTIFY = "action.PAGE_NOTIFY";
  public static final String PAGE_DISPATCH_NOTIFY = "action.PAGE_DISPATCH_NOTIFY";
  //登录
  public static final String PAGE_LOGIN = "action.PAGE_LOGIN";
  /**
   * Shared by every lookup and replacement; it is populated in the static block below, so the
   * default entries already exist before any caller can reach getClassName.
   */
  private static Map<String, String> pageMap = new HashMap<>();

  static {
    // Runs once, when the class is first initialized, so the defaults are in place before any
    // static method runs.
    registerPages();
  }

  /**
   * No instances; everything is accessed statically.
   */
  private SnsRouter() {
  }

  /**
   * Builds a new ActivityLoader on every call and keeps no reference to it or to the context here.
   */
  public static ActivityLoader with(Context context) {
    return new ActivityLoader(context);
  }

  /**
   * Registers 13 default keys, each paired with the class name of a screen imported above.
   */
  private static void registerPages() {
    pageMap.put(PAGE_USER_PROFILE, UserProfileActivity.class.getName());
    pageMap.put(PAGE_FULLSCREEN_IMAGE, FullScreenImageActivity.class.getName());
    pageMap.put(PAGE_FANS_OR_FOLLOWS, FansOrFollowsActivity.class.getName());
    pageMap.put(PAGE_TAG_DETAIL, TagDetailActivity.class.getName());
    pageMap.put(PAGE_VIDEO_PLAYER, VideoPlayerActivity.class.getName());
    pageMap.put(PAGE_FULLSCREEN_VIDEO, FullScreenVideoPlayerActivity.class.getName());
    pageMap.put(PAGE_WEBVIEW, SnsWebViewActivity.class.getName());
    pageMap.put(PAGE_NOTIFY, NotifyActivity.class.getName());
    pageMap.put(PAGE_COMMUNITY_DETAIL, CommunityDetailActivity.class.getName());
    pageMap.put(PAGE_REPORT, ReportActivity.class.getName());
    pageMap.put(PAGE_TAG_SELECT, TagSelectActivity.class.getName());
    pageMap.put(PAGE_LOCATION_SELECT, LocationSeachActivity.class.getName());
    pageMap.put(PAGE_SHARE, ShareActivity.class.getName());
  }

  /**
   * HashMap.put overwrites any earlier value, so a default can be swapped out; for example,
   * replacePage(PAGE_SHARE, "com.example.MyShare") makes getClassName(PAGE_SHARE) return
   * "com.example.MyShare". It can also add keys that have no default entry.
   */
  public static void replacePage(String key, String className) {
    pageMap.put(key, className);
  }

  /**
   * Returns null for any key never registered, such as PAGE_LOGIN before replacePage has been
   * called for it.
   */
  public static String getClassName(String key) {
    return pageMap.get(key);
  }
}
