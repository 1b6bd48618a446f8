package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.Intent;

import com.syvolin.car.camera.service.NotifyStatusService;

/**
 * Controls the ongoing notification that the status service shows while it works in the
 * foreground.
 */
public class ForeNotificationUtil {

    public static void stopForeNotification(Context context) {
        Intent intent = new Intent(context, NotifyStatusService.class);
        intent.putExtra("cmd", NotifyStatusService.CMD_STOP_FORE_NOTIFICATION);
        context.startService(intent);
    }
}
