package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the page an intent's action names (a SnsRouter page key) with the activity mapped to it.
 * An action with no mapping opens nothing.
 */
public class ActivityLoader {

    private final Context context;

    public ActivityLoader(Context context) {
        this.context = context;
    }

    public void startActivity(Intent intent) {
        if (!resolve(intent)) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The result goes to the activity the loader was made with.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!resolve(intent)) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private boolean resolve(Intent intent) {
        String className = SnsRouter.getClassName(intent.getAction());
        if (className == null || context == null) {
            L.d("no page for " + intent.getAction());
            return false;
        }
        intent.setClassName(context, className);
        return true;
    }
}
