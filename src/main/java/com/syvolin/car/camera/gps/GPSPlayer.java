/*
 * Java side of a native GPS parser loaded from the "gpsPlayer" library when the class initializes.
 * getInstance creates one player and registers it with native code through a weak reference.
 * start_meidaInfo asks native code to parse a file, and results return through the static
 * notifyFromNative callback, which hands them to the one static ReadListener. Because the listener
 * is static, setting it on the instance replaces it for every caller.
 */
package com.syvolin.car.camera.gps;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GPSPlayer {
    /**
     * The field is volatile so the second check in getInstance sees a fully constructed player.
     */
    private static volatile GPSPlayer instance;
    static {
        System.loadLibrary("gpsPlayer");
    }
    private GPSPlayer(){
    }

    public static GPSPlayer getInstance() {
        if (instance == null) {
            synchronized (GPSPlayer.class) {
                if (instance == null) {
                    instance = new GPSPlayer();
                    // Native init runs once, inside the lock, right after construction; the weak
                    // reference lets native code refer to the player without keeping it reachable.
                    init(new WeakReference<GPSPlayer>(instance));
                }
            }
        }
        return instance;
    }

    /**
     * This method is invoked by native code
     */
    public static void notifyFromNative(Object o, Object obj){
        // Input other than an ArrayList is ignored. Each element is cast to String, so a
        // non-String element throws ClassCastException before the listener is reached.
        if (!(obj instanceof ArrayList)){
            return;
        }
        List list = (List) obj;
        for (Object object : list) {
            String str = String.class.cast(object);
            Log.d("GPSPlayer","notifyFromNative str"+str);
        }
        // Copies the field to a local once, so a call to unregisterListener between the null check
        // and the call cannot null it.
        ReadListener listener = readListener;
        if (listener != null) {
            listener.onDataReady(list);
        }
    }

    public interface ReadListener {
        void onDataReady(List<?> arr);
    }

    private static ReadListener readListener;

    /**
     * start to parse media information
     */
    public native int start_meidaInfo(String filename);
    /**
     * init native side with a weak reference to the player
     */
    private static native int init(Object object);


    /**
     * set listener for data delivered from native code
     */
    public void setReadListener(ReadListener readListener) {
        GPSPlayer.readListener = readListener;
    }

    /**
     * remove the ReadListener
     */
    public void unregisterListener() {
        readListener = null;
    }

}
