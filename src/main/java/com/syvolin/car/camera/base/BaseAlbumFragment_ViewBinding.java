/*
 * Copies views from a fragment's layout into a BaseAlbumFragment's fields and makes the shrink
 * button call changeExpandMode on click. The constructor does all lookups and throws if a required
 * id is missing from the source view. unbind clears those fields and the listener, and may run
 * only once per binding.
 */
package com.syvolin.car.camera.base;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class BaseAlbumFragment_ViewBinding<T extends BaseAlbumFragment> implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; null afterwards marks the binding as released.
   */
  protected T target;

  private View fabShrinkView;

  public BaseAlbumFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fabShrink, "field 'fabShrink' and method 'changeExpandMode'");
    target.fabShrink = Utils.castView(view, R.id.fabShrink, "field 'fabShrink'", FloatingActionButton.class);
    // Kept so unbind can detach the click listener without looking the view up again.
    fabShrinkView = view;
    // The debouncing listener drops rapid repeat taps, so changeExpandMode runs once per burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeExpandMode();
      }
    });
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
    target.mSwipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.fabShrink = null;
    target.rlNoPhoto = null;
    target.mSwipeRefreshWidget = null;

    fabShrinkView.setOnClickListener(null);
    fabShrinkView = null;

    this.target = null;
  }
}
