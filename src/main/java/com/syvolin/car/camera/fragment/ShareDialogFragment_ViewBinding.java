/*
 * Binds the share dialog's RecyclerView when constructed and nulls it on unbind. A second unbind
 * throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ShareDialogFragment_ViewBinding<T extends ShareDialogFragment> implements Unbinder {
  protected T target;

  public ShareDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The layout must hold R.id.mRecyclerView as a RecyclerView, or binding fails at construction.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
