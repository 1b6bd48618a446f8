/*
 * Offers update overloads taking a context, a manual flag and optionally a version code, view or
 * OnLoadedListener, and holds a listener and view reference. OnLoadedListener receives a status
 * and a YiUpdateResponse, a plain holder of version code, version name, update log and path.
 */
package com.syvolin.update;

import android.content.Context;
import android.view.View;

public class YiUpdateUtil {
    private OnLoadedListener onLoadedlistener;
    private View content;

    public void update(Context context, boolean isManual, final int checkVersionCode) {
    }

    public void update(Context context, boolean isManual, final int checkVersionCode, OnLoadedListener me) {
    }

    /**
     * Drops the held view and listener so neither outlives the caller.
     */
    public void release() {
        content = null;
        onLoadedlistener = null;

    }

    public void update(Context context, boolean isManual, final View view) {

    }

    public void update(Context context, boolean isManual, View view, OnLoadedListener me) {

    }

    public void update(Context context, boolean isManual, OnLoadedListener me) {

    }

    public interface OnLoadedListener {
        public void onLoaded(int status, YiUpdateResponse updateResponse);
    }

    public static class YiUpdateResponse {
        public int versionCode;
        public String updateLog;
        public String versionName;
        public String path;

    }

}
