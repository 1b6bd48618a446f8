// Replacement for RxPermissions 0.9: the headless fragment that requests permissions and receives the result.
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Subjects are kept per request code, counting up from 42, not per permission name as in the
 * library.
 */
public class RxPermissionsFragment extends Fragment {
    private final Map<Integer, PublishSubject<Boolean>> mPending = new HashMap<>();
    private int mNextCode = 42;

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> subject = PublishSubject.create();
        int code = mNextCode++;
        mPending.put(code, subject);
        requestPermissions(permissions, code);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> subject = mPending.remove(requestCode);
        if (subject == null) return;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        subject.onNext(granted);
        subject.onCompleted();
    }
}
