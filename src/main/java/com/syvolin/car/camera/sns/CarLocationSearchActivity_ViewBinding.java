/*
 * Binds the views of a CarLocationSearchActivity: the constructor looks up each required view by
 * id in the source view, checks its type and stores it in the matching target field, and unbind
 * later clears those fields. Binding must happen after the layout exists, and unbind may run only
 * once; a second call throws because the target reference has already been cleared.
 */
package com.syvolin.car.camera.sns;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class CarLocationSearchActivity_ViewBinding<T extends CarLocationSearchActivity> implements Unbinder {
    protected T target;

    public CarLocationSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is absent or the view
        // has another type; the field name and id need not match, as with rcySearchList bound to
        // rcyUserSearchList.
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
        target.tvCleanHistory = Utils.findRequiredViewAsType(source, R.id.tvCleanHistory, "field 'tvCleanHistory'", TextView.class);
        target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);
        target.rllHistory = Utils.findRequiredViewAsType(source, R.id.rllHistory, "field 'rllHistory'", RelativeLayout.class);
        target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyUserSearchList, "field 'rcySearchList'", RecyclerView.class);
        target.rcyHistoryList = Utils.findRequiredViewAsType(source, R.id.rcyHistoryList, "field 'rcyHistoryList'", RecyclerView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
        target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
        target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
        target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
        target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields releases the views the activity would otherwise keep holding.
        target.editSearch = null;
        target.tvCleanHistory = null;
        target.tvDefaultSearchStatus = null;
        target.rllHistory = null;
        target.rcySearchList = null;
        target.rcyHistoryList = null;
        target.llProgress = null;
        target.llLoadPaging = null;
        target.progressPagingLoad = null;
        target.tvLoadResultStatus = null;
        target.rllSrearchParent = null;

        // Dropping the target lets the activity be collected and marks the bindings as cleared for
        // the check above.
        this.target = null;
    }
}
