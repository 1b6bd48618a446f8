package com.syvolin.car.camera.listener;

import android.view.View;

/**
 * A click listener for rows and tips that open another page.
 */
public interface OnShareClickListener extends View.OnClickListener {
}
