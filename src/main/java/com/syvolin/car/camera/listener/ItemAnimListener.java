package com.syvolin.car.camera.listener;

/**
 * Start, end and cancel of an album item animation.
 */
public interface ItemAnimListener {
    void onAnimStart();

    void onAnimEnd();

    void onAnimCancel();
}
