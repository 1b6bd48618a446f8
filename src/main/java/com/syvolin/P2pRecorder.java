/*
 * Thin Java front for a native recorder: loading the class loads the Mp4v2 library, and each
 * public method passes its arguments unchanged to the private native method of the matching name.
 * The object has no Java fields, so any recording state is held on the native side.
 */
package com.syvolin;

public class P2pRecorder {
    static {
        System.loadLibrary("Mp4v2");
    }

    public void startRecord(boolean withAudio, String filePath, int width, int height, float frameRate, int bitRate) {
        nativeStartRecord(withAudio, filePath, width, height, frameRate, bitRate);
    }

    public void stopRecord() {
        nativeStopRecord();
    }

    /**
     * The boolean comes straight from native code; Java does no checks on data or length here.
     */
    public boolean setSpsInfo(byte[] data, int length) {
        return nativeSetSpsInfo(data, length);
    }

    public boolean setPpsInfo(byte[] data, int length) {
        return nativeSetPpsInfo(data, length);
    }

    public void addVideoFrame(byte[] data, int length) {
        nativeAddVideoFrame(data, length);
    }

    public void addAudioFrame(byte[] data, int length) {
        nativeAddAudioFrame(data, length);
    }

    /**
     * JNI binds these by name to the loaded library; a missing symbol fails only when first
     * called.
     */
    private native void nativeAddAudioFrame(byte[] data, int length);

    private native void nativeAddVideoFrame(byte[] data, int length);

    private native boolean nativeSetPpsInfo(byte[] data, int length);

    private native boolean nativeSetSpsInfo(byte[] data, int length);

    private native void nativeStartRecord(boolean withAudio, String filePath, int width, int height, float frameRate, int bitRate);

    private native void nativeStopRecord();
}
