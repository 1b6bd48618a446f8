/*
 * Exposes a static updateConfig hook that receives an SdkConfig instance.
 */
package com.syvolin.snssdk.common;

import com.syvolin.snssdk.SdkConfig;

public class CommonManager {

    public static void updateConfig(SdkConfig config) {
    }
}
