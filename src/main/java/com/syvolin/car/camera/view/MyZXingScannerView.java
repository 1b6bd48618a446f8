/*
 * A ZXingScannerView created with a square viewfinder and autofocus turned on.
 */
package com.syvolin.car.camera.view;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 绑定设备用的二维码扫描视图：方形取景框、自动对焦
 */
public class MyZXingScannerView extends ZXingScannerView {
    public MyZXingScannerView(Context context) {
        super(context);
        setSquareViewFinder(true);
        setAutoFocus(true);
    }
}
