// Replacement for RxPermissions 0.9 (RxJava 1): asks Android for runtime permissions through a headless fragment.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.functions.Func0;

/**
 * Only isGranted and request exist here, without the library's requestEach, ensure and ensureEach,
 * so request emits one combined result for all permissions.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted (asking the user for the missing ones), false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                boolean all = true;
                for (String p : permissions) all &= isGranted(p);
                return all ? Observable.just(true) : fragment().request(permissions);
            }
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return f;
    }
}
