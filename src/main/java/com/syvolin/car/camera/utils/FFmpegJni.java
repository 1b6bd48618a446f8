/*
 * Wraps a native FFmpeg bridge. It loads two native libraries when the class loads, runs
 * space-separated command lines through the native run method, and starts or stops a stream
 * download to a file. Download start and stop are serialised on one lock shared by all instances.
 * mNativeHandle records the outcome: 1 after a successful download call, -1 after a failed one,
 * and -2 when idle or stopped.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

public class FFmpegJni {
    private int mNativeHandle = -2;
    private int sec;
    private ProgressCallback callback;
    private final static Object sInitLock = new Object();

    static {
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("ffmpegjni");
    }

    public int ffmpegRunCommand(String cmd, ProgressCallback callback) {
        // An empty command returns 1 without a native call.
        if (cmd.isEmpty()) {
            return 1;
        }

        // Splits on single spaces, so no argument can contain a space, and repeated spaces yield
        // empty arguments.
        String[] splitCmd = cmd.split(" ");
        return run(splitCmd.length, splitCmd, callback);
    }

    public boolean downloadStream(String curl, String filepath, float start, float end, int overwrite) {
        return downloadStream(curl, filepath, start, end, overwrite, true);
    }

    public boolean downloadStream(String curl, String filepath, float start, float end, int overwrite, boolean doParseVideo) {
        boolean download = false;
        // Because the lock is static, a stop on another thread waits until this native download
        // call returns.
        synchronized (sInitLock) {
            download = download(curl, filepath, start, end, overwrite, doParseVideo);
            mNativeHandle = download ? 1 : -1;
            Log.e("FFmpegJni", " downloadStream   currentThread:" + Thread.currentThread().getName() + "   mNativeHandle:" + mNativeHandle);
        }
        if (!download) {
            return false;
        }
        return true;
    }

    public boolean stopDownloadStream() {
        synchronized (sInitLock) {
            stopdownload();
            mNativeHandle = -2;
            Log.e("FFmpegJni", " stopDownloadStream   currentThread:" + Thread.currentThread().getName() + "   mNativeHandle:" + mNativeHandle);
        }
        return true;
    }

    public native boolean download(String curl, String filepath, float start, float end, int overwrite, boolean doParseVideo);

    public native int run(int argc, String[] argv, ProgressCallback callback);

    public native void stopdownload();

    public native void interrupt();

    public native void setProcessCallBack(ProgressCallback callback);

    public native void removeProcessCallBack();

    public native void destory();

    public interface ProgressCallback {

        void onProcessTime(int curSec);

        void onProcessEnd();
    }
}
