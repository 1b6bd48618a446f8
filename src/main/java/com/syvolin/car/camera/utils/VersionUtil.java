/*
 * Feature gates based on the device model from CameraStateUtil and the version string stored in
 * Setting under "3012". Every method returns false when no value is stored under that key.
 * Otherwise each returns true for C15 (except isSupportStandByClock, which returns false for it)
 * or when the stored string compares at or above that method's threshold.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.Setting;

public class VersionUtil {

    /**
     * 支持检测电量的固件开始版本 V-0.07.011
     **/
    public static boolean isSupportCheckPower() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        // compareTo is character by character, so the ordering holds only while both strings share
        // the fixed-width V-x.yy.zzz layout. "V-0.08.003" passes "V-0.07.011" because '8' > '7' at
        // index 5.
        return CameraStateUtil.getInstance().isC15() || currentVR.compareTo("V-0.07.011") >= 0;
    }

    /**
     * 显示网络文件的缩略图的固件开始版本
     */
    public static boolean isSupportImageThumbnail() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        return CameraStateUtil.getInstance().isC15() || currentVR.compareTo("V-0.07.024") >= 0;
    }

    /**
     * 获取sd详情固件支持版本
     *
     * @return
     */
    public static boolean isSupportSDDetail() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        return CameraStateUtil.getInstance().isC15() || currentVR.compareTo("V-0.08.005") >= 0;
    }

    /**
     * 高级设置里面的 进入升级模式
     */
    public static boolean isSupportUpgradeMode() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        return CameraStateUtil.getInstance().isC15() || currentVR.compareTo("V-0.08.002") >= 0;
    }


    // 快照
    public static boolean isSupportSnapshot() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        // C1Z is also accepted here regardless of version.
        return CameraStateUtil.getInstance().isC15()
                || CameraStateUtil.getInstance().isC1Z()
                || currentVR.compareTo("V-0.08.002") >= 0;
    }

    // 停车监控界面 显示 时钟按钮
    public static boolean isSupportStandByClock() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        // C15 is excluded outright, unlike the other gates.
        if (CameraStateUtil.getInstance().isC15()) {
            return false;
        }

        // Both conditions are required: the device must be C10 and its version at least
        // V-0.08.003.
        return CameraStateUtil.getInstance().isC10() && currentVR.compareTo("V-0.08.003") >= 0;
    }

    public static boolean isSupportONOffSound() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        return CameraStateUtil.getInstance().isC15() || currentVR.compareTo("V-0.08.006") >= 0;
    }

    public static boolean isSupportBtnSound() {
        String currentVR = Setting.getInstance().get("3012");
        if (currentVR == null) return false;

        // This gate needs a major version of 1. Any "V-0.xx.xxx" string compares lower at index 2
        // and fails.
        return CameraStateUtil.getInstance().isC15() || currentVR.compareTo("V-1.01.001") >= 0;
    }
}
