package com.syvolin.carcamerabase.base;

import android.view.View;

/**
 * A page of a media viewer that takes part in the shared-element transition from the album: the
 * hosting activity asks it for the view to animate and tells it when the transition runs.
 */
public abstract class BaseShareElementFragment extends BaseFragment {

    public abstract View getShareElement();

    public void showShareElement() {
        View view = getShareElement();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void onTransitionStart(boolean isEnter) {
    }

    public void onTransitionEnd(boolean isEnter) {
    }
}
