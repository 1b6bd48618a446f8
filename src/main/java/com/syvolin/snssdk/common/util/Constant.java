package com.syvolin.snssdk.common.util;

import android.os.Environment;

public class Constant {

    /**
     * Where pictures saved from the community go.
     */
    public static final String MEDIA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Sns/";
}
