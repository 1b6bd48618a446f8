/*
 * Toolbar Activity variant of the MVP base. Its presenter is set before the base onCreate runs,
 * and on destroy it is unsubscribed through the helper and then directly.
 */
package com.syvolin.carcamerabase.mvp;

import android.os.Bundle;

import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * <p>description: 基于MVP的Activity基类</p>
 */
public abstract class MvpToolbarActivity<P extends BasePresenter> extends BaseToolbarActivity
{
    protected P mvpPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips cleanup when createPresenter returned null. Helper-held
        // subscriptions are cancelled before the presenter's own unsubscribe runs.
        if (mvpPresenter != null) {
            CompositeSubscriptionHelper.getInstance().unsubscribe(mvpPresenter);
            mvpPresenter.unsubscribe();
        }
    }
}
