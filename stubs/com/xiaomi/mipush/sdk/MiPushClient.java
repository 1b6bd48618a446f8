// Stand-in for the Xiaomi MiPush SDK: MiPushClient, no push service; user accounts and aliases are only kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    private static final Set<String> sAccounts = new LinkedHashSet<>();
    private static final Set<String> sAliases = new LinkedHashSet<>();
    private static final Set<String> sTopics = new LinkedHashSet<>();

    /**
     * Registers nothing, so the receiver's onReceiveRegisterResult is never called; the real
     * client registers with the push service and reports the outcome to the receiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void enablePush(Context context) {
    }

    public static void disablePush(Context context) {
    }

    public static synchronized void setUserAccount(Context context, String account, String category) {
        sAccounts.add(account);
    }

    public static synchronized void unsetUserAccount(Context context, String account, String category) {
        sAccounts.remove(account);
    }

    public static synchronized List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(sAccounts);
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        sAliases.add(alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        sTopics.add(topic);
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
    }
}
