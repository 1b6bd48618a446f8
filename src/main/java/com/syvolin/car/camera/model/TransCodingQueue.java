/*
 * Provides one process-wide first-in, first-out queue of FileInfo items waiting for transcoding,
 * created lazily by double-checked locking on a volatile reference. Producers append with putTail,
 * and consumers remove items with poll or inspect the head with peek. The queue holds at most 100
 * items.
 */
package com.syvolin.car.camera.model;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TransCodingQueue {
    private static volatile TransCodingQueue transCodingQueue;
    private LinkedBlockingQueue<FileInfo> transCodingMsgList;
    private static Object lock = new Object();

    public static TransCodingQueue getTransCodingQueueInstance() {
        if (transCodingQueue == null) {
            synchronized (lock){
                if (transCodingQueue == null) {
                    transCodingQueue = new TransCodingQueue();
                }
            }
        }
        return transCodingQueue;
    }

    private TransCodingQueue() {
        transCodingMsgList = new LinkedBlockingQueue<>(100);
    }

    public synchronized FileInfo poll() {
        return transCodingMsgList.poll();
    }

    /**
     * add throws once 100 items are queued; the exception is caught and printed, so the item is
     * dropped and the caller is not told.
     */
    public synchronized void putTail(FileInfo fileInfo) {
        try {
            transCodingMsgList.add(fileInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized Boolean isEmptyQueue() {
        return transCodingMsgList.isEmpty();
    }

    public synchronized FileInfo peek() {
        return transCodingMsgList.peek();
    }


    /**
     * Returns a fixed-size snapshot in queue order; later changes to the queue do not show in it.
     */
    public List<FileInfo> getTransCodingQueueList(){
        FileInfo[] fileInfos = new FileInfo[transCodingMsgList.size()];
        fileInfos = transCodingMsgList.toArray(fileInfos);
        return Arrays.asList(fileInfos);
    }
    public int queueLength() {
        return transCodingMsgList.size();
    }

    public void queueClear(){
        transCodingMsgList.clear();
    }

}
