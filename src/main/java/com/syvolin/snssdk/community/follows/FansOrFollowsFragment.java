/*
 * Hooks into BasePresentFragment's two factory methods but supplies nothing: createPresenter and
 * initView both return null, so this class creates neither a presenter nor a view.
 */
package com.syvolin.snssdk.community.follows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;

public class FansOrFollowsFragment extends BasePresentFragment{
    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
