/*
 * Stores the region string, the agreement flag and two integer version numbers in the shared
 * PreferenceUtil instance, each under its own fixed key. Every method is a static one-line read or
 * write with no caching in between.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

/**
 * 描述：地域设置
 */
public class EaraSelectModel {

    public static String getEara(){
        return PreferenceUtil.getInstance().getString("eara");
    }

    public static void setEara(String eara){
        PreferenceUtil.getInstance().putString("eara",eara);
    }

    public static boolean isAgreement(){
        return PreferenceUtil.getInstance().getBoolean("agreement");
    }

    public static void setAgreement(boolean flag){
        PreferenceUtil.getInstance().putBoolean("agreement",flag);
    }

    /**
     * Reads "agreementversion", which is a separate key from the "newversion" key behind
     * getNewVersion, so setting one never changes the other.
     */
    public static int getVersion(){
        return PreferenceUtil.getInstance().getInt("agreementversion");
    }

    public static void setVersion(int version){
        PreferenceUtil.getInstance().putInt("agreementversion",version);
    }

    public static int getNewVersion(){
        return PreferenceUtil.getInstance().getInt("newversion");
    }

    public static void setNewVersion(int version){
        PreferenceUtil.getInstance().putInt("newversion",version);
    }
}
