/*
 * Wraps DefaultItemAnimator so a listener hears when a batch of item animations starts, finishes
 * or is cut short.
 */
package com.syvolin.car.camera.widget;

import android.support.v7.widget.DefaultItemAnimator;

import com.syvolin.car.camera.listener.ItemAnimListener;

/**
 * 带回调的 DefaultItemAnimator：有动画开始时回调 onAnimStart，全部动画结束时回调 onAnimEnd，
 * 动画被取消时回调 onAnimCancel
 */
public class WithListenerDefaltAnimator extends DefaultItemAnimator {
    private final ItemAnimListener listener;

    public WithListenerDefaltAnimator(ItemAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        // This is checked after super has started the pending animations, so with nothing pending
        // no callback is sent. isRunning with a listener calls back once every running animation
        // has finished.
        if (isRunning()) {
            listener.onAnimStart();
            isRunning(() -> listener.onAnimEnd());
        }
    }

    @Override
    public void endAnimations() {
        // The running state is read before super ends the animations, since afterwards none are
        // running.
        boolean running = isRunning();
        super.endAnimations();
        if (running) {
            listener.onAnimCancel();
        }
    }

}
