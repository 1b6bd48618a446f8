/*
 * Connects the app to MiPushClient, registering only when running in the main process. It sets a
 * user account and subscribes a shared topic so that pushes can reach a logged-in user or every
 * client. Logout unsets each account the client reports, and the remaining methods pass pause,
 * resume, enable and disable straight through.
 */
package com.syvolin.car.camera.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.syvolin.car.camera.BaseUrls;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.utils.L;

import java.util.List;

public class MiPushHelper {

    private static final String TAG = "MiPushServiceTag";

    private static final String CN = "carcn";
    private static final String CN_TEST = "testcarcn";
    private static final String OS = "caros";
    private static final String OS_TEST = "testcaros";
    private static String TOURIST = "opuser";

    public static void registerMiPush(Context context) {
        if (shouldInitMiPush(context)) {
            L.d("MiPushServiceTagRegister Mi Push " + System.currentTimeMillis());
            // The numeric app id is turned into a string by concatenation before registration.
            MiPushClient.registerPush(context, YiSnsSdk.getConfig().miAppId+"", YiSnsSdk.getConfig().miAppKey);
        }
    }

    public static void pausePush(Context context){
        MiPushClient.pausePush(context, null);
    }

    public static void resumePush(Context context){
        MiPushClient.resumePush(context,null);
    }

    /**
     * 登录成功/启动时注册小米事件
     */
    public static void registerMiPushUserAccount(Context context) {
        // The login user's id is read even when nobody is logged in; only the logged-in branch
        // uses it.
        String userid = YiSnsSdk.getUserManager().getLoginUser().userId + "";

        // The topic is the server's notify prefix plus "opuser". It is subscribed in both
        // branches, so logged-in and guest clients all receive pushes sent to it.
        String tourist = BaseUrls.getBaseUrls().getNotifyPrefix() + TOURIST;//游客昵称
        String account = "";//登录用户昵称
        // The account prefix follows the user's region, so user 42 becomes "carcn42" for China
        // users and "caros42" otherwise.
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            account = CN + userid;
        } else {
            account = OS + userid;
        }

        L.d("MiPushServiceTag,Register setAccount:tourist-->" + tourist);//游客特殊标签
        if (YiSnsSdk.getUserManager().isLogin()) {
            L.d("MiPushServiceTag,Register setAccount:" + account);
            MiPushClient.setUserAccount(context, account, null);
            MiPushClient.subscribe(context, tourist, null);
        } else {
            L.d("MiPushServiceTag,Register setAccount:tourist");
            //注册游客
            MiPushClient.subscribe(context, tourist, null);
        }
    }

    /**
     * 退出登录，清除userAccount
     */
    public static void unregisterAllMiPushUserAccount(Context context) {
        Logger.print(TAG, "unregisterAllMiPushUserAccount.");
        // The returned list may be null; each account in it is unset one at a time.
        List<String> account = MiPushClient.getAllUserAccount(context);
        Logger.print(TAG, "account size:" + (account == null ? 0 : account.size()));
        if (account != null && !account.isEmpty()) {
            for (int i = 0; i < account.size(); i++) {
                Logger.print(TAG, "unsetUserAccount:" + account.get(i));
                MiPushClient.unsetUserAccount(context, account.get(i), null);
            }
        }
    }

    /**
     * Only initialize MiPush in the app's main process.
     */
    private static boolean shouldInitMiPush(Context context) {
        // Returns true only when a running process has this pid and a name equal to the package
        // name. A null process list gives false, so registration is skipped.
        ActivityManager am = ((ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /*禁用MiPush*/
    public static void disable(Context context) {
        MiPushClient.disablePush(context);
    }

    /*启用MiPush*/
    public static void enable(Context context) {
        MiPushClient.enablePush(context);
    }
}
