package com.syvolin.utils;

/**
 * H.265 视频解码（本地库）：mediaPlay 在本地线程中解码 srcPath，按 width x height 输出 YUV420 帧和音频数据，
 * 通过 ProgressCallback 回调，结束时回调 onFinish；mediaStop 停止解码
 */
public class TranscodeJni {

    static {
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("transcodejni");
    }

    public native int mediaPlay(String srcPath, ProgressCallback callback, int width, int height, int fps);

    public native void mediaStop();

    public interface ProgressCallback {
        /** 一帧解码后的 YUV420 数据，width*height*3/2 字节 */
        void onReceiveFrame(byte[] yuvFrame);

        void onReceiveAudio(byte[] data, int length);

        void onFinish();

        /** 当前处理到的时间，毫秒 */
        void setProcessTime(int ms);

        void setFrameRate(float frameRate);

        void setSampleRate(int sampleRate);

        /** 视频总时长，秒 */
        void setTotalLength(float length);
    }
}
