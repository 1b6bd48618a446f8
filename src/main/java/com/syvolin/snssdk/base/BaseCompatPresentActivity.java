/*
 * Activity base that adds a presenter and ButterKnife view binding to BaseActivity. onCreate asks
 * the subclass for a presenter through initPresenter, attaches it, then calls initView;
 * setContentView binds annotated views, so subclasses must call it before using them; onDestroy
 * detaches the presenter and unbinds. It keeps its own progress dialog and visibility flag
 * alongside the ones in BaseActivity.
 */
package com.syvolin.snssdk.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvolin.snssdk.fragment.ProgressDialogFragment;

public abstract class BaseCompatPresentActivity<P extends IBasePresenter> extends BaseActivity {
    protected P presenter;
    protected Unbinder unbinder;

    private ProgressDialogFragment mProgressDialog;

    @Override
    public boolean isOnShowing() {
        return isOnShowing;
    }

    private Boolean isOnShowing = false;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must assign the presenter field itself, since the next line dereferences
        // it.
        if (presenter == null) {
            initPresenter();
            presenter.onViewAttached(this);
        }

        // BaseActivity still creates its own dialog in super.onCreate, but the overridden show and
        // dismiss methods below use only this one.
        mProgressDialog = new ProgressDialogFragment();

        initView();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //绑定View
        unbinder = ButterKnife.bind(this);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onViewDetached();
        // Relies on setContentView having run, as that is where unbinder is assigned.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnShowing = false;
    }

    @Override
    public void showDialog() {
        showDialog(null);
    }

    @Override
    public void showDialog(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && !mProgressDialog.isShowIng()) {
                    if (!TextUtils.isEmpty(content)) {
                        mProgressDialog.setText(content);
                    }
                    mProgressDialog.setText(content);
                    mProgressDialog.show(BaseCompatPresentActivity.this);
                }

            }
        });

    }

    @Override
    public void disDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }


    protected abstract void initPresenter();

    protected abstract void initView();


    protected P getPresenter() {
        return this.presenter;
    }
}
