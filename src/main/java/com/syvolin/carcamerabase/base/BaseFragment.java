package com.syvolin.carcamerabase.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.syvolin.carcamerabase.inf.DownloadCallback;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import java.io.IOException;

import okhttp3.Call;
import rx.Subscription;

/**
 * Base of the app's fragments. getHelper() is the host activity's helper, so a waiting cover or a
 * loading dialog shown by the activity can be closed from here and the other way round.
 */
public class BaseFragment extends Fragment {

    private ActivityHelper mHelper;
    /**
     * Subclasses set it once their views are bound; it is cleared when the view is destroyed.
     */
    protected boolean isCreated;

    private Handler okHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            okhandleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseActivity) {
            mHelper = ((BaseActivity) getActivity()).getHelper();
        } else {
            mHelper = new ActivityHelper(getActivity());
        }
    }

    public ActivityHelper getHelper() {
        return mHelper;
    }

    public void addSubscription(Subscription subscription) {
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void onDestroyView() {
        isCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        CompositeSubscriptionHelper.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    /**
     * Results of an OkDownloadingCallback, on the main thread: what 0 is the progress (0 to 100
     * under "value"), 1 a failure, 2 a success.
     */
    protected void okhandleMessage(Message msg) {
    }

    /**
     * Download callback that hands its results (reported on OkHttp's thread) to okhandleMessage.
     */
    public class OkDownloadingCallback extends DownloadCallback {
        @Override
        public void onLoading(float progress) {
            Message msg = okHandler.obtainMessage(0);
            Bundle data = new Bundle();
            data.putFloat("value", progress);
            msg.setData(data);
            msg.sendToTarget();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            okHandler.sendEmptyMessage(1);
        }

        @Override
        public void onSuccess() {
            okHandler.sendEmptyMessage(2);
        }
    }
}
