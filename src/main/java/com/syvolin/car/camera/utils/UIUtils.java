/*
 * Static helpers built on the application context, the main-thread id and the main-thread Handler
 * that CameraApplication holds. The thread helpers compare the caller's thread id with the stored
 * main-thread id, then either run work inline or queue it on the main Handler. Resource lookups
 * all go through getResources() on the application context. The last two methods send start or
 * stop commands to the status-sync and GPS services as "cmd" extras on startService intents.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.NotifyStatusService;
import com.syvolin.carcamerabase.utils.L;

public class UIUtils {
    /**
     * 获取上下文
     */
    public static Context getContext() {
        return CameraApplication.getAppContext();
    }

    /**
     * 获取Resources
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取主线程ID
     */
    public static long getMainThreadId() {
        return CameraApplication.getMainThreadId();
    }

    /**
     * 获取主线程的handler
     */
    public static Handler getMainThreadHandler() {
        return CameraApplication.getMainHandler();
    }

    /**
     * 在主线程运行Runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // myTid() returns the calling thread's id. If it matches the stored main-thread id, the
        // runnable runs now. Otherwise it is only queued on the main looper, so a worker-thread
        // caller cannot assume it has finished when this returns.
        if (android.os.Process.myTid() == getMainThreadId()) {
            // 主线程
            runnable.run();
        } else {
            // 子线程
            getMainThreadHandler().post(runnable);
        }
    }

    /**
     * dip转换px
     */
    public static int dip2px(int dip) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
        // 2.75, 10 dip gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * px转换dip
     */
    public static int px2dip(int px) {
        final float scale = getResources().getDisplayMetrics().density;
        // This is the same rounding in reverse. At density 2.75, 28 px gives 10.18 + 0.5, which
        // truncates to 10 dip.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 通过资源id获取字符串
     * @param stringId stringId
     */
    public static String getString(int stringId) {
        return getResources().getString(stringId);
    }

    /**
     * 通过资源Id获取字符串 带使用占位符 %s %d 等
     * @param stringId stringId
     * @param formatArgs formatArgs
     * @return 返回带格式替换的字符串
     */
    public static String getString(int stringId, Object... formatArgs) {
        return getResources().getString(stringId, formatArgs);
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 获取字符数组
     */
    public static String[] getStringArray(int strRes) {
        return getResources().getStringArray(strRes);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static void postDelayed(Runnable runnable,long delayMillis) {
        // The runnable always runs on the main thread, delayMillis after this call.
        getMainThreadHandler().postDelayed(runnable,delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Pass the same Runnable instance that was given to post or postDelayed, because removal
        // matches by reference. A runnable that is already running is not stopped.
        getMainThreadHandler().removeCallbacks(runnable);
    }

    public static void startActivity(Intent intent) {
        // This starts the activity from the application context, not from an Activity. Android
        // expects the intent to carry FLAG_ACTIVITY_NEW_TASK in that case.
        getContext().startActivity(intent);
    }

    /**
     * The parent must already be a View, since it is cast directly. The work is posted to the
     * parent so getHitRect reads the child's bounds after layout. top and left are subtracted and
     * bottom and right added, so each argument pushes that edge outward by that many pixels: a hit
     * rect of (10,10,50,50) with all four set to 20 becomes (-10,-10,70,70). A parent holds one
     * TouchDelegate, so a later call for another child of the same parent replaces this one.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds,view);
                // The parent is checked again because it can change or become null before the
                // posted runnable runs. isInstance(null) is false, so a detached view is skipped.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 启动后台状态同步服务
     */
    public static void doStartStatusNotify() {
        // Each command travels as the "cmd" extra of a startService intent. Any exception is
        // printed and swallowed, and if the first start throws, the GPS service is never started.
        try {
            L.d(" doStartStatusNotify");
            Intent intent = new Intent(UIUtils.getContext(), NotifyStatusService.class);
            intent.putExtra("cmd", NotifyStatusService.CMD_START_SOCKET_THREAD);
            UIUtils.getContext().startService(intent);

            Intent intent2 = new Intent(UIUtils.getContext(), GPSProviderService.class);
            intent2.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_START);
            UIUtils.getContext().startService(intent2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭后台状态同步服务
     */
    public static void doStopStatusNotify() {
        try {
            L.d(" doStopStatusNotify");
            Intent intent = new Intent(UIUtils.getContext(), NotifyStatusService.class);
            intent.putExtra("cmd", NotifyStatusService.CMD_STOP_SOCKET_THREAD);
            // The stop command is delivered through startService first, and the service is stopped
            // with the same intent only afterwards.
            UIUtils.getContext().startService(intent);

            Intent intent2 = new Intent(UIUtils.getContext(), GPSProviderService.class);
            intent2.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_STOP);
            UIUtils.getContext().startService(intent2);

            // stopService matches the service by component, so the "cmd" extra plays no part here.
            UIUtils.getContext().stopService(intent);
            UIUtils.getContext().stopService(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
