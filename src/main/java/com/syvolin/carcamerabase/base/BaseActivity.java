package com.syvolin.carcamerabase.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;

/**
 * Base of the app's screens: an ActivityHelper for toasts, dialogs, loading and the waiting cover,
 * and subscriptions that are released when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    private ActivityHelper mHelper;
    private boolean isActivityDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new ActivityHelper(this);
    }

    public ActivityHelper getHelper() {
        return mHelper;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void addSubscription(Subscription subscription) {
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    public boolean isActivityDestroyed() {
        return isActivityDestroyed;
    }

    @Override
    protected void onDestroy() {
        isActivityDestroyed = true;
        // Open dialogs would leak the window once the activity is gone.
        mHelper.dismissLoading();
        mHelper.dismissMDLoading();
        CompositeSubscriptionHelper.getInstance().unsubscribe(this);
        super.onDestroy();
    }
}
