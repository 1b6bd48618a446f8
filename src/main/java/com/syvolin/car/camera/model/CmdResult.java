/*
 * Result of a command sent to the camera, holding status, value and event fields, with constants
 * for status and event codes and helpers that interpret status and value.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class CmdResult implements Serializable {

    /**
     * 20971520 is 20 × 1024 × 1024 bytes.
     */
    public final static long SD_MIN_SIZE = 20971520L;//SDCARD最小存储空间20M
    public static final int REMOVE_SD = 0;    // drop sd
    public static final int INSERT_SD = 1;    // insert sd

    public static final int IOTYE_RECORD_STATUS = 0x1389;
    //sdcard insert event
    public static final int IOTYE_SD_STATUS = 0x138A;
    //AHD
    public static final int IOTYE_CDR_AHD_STATUS = 0x138B;
    public static final int STATUS_EMR_START = 8;  //开始重大事故录制
    public static final int STATUS_EMR_FINISH = 9; //重大事故录制

    public static final int STATUS_UPGRADE_START = 10;   //开始升级
    public static final int STATUS_UPGRAGE_FINISH = 11;  //升级完成
    public static final int STATUS_SD_INSERT = 12; //插入SD
    public static final int STATUS_SD_PULL_OUT = 13; //拔出SD
    /**
     * These share the values 12 and 13 with STATUS_SD_INSERT and STATUS_SD_PULL_OUT, so the number
     * alone does not say which meaning is meant.
     */
    public static final int STATUS_EDOG_UPGRADE_START = 12;
    public static final int STATUS_EDOG_UPGRADE_SUCCESS = 13;
    public static final int STATUS_EDOG_UPGRADE_EORRO = 14;
    public static final int STATUS_SD_NOT_ENOUGH = -31;// SD卡存储空间不足
    public static final int STATUS_POWER_NOT_ENOUGH = -29;// 电池电量不足
    public static final int STATUS_SESSION_CMD_NOT_FOUND = -256;//session does not exist
    public static final int STATUS_SESSION_EXPIRE = -27;//token expired
    public String cmd;
    public int status;
    public String value;
    public int event;
    public String streamFilepath;

    public String str;
    public String vendor;
    public String ssid;
    public String passphrase;

    public CmdResult(String cmd, int status) {
        this.cmd = cmd;
        this.status = status;
    }

    public CmdResult() {
    }

    /**
     * Parses value as a byte count and requires it to be strictly above the minimum: "20971521"
     * passes and "20971520" does not. A null or non-numeric value throws NumberFormatException.
     */
    public boolean isEnough() {
        return Long.parseLong(value) > SD_MIN_SIZE;
    }

    public boolean isInsertSD() {
        try {
            // Any parse failure, including a null value, returns false instead of throwing.
            return Integer.parseInt(value) == INSERT_SD;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Only status 0 counts as success, so codes such as 10 return false as well.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    public boolean isSessionExpire() {
        return status == STATUS_SESSION_CMD_NOT_FOUND || status == STATUS_SESSION_EXPIRE;
    }
}
