/*
 * Fragment base that builds its presenter in onCreate. Cleanup runs in onDestroyView, cancelling
 * the helper-held subscriptions and then the presenter's own, each time the view is torn down,
 * while the presenter object is kept.
 */
package com.syvolin.carcamerabase.mvp;

import android.os.Bundle;

import com.syvolin.carcamerabase.base.BaseFragment;

/**
 * <p>description: 基于MVP的Fragment基类</p>
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment
{
	protected P mvpPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mvpPresenter = createPresenter();
		super.onCreate(savedInstanceState);
	}

	protected abstract P createPresenter();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mvpPresenter != null) {
			CompositeSubscriptionHelper.getInstance().unsubscribe(mvpPresenter);
			mvpPresenter.unsubscribe();
		}
	}
}
