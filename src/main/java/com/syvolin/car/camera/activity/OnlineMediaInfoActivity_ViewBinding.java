/*
 * Connects OnlineMediaInfoActivity's six TextView fields to their views when
 * ButterKnife.bind(this) runs in onCreate, and clears them again on unbind.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class OnlineMediaInfoActivity_ViewBinding<T extends OnlineMediaInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup finds the view by id and casts it to TextView. A missing or wrongly typed view
     * fails here, and the message names the field.
     */
    public OnlineMediaInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mMediaType = Utils.findRequiredViewAsType(source, R.id.tvMediaType, "field 'mMediaType'", TextView.class);
        target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tvCreateDate, "field 'mCreateDate'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.tvCreateTime, "field 'mCreateTime'", TextView.class);
        target.mMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'mMediaName'", TextView.class);
        target.mMediaInfo = Utils.findRequiredViewAsType(source, R.id.tvMediaInfo, "field 'mMediaInfo'", TextView.class);
        target.mFilePath = Utils.findRequiredViewAsType(source, R.id.tvFilePath, "field 'mFilePath'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMediaType = null;
        target.mCreateDate = null;
        target.mCreateTime = null;
        target.mMediaName = null;
        target.mMediaInfo = null;
        target.mFilePath = null;

        // Clearing target marks the bindings as released for the check above.
        this.target = null;
    }
}
