/*
 * Holds one mutable, process-wide debug flag that starts as true.
 */
package com.syvolin.snssdk.common;

/**
 * 通用配置
 */
public class CommonConfig {


    public static boolean isDebug = true;


}
