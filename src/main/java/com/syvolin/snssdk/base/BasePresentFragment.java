/*
 * Fragment base that manages a presenter across the view lifecycle: it is created and attached in
 * whichever of onCreateView or onActivityCreated runs first, attached again on every onResume, and
 * detached and dropped in onDestroyView so the next view gets a new one. Subclasses supply the
 * presenter and inflate their view in initView.
 */
package com.syvolin.snssdk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.utils.L;

public abstract class BasePresentFragment<P extends IBasePresenter> extends BasePageFragment  {
    private static final String TAG = "base present fragment";
    private P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        L.d("onResume");

        // onViewAttached can run several times per view; BasePresenter keeps its existing
        // subscription set on repeat calls.
        presenter.onViewAttached(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onViewAttached(getContext());
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onViewAttached(getContext());
        }

        presenter.onViewAttached(getContext());

        View view = initView(inflater, container);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        L.d("onPause-");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDetached();
        // Clearing the field makes onCreateView build a fresh presenter, because a detached
        // BasePresenter has lost its view.
        presenter = null;
        L.d("onDestroy-");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }


    @Override
    public void fetchData() {

    }
}
