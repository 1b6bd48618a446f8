/*
 * Groups Rx subscriptions under an owner key in one process-wide instance, so all of a key's
 * subscriptions can be cancelled together. addSubscription creates the key's composite on first
 * use, and unsubscribe cancels it and drops the key.
 */
package com.syvolin.snssdk.common.util;

import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CompositeSubscriptionHelper {
    private ConcurrentHashMap<Object, CompositeSubscription> subscriptions = new ConcurrentHashMap();

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class.
     */
    private static class SINGLETON {
        private static CompositeSubscriptionHelper instance = new CompositeSubscriptionHelper();
    }

    public static CompositeSubscriptionHelper getInstance(){
        return SINGLETON.instance;
    }

    public synchronized void addSubscription(Object obj, Subscription s) {
        CompositeSubscription subscription = subscriptions.get(obj);
        if (subscription == null) {
            subscription = new CompositeSubscription();
        }
        subscription.add(s);
        subscriptions.put(obj, subscription);
    }

    public synchronized void unsubscribe(Object obj) {
        CompositeSubscription subscription = subscriptions.get(obj);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The key is removed even if it was already unsubscribed, so a later add under it starts a
        // fresh composite.
        subscriptions.remove(obj);
    }

    private CompositeSubscriptionHelper() {
    }
}
