/*
 * Presenter base that holds a view, the latest attached context and a subscription set;
 * subscriptions added while attached are all unsubscribed at detach.
 */
package com.syvolin.snssdk.base;

import android.content.Context;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {
    private V view;
    public CompositeSubscription compositeSubscription;
    private Context context;
    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void onViewAttached(Context context) {
        this.context = context;
        if (compositeSubscription == null){
            compositeSubscription = new CompositeSubscription();
        }
    }

    @Override
    public void onViewDetached() {
        // After detach the presenter cannot take new subscriptions or reach its view;
        // addSubscription requires a prior onViewAttached.
        compositeSubscription.unsubscribe();
        view = null;
        compositeSubscription = null;
        context =null;
    }

    public void addSubscription(Subscription subscription){
        compositeSubscription.add(subscription);
    }

    public V getView() {
        return view;
    }


    public Context getContext() {
        return context;
    }
}
