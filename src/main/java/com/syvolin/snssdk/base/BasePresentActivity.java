/*
 * Activity base that creates a presenter through createPresenter and attaches it in onCreate
 * before initView, then detaches it in onDestroy.
 */
package com.syvolin.snssdk.base;

import android.os.Bundle;

public abstract class BasePresentActivity<P extends IBasePresenter> extends BaseActivity {
    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an already set presenter from being replaced.
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onViewAttached(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onViewDetached();
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    protected void initView() {

    }
}
