/*
 * Base Rx Subscription that runs a subclass's onUnsubscribe cleanup once; after that, unsubscribe
 * returns early.
 */
package com.syvolin.car.camera.utils;

import rx.Subscription;

public abstract class AbstractSubscription implements Subscription {
    private boolean isUnsubscribed = false;

    @Override
    public void unsubscribe() {
        if (isUnsubscribed) {
            return;
        }
        // The flag is set before the callback, so an unsubscribe made from inside onUnsubscribe
        // also returns early.
        isUnsubscribed = true;
        onUnsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return isUnsubscribed;
    }

    /**
     * 解绑
     */
    public abstract void onUnsubscribe();
}
