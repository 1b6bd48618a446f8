/*
 * Posts Otto events through a Handler, so subscribers receive every event on the thread whose
 * Looper the Handler bound to, which is the thread that first loaded this class.
 */
package com.syvolin.carcamerabase.utils;

import android.os.Handler;
import android.os.Message;

import com.squareup.otto.Bus;

public class BusUtil {

    private  static Bus bus = new Bus();
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bus.post(msg.obj);
        }
    };

    public static void postEvent(Object event) {
        Message message = Message.obtain();
        message.obj = event;
        mHandler.sendMessage(message);
    }

    /**
     * what tags the delayed message so removeDelayEvent can cancel it. postEvent leaves what at 0,
     * so removeDelayEvent(0) also drops its pending posts.
     */
    public static void postEventDelay(Object event, int what, int time) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = event;
        mHandler.sendMessageDelayed(message, time);
    }

    public static void removeDelayEvent(int what) {
        mHandler.removeMessages(what);
    }

    public static void register(Object object) {
        bus.register(object);
    }

    public static void unregister(Object object) {
        bus.unregister(object);
    }
}
