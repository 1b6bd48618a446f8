/*
 * Lifecycle contract letting screens attach and detach their presenters.
 */
package com.syvolin.snssdk.base;

import android.content.Context;

public interface IBasePresenter {
    void onViewAttached(Context context);

    void onViewDetached();
}
