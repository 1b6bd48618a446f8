/*
 * Connects a CarShareActivity to its views: the constructor finds eleven required views in the
 * source view by id, checks their types and writes them into the target's fields. unbind clears
 * the same fields and then the target. Calling unbind twice throws, since the cleared target is
 * the marker.
 */
package com.syvolin.car.camera.sns;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.widget.CustomGridView;

public class CarShareActivity_ViewBinding<T extends CarShareActivity> implements Unbinder {
  protected T target;

  public CarShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A view missing from the source or of another type stops binding with an exception that names
    // the field; several ids differ from the field names, for example etReportContent fills
    // mReportEdit.
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
    target.imgMediaPreview = Utils.findRequiredViewAsType(source, R.id.ivCommunityShareImage, "field 'imgMediaPreview'", ImageView.class);
    target.imgPlayIcon = Utils.findRequiredViewAsType(source, R.id.ivPlayIcon, "field 'imgPlayIcon'", ImageView.class);
    target.llSwitchTips = Utils.findRequiredViewAsType(source, R.id.llSwitchTips, "field 'llSwitchTips'", LinearLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.pinpoint = Utils.findRequiredViewAsType(source, R.id.pinpoint, "field 'pinpoint'", ImageView.class);
    target.cancelLocation = Utils.findRequiredViewAsType(source, R.id.cancelLocation, "field 'cancelLocation'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post, "field 'post'", TextView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tagList, "field 'tagList'", RecyclerView.class);
    // The share-platform grid is bound as the SDK's CustomGridView, so the layout must declare
    // that class for this id.
    target.gridSharePlatformListView = Utils.findRequiredViewAsType(source, R.id.gridSharePlatformList, "field 'gridSharePlatformListView'", CustomGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReportEdit = null;
    target.imgMediaPreview = null;
    target.imgPlayIcon = null;
    target.llSwitchTips = null;
    target.location = null;
    target.pinpoint = null;
    target.cancelLocation = null;
    target.progressBar = null;
    target.post = null;
    target.tagList = null;
    target.gridSharePlatformListView = null;

    // Clearing the target last lets the next unbind detect that the bindings are already cleared.
    this.target = null;
  }
}
