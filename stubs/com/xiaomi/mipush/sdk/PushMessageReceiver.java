// Stand-in for the Xiaomi MiPush SDK: PushMessageReceiver. A push reaches the app as a
// RECEIVE_MESSAGE broadcast carrying the MiPushMessage under "key_message" (a pass-through message).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message != null && "com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction())) {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
