package com.syvolin.snssdk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A page that loads its data lazily: fetchData runs once, when the view exists and the page is
 * visible (a fragment outside a ViewPager always counts as visible).
 */
public abstract class BasePageFragment extends BaseFragment {

    protected boolean isViewInitiated;
    /**
     * The last visibility a ViewPager reported; stays false outside a pager.
     */
    protected boolean isVisibleToUser;
    /**
     * Set once fetchData has run; pages may reset it to load again when next shown.
     */
    public boolean isDataInitiated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
    }

    public abstract void fetchData();

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * @param forceUpdate load again even if the data was loaded before
     * @return whether fetchData ran
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (getUserVisibleHint() && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}
