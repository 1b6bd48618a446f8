// Stand-in for the Xiaomi account OAuth SDK: XiaomiOAuthFuture; getResult reports that the user cancelled.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

public class XiaomiOAuthFuture<V> {
    public V getResult() throws OperationCanceledException {
        throw new OperationCanceledException("Xiaomi account sign-in is not available");
    }
}
