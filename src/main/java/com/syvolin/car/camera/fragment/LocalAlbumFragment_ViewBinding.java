/*
 * Binds four views of a LocalAlbumFragment layout into the fragment's fields by ID in the
 * constructor, and sets them back to null in unbind. Binding and unbinding happen once each,
 * because unbind drops the stored target.
 */
package com.syvolin.car.camera.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class LocalAlbumFragment_ViewBinding<T extends LocalAlbumFragment> implements Unbinder {
  protected T target;

  public LocalAlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of another class throws at bind time, naming
    // the quoted field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclePhotoList, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.mSwipeRefreshLayout = null;
    target.coordinatorLayout = null;

    this.target = null;
  }
}
