/*
 * Fragment base that reports a screen view to the Google Analytics tracker whenever the fragment
 * becomes visible to the user, shows replacing toasts, and checks or starts login.
 */
package com.syvolin.snssdk.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.utils.SnsRouter;

public class BaseFragment extends Fragment {
    private Toast mToast;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is tracked; the screen name is the concrete subclass's simple
        // class name.
        if (!isVisibleToUser) {
            return;
        }

        //upload google analysis
        Tracker tracker = YiSnsSdk.getGoogleTracker();
        if (tracker != null) {
            tracker.setScreenName(getClass().getSimpleName());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void showMessage(int resId) {
        if (getActivity() == null) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showMessage(String message) {
        // Returns silently when detached, because getActivity() then gives no context to build the
        // toast.
        if (message == null || getActivity() == null) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public boolean isLogin() {
        return YiSnsSdk.getUserManager().isLogin();
    }

    /**
     * Opens the login screen through SnsRouter with the action.PAGE_LOGIN intent, unlike
     * BaseActivity, which asks the user manager.
     */
    public void Login() {
        if (getActivity() != null) {
            Intent intent = new Intent("action.PAGE_LOGIN");
            SnsRouter.with(getActivity()).startActivity(intent);
        }

    }
}
