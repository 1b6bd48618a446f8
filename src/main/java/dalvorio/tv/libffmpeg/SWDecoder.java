/*
 * Wraps a native decoder, identified by an int handle, behind synchronized Java calls. The two
 * native libraries load when the class initializes; setData supplies the path, prepare opens the
 * native decoder, and release or destroyAllDecoders frees it, with these three steps serialized on
 * one lock shared by every instance. Between those, frame calls and getters pass the handle to
 * native methods and fall back to false, 0 or -1 while no decoder is prepared. receiveFrame draws
 * a given bitmap onto the configured surface, shifting it by a clamped motion offset when motion
 * estimation was requested in prepare.
 */
package dalvorio.tv.libffmpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;

@SuppressWarnings("unused")
public class SWDecoder {
    static{
        // Runs once at class initialization; if either library fails to load, the
        // UnsatisfiedLinkError escapes class loading and no native method is usable.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("swdecoder");
    }


    /**
     * -1 means no native decoder; prepare stores whatever _initDecoder returns and treats any
     * negative value as failure, while several getters compare against -1 exactly.
     */
    private int mNativeHandle = -1;
    private String mFilePath;
    private Surface mSurface;
    private Rect mCanvasRect;
    /**
     * Maximum motion offset as a fraction of the bitmap size; at 0.125 a 1920x1080 bitmap allows
     * shifts of up to ±240 px horizontally and ±135 px vertically.
     */
    private float mMaxRectification = 0.125f;
    /**
     * Set by prepare; receiveFrame reads it to choose between offset drawing and a plain draw at
     * the origin.
     */
    private boolean mMotionEstEnabled = false;
    private boolean mIgnoreMotionEst = false;
    /**
     * Most recent bitmap given to receiveFrame; release and destroyAllDecoders recycle it.
     */
    private Bitmap bm;

    public SWDecoder(){

    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }


    public void setData(String filePath){
        this.mFilePath = filePath;
    }

    protected void onPrepared() {
    }

    /**
     * Needs setData first, since the stored path goes to _initDecoder. onPrepared runs whether or
     * not the native call succeeded, so a subclass must check isValid there; the return value is
     * true only for a non-negative handle.
     */
    public synchronized boolean prepare(boolean doMotionEst, boolean requestLowLatency){
        Log.e("testdecode","swdecoder prepare 1 mNativeHandle:" + mNativeHandle);
        mMotionEstEnabled = doMotionEst;
        synchronized (sInitLock) {
            Log.e("testdecode","swdecoder prepare 2 mNativeHandle:" + mNativeHandle);
            // Native creation runs under the static lock, so it cannot overlap another instance's
            // release or destroyAllDecoders.
            mNativeHandle = _initDecoder(mFilePath, doMotionEst,requestLowLatency);
            Log.e("testdecode","swdecoder prepare 3 mNativeHandle:" + mNativeHandle);
        }
        onPrepared();
        return mNativeHandle >= 0;
    }

    /**
     * Ignore motion estimation: frames are drawn without the estimated offset.
     */
    public void setMotionEstIgnored(boolean ignored){
        mIgnoreMotionEst = ignored;
    }

    public boolean isValid(){
        return mNativeHandle >= 0;
    }

    /**
     * Not range-checked; receiveFrame uses this value both as the offset limit and in the canvas
     * scale factor.
     */
    public void setMaxRectification(float maxRectification){
        mMaxRectification = maxRectification;
    }

    /**
     * Returns false without a native call when not prepared; asks for a bitmap at the given time
     * with optimized seek off and no save path.
     */
    public synchronized boolean renderFrameAtTimeUs(long picTimeUS) {
        return mNativeHandle >= 0 && _getFrameAtTimeUs(mNativeHandle, picTimeUS, true, false, null);
    }

    /**
     * The four frame calls differ only in flags: the render calls request a bitmap, readNextFrame
     * requests none, and saveNextFrame sets doSave and passes the output path.
     */
    public synchronized boolean renderNextFrame(int inc) {
        return mNativeHandle >= 0 && _getNextFrame(mNativeHandle, inc, true, false, null);
    }

    public synchronized boolean readNextFrame(int inc) {
        return mNativeHandle >= 0 && _getNextFrame(mNativeHandle, inc, false, false, null);
    }

    public synchronized boolean saveNextFrame(int inc, String output) {
        return mNativeHandle >= 0 && _getNextFrame(mNativeHandle, inc, false, true, output);
    }


    /**
     * A second call returns at the -1 check, so _release is not called twice for one handle.
     */
    public synchronized void release() {
        synchronized (sInitLock) {
            if (mNativeHandle == -1) return; //prevent double deAlloc;
            _release(mNativeHandle);
            mNativeHandle = -1;
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        }
        // The path is cleared outside the lock, so setData must be called again before another
        // prepare.
        mFilePath = null;
    }

    /**
     * Static, hence shared by all instances: it serializes native creation and teardown across
     * decoders, while each instance's own monitor guards its per-handle calls.
     */
    private static final Object sInitLock = new Object();

    private static native int _initDecoder(String mPath, boolean motionStablerEnabled, boolean requestSinglePTSMode);

    private static native void _release(int _handle);

    private native boolean _getFrameAtTimeUs(int _handle, long mCurrentPTS, boolean requestBitmap, boolean optimizedSeek, String save2Path);

    private native boolean _getNextFrame(int _handle, int frameInc, boolean requestBitmap, boolean doSave, String save2Path);

    /**
     * 每个解码器保存了解码过的帧数，这一方法允许用户获取指定解码器解码过的帧数
     *
     * @return 返回指定解码器总共解码过的帧数
     */
    private static native int _getDecodedFrameCount(int _handle);

    /**
     * This and the getters below return a neutral value (0, or -1 for width and height) instead of
     * calling native code when no decoder is prepared.
     */
    public synchronized int getDecodedFrameCount() {
        if (mNativeHandle == -1) return 0;
        return _getDecodedFrameCount(mNativeHandle);
    }

    /**
     * 设置解码后画面的绘制区域。
     */
    public void setCanvasRect(int left, int top, int right, int bottom) {
        mCanvasRect = new Rect(left, top, right, bottom);
    }

    private static native double _getAverageFrameRate(int _handle);

    public synchronized double getAverageFrameRate() {
        if (mNativeHandle == -1) return 0;
        return _getAverageFrameRate(mNativeHandle);
    }

    private static native long _getDurationUS(int _handle);

    public synchronized long getDurationUS() {
        if (mNativeHandle == -1) return 0;
        return _getDurationUS(mNativeHandle);
    }

    private static native double _getRotation(int _handle);

    public synchronized double getRotation() {
        if (mNativeHandle == -1) {
            Log.e("rotationCheck", "notInited");
            return 0;
        }
        return _getRotation(mNativeHandle);
    }

    private static native long _getLastReadTimeUs(int _handle);

    public synchronized long getCurrentTimeUS() {
        if (mNativeHandle == -1) return 0;
        return _getLastReadTimeUs(mNativeHandle);
    }

    private static native long _getLastReadPts(int _handle);

    public synchronized long getLastReadPts() {
        if (mNativeHandle == -1) return 0;
        return _getLastReadPts(mNativeHandle);
    }

    private native boolean _seekToTimeUs(int _handle, long targetTimeUS,boolean mRequestSinglePTS);

    public synchronized boolean seekToTimeUs(long targetTimeUS, boolean mRequestSinglePTS) {
        if (mNativeHandle == -1) return false;
        return _seekToTimeUs(mNativeHandle, targetTimeUS,mRequestSinglePTS);
    }

    private native void _seekToKeyFrameBefore(int _handle, long targetTimeUS);

    /**
     * 移动到targetTime前面最近的关键帧
     *
     * @param targetTimeUS
     */
    public void seekToKeyFrameBefore(long targetTimeUS) {
        if (mNativeHandle != -1)
            _seekToKeyFrameBefore(mNativeHandle, targetTimeUS);
    }

    private static native void _interruptSeek(int _handle);

    /**
     * 是当前阻塞的seek操作尽早返回
     */
    public void interruptSeek() {
        // Unlike seekToTimeUs this is not synchronized, so it can reach native code while another
        // thread is blocked inside a synchronized seek holding this object's monitor.
        if (mNativeHandle != -1)
            _interruptSeek(mNativeHandle);
    }

    private static native int _getWidth(int _handle);

    public synchronized int getWidth() {
        if (mNativeHandle == -1) return -1;
        return _getWidth(mNativeHandle);
    }

    private static native int _getHeight(int _handle);

    public synchronized int getHeight() {
        if (mNativeHandle == -1) return -1;
        return _getHeight(mNativeHandle);
    }

    private static native void _rewind(int _handle);

    public synchronized void rewind() {
        // Uses < 0 rather than == -1, so any negative handle from a failed prepare is also
        // skipped.
        if (mNativeHandle < 0) return;
        _rewind(mNativeHandle);
    }

    private native void _printAllDecoders();

    public static native void _destroyAllDecoders();

    /**
     * Tears down native decoders through a static call but resets only this instance's handle and
     * bitmap, holding the same lock as prepare and release.
     */
    public synchronized void destroyAllDecoders() {
        Log.e("testdecode","swdecoder release 1 mNativeHandle:" + mNativeHandle);
        synchronized (sInitLock) {
            Log.e("testdecode","swdecoder release 2 mNativeHandle:" + mNativeHandle);
            _destroyAllDecoders();
            mNativeHandle = -1;
            Log.e("testdecode","swdecoder release 4 mNativeHandle:" + mNativeHandle);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        }
    }

    /**
     * Stores the bitmap so release can recycle it later, then draws only when a surface has been
     * set; with no surface the frame is just kept.
     */
    public void receiveFrame(Bitmap bm, float mx, float my) {
        this.bm = bm;
        if (mSurface != null) {
            try {
                Canvas canvas = mSurface.lockCanvas(mCanvasRect);
                // Offsets are applied only when motion estimation was requested in prepare;
                // otherwise the bitmap is drawn unscaled at the origin.
                if (this.mMotionEstEnabled) {
                    if (mIgnoreMotionEst) {
                        mx = my = 0;
                    } else {
                        // clamp the motion offset to the maximum rectification range
                        mx = Math.max(Math.min(mx, mMaxRectification * bm.getWidth()), -mMaxRectification * bm.getWidth());
                        // With 0.125 and a 1280-pixel-wide bitmap, mx = 300 becomes min(300, 160)
                        // = 160 and mx = -300 becomes max(-300, -160) = -160; my is bounded by the
                        // height the same way.
                        my = Math.max(Math.min(my, mMaxRectification * bm.getHeight()), -mMaxRectification * bm.getHeight());
                    }
                    canvas.save();
                    // Scales about the canvas centre by 1.01 + 2 × rectification, which is 1.26 at
                    // the default 0.125, so the enlarged image is then shifted; save and restore
                    // bracket this transform.
                    canvas.scale(1.01f + 2 * this.mMaxRectification, 1.01f + 2 * this.mMaxRectification, canvas.getWidth() / 2, canvas.getHeight() / 2);
                    canvas.drawBitmap(bm, mx, my, null);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(bm, 0, 0, null);
                }
                mSurface.unlockCanvasAndPost(canvas);
            } catch (IllegalArgumentException | Surface.OutOfResourcesException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSaved(String outputPath) {
    }
}
