/*
 * Connects DriveInfoFragment's view fields to the views in its inflated layout by id, and clears
 * them again on unbind. The constructor looks up each id with findRequiredViewAsType, which throws
 * if the view is missing or has the wrong type, and names the field in its message. unbind sets
 * every field and the target to null, so a second call throws IllegalStateException. The fragment
 * gets these bindings when ButterKnife.bind runs in its onCreateView.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.MediumTextView;

/**
 * Generic over T so that a subclass of DriveInfoFragment can reuse the same bindings.
 */
public class DriveInfoFragment_ViewBinding<T extends DriveInfoFragment> implements Unbinder {
  protected T target;

  public DriveInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The id drive_front fills aMapViewFront, so the layout id and the field name differ here.
    target.aMapViewFront = Utils.findRequiredViewAsType(source, R.id.drive_front, "field 'aMapViewFront'", ImageView.class);

    target.tvLastDate = Utils.findRequiredViewAsType(source, R.id.tvLastDate, "field 'tvLastDate'", MediumTextView.class);

    // drive_map must be a NoTouchMapView, or the lookup throws.
    target.aMapView = Utils.findRequiredViewAsType(source, R.id.drive_map, "field 'aMapView'", NoTouchMapView.class);

    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);

    target.tvStartPoint = Utils.findRequiredViewAsType(source, R.id.tvStartPoint, "field 'tvStartPoint'", TextView.class);

    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);

    target.tvEndPoint = Utils.findRequiredViewAsType(source, R.id.tvEndPoint, "field 'tvEndPoint'", TextView.class);

    target.tvMinuteAgo = Utils.findRequiredViewAsType(source, R.id.tvMinuteAgo, "field 'tvMinuteAgo'", TextView.class);

    target.tvDriveTime = Utils.findRequiredViewAsType(source, R.id.tvDriveTime, "field 'tvDriveTime'", MediumTextView.class);

    target.tvDriveDistance = Utils.findRequiredViewAsType(source, R.id.tvDriveDistance, "field 'tvDriveDistance'", MediumTextView.class);

    target.tvDriveSpeed = Utils.findRequiredViewAsType(source, R.id.tvDriveSpeed, "field 'tvDriveSpeed'", MediumTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so it is refused rather than done twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aMapViewFront = null;
    target.tvLastDate = null;
    target.aMapView = null;
    target.tvStartTime = null;
    target.tvStartPoint = null;
    target.tvEndTime = null;
    target.tvEndPoint = null;
    target.tvMinuteAgo = null;
    target.tvDriveTime = null;
    target.tvDriveDistance = null;
    target.tvDriveSpeed = null;

    // The target is cleared last, after every field, so any further call is caught by the check
    // above.
    this.target = null;
  }
}
