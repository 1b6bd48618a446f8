/*
 * Handles Mi Push callbacks and turns pass-through messages into local notifications. Command
 * results and notification arrival or click events only record the registration id, alias, topic,
 * account or accept-time window in instance fields and log them. A pass-through message goes to
 * parseNotification, which acts only between hour 9 and hour 20 of local time. It reads a type
 * either from a Base64 "data" extra or from the JSON content, then builds a two-activity stack
 * through SnsRouter and shows a notification. It also sets the "has_new_msg" preference and posts
 * HasNewMsgEvent. Static settings are written together by setMiPush and read by plain getters.
 */
package com.syvolin.snssdk.community.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.notify.NotifyFragement;
import com.syvolin.snssdk.event.HasNewMsgEvent;
import com.syvolin.snssdk.event.UpdateNotificationEvent;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mi Push API
 */
public class MiMessageReceiver extends PushMessageReceiver {

    /**
     * Last values reported by the push callbacks. Each callback overwrites the matching field, so
     * these hold the most recent event rather than a running history.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Keys and type values matched against the push payload. VIDEOERROR and VIDEOSUCCESS are
     * compared as type strings, not used as JSON keys.
     */
    private final static String VIDEOERROR = "videoError";
    private final static String VIDEOSUCCESS = "videoSussess";
    private final static String DESCRIPTION = "description";
    private final static String DATA = "data";
    private final static String TAG = "MiPushServiceTag";

    //type
    private final static String URL = "url";
    /**
     * Type values read from the "type" field of the content JSON. OFFICAL is never read from the
     * payload; it is chosen when the message carries a "data" extra.
     */
    private final static String SYSTEM = "system";
    private final static String OFFICAL = "offical";

    //system
    private final static String TITLE = "title";
    private final static String CONTENT = "content";
    private final static String TYPE = "type";

    //media type
    private final static String MEDIATYPE = "mediaType";
    private final static String LINK = "link";
    private final static String MEDIA = "media";
    private final static String LIVE = "live";

    //action
    private final static String ACTION = "action";
    /**
     * The action value "url" is the same string as URL. In an official push, the action "url" also
     * picks the "url" array out of the decoded data object.
     */
    private final static String ACTION_URL = "url";
    private final static String ACTION_MEDIA = "action_media";

    //tag type
    private final static String TAGTYPE = "tag";

    //user action
    private final static String COMMENT = "comment";
    private final static String FOLLOW = "follow";
    private final static String REPLYCOMMENT = "replyComment";
    private final static String LIKE = "like";

    //mediaId
    private final static String MEDIAID = "mediaId";
    private final static String MESSAGE = "message";
    private final static String LIVEID = "liveId";
    private final static String TAGNAME = "tagName";

    //country
    private final static String CN = "cn";
    private final static String US = "us";

    /**
     * Process-wide push settings shared by all receiver instances. setMiPush assigns all five
     * inside one block synchronized on the class. IsMiPush is a boxed Boolean that getIsMiPush
     * unboxes.
     */
    private static Boolean IsMiPush = false;
    private static String UserId = "";
    private static String DeviceId = "";
    private static long AlertTime = -1;
    private static boolean LocalVideo = false;

    public static boolean getIsMiPush() {
        return IsMiPush;
    }

    public static String getUserId() {
        return UserId;
    }

    public static String getDeviceId() {
        return DeviceId;
    }

    public static long getAlertTime() {
        return AlertTime;
    }

    public static boolean getLocalVideo() {
        return LocalVideo;
    }

    /**
     * Replaces every setting in one call; there is no setter for a single field.
     */
    public static void setMiPush(boolean isMiPush,String uId, String dId, long alertTime, boolean isLocalVideo) {
        synchronized (MiMessageReceiver.class){
            IsMiPush = isMiPush;
            UserId = uId;
            DeviceId = dId;
            AlertTime = alertTime;
            LocalVideo = isLocalVideo;
        }
    }

    /**
     * Only stores and logs the content after the superclass handles it; no notification is built
     * on this path.
     */
    @Override
    @Deprecated
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        mMessage = message.getContent();
        Logger.print(TAG,"onReceiveMessage:" + mMessage);
    }

    /**
     * Reports the click back through MiPushClient, then records only the first non-empty target.
     * Topic is checked before alias, and alias before user account, so a message carrying both a
     * topic and an alias updates only mTopic.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.print(TAG,"onNotificationMessageClicked:" + mMessage);
        MiPushClient.reportMessageClicked(context,message);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }
    /**
     * Same topic, alias and account chain as the click handler, but nothing is reported back and
     * nothing is shown.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.print(TAG,"onNotificationMessageArrived:" + "content=" + mMessage);
        Logger.print(TAG,"onNotificationMessageArrived:" + "title" + message.getTitle());
        Logger.print(TAG,"onNotificationMessageArrived:" + "description=" + message.getDescription());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }
    /**
     * Arguments may be null or shorter than expected; cmdArg1 and cmdArg2 then stay null instead
     * of throwing. A field is written only when the result code is 0. Alias and topic commands
     * store their first argument whether they set or clear it, so the field holds the last name
     * touched. accept-time stores its first two arguments as the start and end of the window.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

        // Logged for every command and result code; missing arguments print as "null".
        Logger.print(TAG,"onCommandResult:" +
                command + " " +
                cmdArg1 + " " +
                cmdArg2);
    }
    /**
     * Repeats the register branch of onCommandResult for the dedicated registration callback; a
     * successful result stores the first argument as mRegId.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Logger.print(TAG,"onReceiveRegisterResult:"+command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
    }
    /**
     * UpdateNotificationEvent is posted after parseNotification returns. This happens even when
     * the hour check skipped the push, the parse failed and was caught, or an official push had no
     * action.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Logger.print(TAG,"onReceivePassThroughMessage:" + message);
        parseNotification(context,message);
        EventBus.getDefault().post(new UpdateNotificationEvent());
    }

    /**
     * Shows at most one notification per push. The hour check uses HOUR_OF_DAY: at 20:59 the hour
     * is 20 and the push is shown, while at 21:00 (hour 21) or 8:59 (hour 8) it is only logged.
     * Errors thrown by the steps inside the try are caught, so a bad payload never reaches the
     * push SDK.
     */
    private void parseNotification(Context context,MiPushMessage message) {
        int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(currentTime>=9 && currentTime<21){
            // Every notification uses the app name as its title; only the text and target differ
            // by type.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(context.getText(R.string.app_name));
            String notificationvalue = message.getContent();
            Map<String,String> map = message.getExtra();
            try {
                JSONObject jsob = null;
                JSONObject jsData = null;
                // A non-null "data" extra forces the official path, and the content string is not
                // parsed, so jsob and jsData stay null. Otherwise the content must be a JSON
                // object. If it is not, the JSONException lands in the catch below and nothing is
                // shown.
                String strMediaBossData = map.get(DATA);
                String strTYPE;
                if (strMediaBossData != null) {
                    strTYPE = OFFICAL;
                }else{
                    jsob = new JSONObject(notificationvalue);
                    strTYPE = jsob.optString(TYPE);
                    jsData = jsob.optJSONObject(DATA);
                }
                Intent resultIntent = null;
                Intent resultIntentMain = null;
                // The base activity depends on login state: main page when logged in, login page
                // otherwise. Names are resolved through SnsRouter and loaded by Class.forName; a
                // ClassNotFoundException is caught below.
                if(YiSnsSdk.getUserManager().isLogin()){
                    resultIntentMain = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_MAIN_ACTIVITY")));
                }else{
                    resultIntentMain = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_LOGIN")));
                }
                if (OFFICAL.equals(strTYPE)) {
                    // The extra is Base64 text holding a JSON object with "action" and "data".
                    // Malformed Base64 or JSON ends in the catch.
                    String data = new String(Base64.decode(strMediaBossData, Base64.DEFAULT));
                    JSONObject jsobMediaBoss = new JSONObject(data);
                    String action = jsobMediaBoss.optString(ACTION);
                    JSONObject jsobMediaBossData = jsobMediaBoss.optJSONObject(DATA);
                    // An empty action returns before any notification, preference write or
                    // HasNewMsgEvent.
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    // Action "url" opens the web view with the first element of data.url. Any
                    // other non-empty action opens the community detail with the first element of
                    // data.mediaIds. getString(0) throws on an empty array, so such a push shows
                    // nothing. Both use the push description as the text.
                    if (ACTION_URL.equals(action)) {
                        resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_PAGE_WEBVIEW")));
                        JSONArray jsArUrl = jsobMediaBossData.optJSONArray(URL);
                        String mediaBossUrl = jsArUrl.getString(0);
                        L.d("action url : " + mediaBossUrl);
                        resultIntent.putExtra("url", mediaBossUrl);
                        resultIntent.putExtra("title", "");
                        mBuilder.setContentText(message.getDescription());
                    } else {
                        resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_COMMUNITY_DETAIL")));
                        JSONArray jsArMediaIds = jsobMediaBossData.optJSONArray("mediaIds");
                        String mediaId = jsArMediaIds.getString(0);
                        resultIntent.putExtra("CommunityModel", mediaId);
                        mBuilder.setContentText(message.getDescription());
                    }
                } else if (SYSTEM.equals(strTYPE)) {
                    // mediaType defaults to 0 when absent. Values 1 and 2 open the community
                    // detail with content as the id, and 3 opens the live detail. Any other value,
                    // including 0, opens an ACTION_VIEW intent on content parsed as a URI. An
                    // empty title falls back to the system_notification string.
                    int jsbType = jsData.optInt(MEDIATYPE, 0);
                    String jsbTitle = jsData.optString(TITLE);
                    String jsbContent = jsData.optString(CONTENT);
                    switch (jsbType) {
                        case 1:
                        case 2:
                            resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_COMMUNITY_DETAIL")));
                            resultIntent.putExtra("CommunityModel", jsbContent);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mBuilder.setContentText(TextUtils.isEmpty(jsbTitle) ? context.getText(R.string.system_notification) : jsbTitle);
                            break;
                        case 3:
                            resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_LIVE_DETAIL")));
                            resultIntent.putExtra("id", jsbContent);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mBuilder.setContentText(TextUtils.isEmpty(jsbTitle) ? context.getText(R.string.system_notification) : jsbTitle);
                            break;
                        default:
                            resultIntent = new Intent("android.intent.action.VIEW", Uri.parse(jsbContent));
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mBuilder.setContentText(TextUtils.isEmpty(jsbTitle) ? context.getText(R.string.system_notification) : jsbTitle);
                            break;
                    }
                } else if (VIDEOERROR.equals(strTYPE) || VIDEOSUCCESS.equals(strTYPE)) {
                    // Both video results open the notify page on the system tab. A millisecond
                    // action string makes the intent from each push differ from earlier ones. The
                    // text resource is chosen by which of the two types arrived.
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    resultIntent.putExtra("type", NotifyFragement.TYPE_SYSTEM);
                    mBuilder.setContentText(context.getText(VIDEOSUCCESS.equals(strTYPE) ? R.string.video_success_notification : R.string.video_fail_notification));
                } else if (FOLLOW.equals(strTYPE)) {
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    String jsbUserName = jsData.optString("userName");
                    // The follow_notification format receives the sender's userName, which becomes
                    // an empty string when absent.
                    mBuilder.setContentText(String.format(context.getString(R.string.follow_notification), jsbUserName));
                } else if (COMMENT.equals(strTYPE)) {
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("type", NotifyFragement.TYPE_COMMENT);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    String jsbUserName = jsData.optString("userName");
                    int jsbType = jsData.optInt(MEDIATYPE, 0);
                    // The second format argument is the video string when mediaType is 1 and the
                    // photo string otherwise. For example, mediaType 2 or a missing field reads as
                    // photo.
                    mBuilder.setContentText(String.format(context.getString(R.string.comment_notification),jsbUserName, context.getString(jsbType == 1 ? R.string.video_notification : R.string.photo)));
                } else if (REPLYCOMMENT.equals(strTYPE)) {
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    resultIntent.putExtra("type", NotifyFragement.TYPE_COMMENT);
                    String jsbUserName = jsData.optString("userName");
                    // Replies open the same comment tab as comments; only the format string
                    // differs.
                    mBuilder.setContentText(String.format(context.getString(R.string.reply_notification),jsbUserName));
                } else if (LIKE.equals(strTYPE)) {
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("type",NotifyFragement.TYPE_PRAISE);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    String jsbUserName = jsData.optString("userName");
                    int jsbType = jsData.optInt(MEDIATYPE, 0);
                    // Likes open the praise tab and use the same video-or-photo wording as
                    // comments.
                    mBuilder.setContentText(String.format(context.getString(R.string.like_notification),jsbUserName, context.getString(jsbType == 1 ? R.string.video_notification : R.string.photo)));
                } else if (VIDEOSUCCESS.equals(strTYPE)) {
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    resultIntent.putExtra("type", NotifyFragement.TYPE_SYSTEM);
                    mBuilder.setContentText(context.getText(R.string.video_success_notification));
                } else if (VIDEOERROR.equals(strTYPE)) {
                    resultIntent = new Intent(context, Class.forName(SnsRouter.getClassName("action.PAGE_NOTIFY")));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    resultIntent.putExtra("type", NotifyFragement.TYPE_SYSTEM);
                    mBuilder.setContentText(context.getText(R.string.video_fail_notification));
                } else {
                    Logger.print(TAG,"unknown type, start app directly");
                    // The top intent carries only an action and no component. The text is the
                    // generic message string.
                    resultIntent = new Intent();
                    resultIntent.setAction(System.currentTimeMillis() + "");
                    mBuilder.setContentText(context.getText(R.string.message_nofication));
                }
                // The main or login screen is placed under the target, so pressing back from the
                // target lands in the app instead of leaving it. Each push gets its own request
                // code.
                PendingIntent resultPendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{resultIntentMain, resultIntent},
                        PendingIntent.FLAG_ONE_SHOT);
                mBuilder.setContentIntent(resultPendingIntent);
                // Green light, on 2000 ms and off 2000 ms. Auto-cancel removes the notification
                // once tapped.
                mBuilder.setLights(Color.GREEN, 2000, 2000);
                mBuilder.setAutoCancel(true);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                // last 9 digits of the current time serve as a unique notification id
                String currentTimeCut = String.valueOf(System.currentTimeMillis());
                // Example: if the millisecond clock ends in ...456789012, the id is 456789012.
                // Nine digits are at most 999999999, below Integer.MAX_VALUE, so parseInt cannot
                // overflow. Two pushes in the same millisecond share an id, so the later replaces
                // the earlier.
                int mNotificationId = Integer.parseInt(currentTimeCut.substring(currentTimeCut.length() - 9, currentTimeCut.length()));
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(mNotificationId, mBuilder.build());

                // The flag is persisted before the event is posted, so a subscriber that reads the
                // preference on HasNewMsgEvent already sees true. Neither step runs when the
                // notification could not be built.
                PreferenceUtil.getInstance().putBoolean("has_new_msg", true);
                EventBus.getDefault().post(new HasNewMsgEvent());
            } catch (Exception e) {
                Logger.print(TAG,"parse notification failed " + e.toString());
            }
        }else{
            Logger.print("not right time, skip");
        }
    }
}
