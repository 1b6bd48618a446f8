/*
 * Holds the app-wide, in-memory state of the connected camera in one lazily created instance:
 * session and mode flags, the device type string, the Wi-Fi connection info and a CameraInfo.
 * Callers read and write the public fields directly, and the is… helpers only compare strings.
 * resetState clears per-session state, and getCameraInfo recreates the CameraInfo after a reset
 * has nulled it.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.utils.L;

public class CameraStateUtil {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the fully constructed object.
     */
    private static volatile CameraStateUtil instance;

    /**********start===============================================原先保存在相机的信息存到app内存=========================*/
    public String currentCameraMode; // 1 = MOVIE, 2 = PLAYBACK
    public boolean isYiCliping;  // 是否是在剪辑状态
    public CameraWifiConnectInfo connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);  // 连接的状态


    /**
     * resetState sets this to null, so read it through getCameraInfo, which creates a fresh
     * CameraInfo in that case.
     */
    private CameraInfo cameraInfo = new CameraInfo();

    public String deviceType;

    public boolean isRecording;

    public boolean isInAlBumLoadingState = false;//true 就是在加载相册

    public boolean isYiClipingCoverShow;

    public boolean isSettingLoaded = false;

    public boolean isSessionStart;

    public boolean isMovieMode() {
        return "1".equals(currentCameraMode);
    }

    public boolean isPlaybackMode() {
        return "2".equals(currentCameraMode);
    }

    private CameraStateUtil() {

    }

    public static CameraStateUtil getInstance() {
        if (instance == null) {
            synchronized (CameraStateUtil.class) {
                if (instance == null) {
                    instance = new CameraStateUtil();
                }
            }
        }
        return instance;
    }

    public void resetState() {
        resetState(false);
    }

    /**
     * Clears the session flags, mode, album and settings state and the CameraInfo, but leaves
     * deviceType, isRecording and isYiClipingCoverShow as they are. connectInfo is replaced with a
     * disconnected one only when isDisconnectSession is true, and the no-argument overload passes
     * false.
     */
    public void resetState(boolean isDisconnectSession) {
        L.d("CameraStateUtil resetState");
        isSessionStart = false;
        isYiCliping = false;
        currentCameraMode = null;
        isInAlBumLoadingState = false;
        isSettingLoaded = false;
        cameraInfo = null;
        if (isDisconnectSession) {
            connectInfo = new CameraWifiConnectInfo(CameraWifiConnectInfo.STATE_DISCONNECTED);
            L.e("=====>wifi connection info state: disconnected(CameraStateUtil)");
        }
    }

    public boolean isC15() {
        return "C15".equals(deviceType);
    }

    /**
     * True for exactly four device types: C15, C1A, C1B and C1C. A null deviceType gives false.
     */
    public boolean isSupportRecvHeartBeat() {
        return isC15() || isC1A() || isC1B() || isC1C();
    }

    public boolean isC12() {
        return "C12".equals(deviceType);
    }

    public boolean isC10() {
        return "C10".equals(deviceType);
    }

    public boolean isC1A() {
        return "C1A".equals(deviceType);
    }

    public boolean isC1B() {
        return "C1B".equals(deviceType);
    }

    public boolean isC1C() {
        return "C1C".equals(deviceType);
    }

    public boolean isC1Z() {
        return "C1Z".equals(deviceType);
    }

    /**
     * Unlike the other checks, this reads the static cameraType of CameraSourceDataUtil rather
     * than deviceType.
     */
    public boolean isQz() {
        return "TYPE_QZ".equals(CameraSourceDataUtil.cameraType);
    }

    public CameraInfo getCameraInfo() {
        if (cameraInfo == null) {
            cameraInfo = new CameraInfo();
        }
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
    /********end===============================================原先保存在相机的信息存到app内存===========================*/
}
