/*
 * Binds MirrorFragment's views and clicks. The constructor looks up each required view in the
 * inflated layout, fills flCarCondition and llContainer on the target, and attaches debouncing
 * listeners. These forward clicks on flCarCondition, flLastWeek, flMounthTotal, flLastRoute and
 * rlMirrorAlbum to the matching target methods. Each clickable view is kept in a field so unbind
 * can detach its listener.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MirrorFragment_ViewBinding<T extends MirrorFragment> implements Unbinder {
  protected T target;

  private View view2131755276;

  private View view2131755277;

  private View view2131755278;

  private View view2131755280;

  private View view2131755281;

  public MirrorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so every id bound here must exist in the
    // fragment_mirror layout.
    view = Utils.findRequiredView(source, R.id.flCarCondition, "field 'flCarCondition' and method 'onCarConditionClick'");
    target.flCarCondition = Utils.castView(view, R.id.flCarCondition, "field 'flCarCondition'", FrameLayout.class);
    view2131755276 = view;
    // A debouncing listener filters rapid repeat taps, so a quick double tap does not open the
    // same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCarConditionClick();
      }
    });
    // llContainer is bound only as a field, with no click listener, so it needs no view field for
    // unbind.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.flLastWeek, "method 'onLastWeekClick'");
    view2131755277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastWeekClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flMounthTotal, "method 'onMounthTotalClick'");
    view2131755278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMounthTotalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flLastRoute, "method 'onLastRouteClick'");
    view2131755280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastRouteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMirrorAlbum, "method 'onMirrorAlbumClick'");
    view2131755281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorAlbumClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flCarCondition = null;
    target.llContainer = null;

    // Removing the listeners breaks the views' references to the fragment held through the
    // anonymous listener classes.
    view2131755276.setOnClickListener(null);
    view2131755276 = null;
    view2131755277.setOnClickListener(null);
    view2131755277 = null;
    view2131755278.setOnClickListener(null);
    view2131755278 = null;
    view2131755280.setOnClickListener(null);
    view2131755280 = null;
    view2131755281.setOnClickListener(null);
    view2131755281 = null;

    this.target = null;
  }
}
