/*
 * Process-wide bounded FIFO of byte-array heartbeat messages, created lazily through
 * double-checked locking on a volatile field so that concurrent first calls still build one
 * instance.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.L;

import java.util.concurrent.LinkedBlockingQueue;

public class AppHeartbeatQueue {
    private static volatile AppHeartbeatQueue heartbeatQueue = null;
    private static Object lock = new Object();
    private LinkedBlockingQueue<byte[]> heartbeatMsgList = null;

    public static AppHeartbeatQueue getHearbeatQueueInstance() {

        if (null == heartbeatQueue) {
            synchronized (lock) {
                if (null == heartbeatQueue) {
                    heartbeatQueue = new AppHeartbeatQueue();
                }
            }
        }
        return heartbeatQueue;
    }

    private AppHeartbeatQueue() {
        // Capacity is 100. When the queue is full, add in putTail throws IllegalStateException,
        // which is caught and logged, so the new message is dropped.
        heartbeatMsgList = new LinkedBlockingQueue<byte[]>(100);
    }

    /**
     * Returns null at once when the queue is empty instead of waiting.
     */
    public byte[] poll() {
        return heartbeatMsgList.poll();
    }

    public synchronized void putTail(byte[] ba) {

        try {
            heartbeatMsgList.add(ba);
        } catch (Exception e) {
            L.d("NotifyThread putTail e=" + e.toString());
            e.printStackTrace();
        }

    }

    public synchronized void clear() {
        try {
            heartbeatMsgList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean isEmptyQueue() {
        return heartbeatMsgList.isEmpty();
    }

}
