/*
 * Binds MirrorVideoFragment's list, empty-state and delete views. The constructor assigns six
 * target fields from the layout and routes ivDeleteBtn clicks to deleteFile through a debouncing
 * listener. Only that button is clickable, so it alone is kept in a field for unbind to detach.
 * unbind nulls the fields, removes the listener and throws if it is called twice.
 */
package com.syvolin.car.camera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MirrorVideoFragment_ViewBinding<T extends MirrorVideoFragment> implements Unbinder {
  protected T target;

  private View view2131755313;

  public MirrorVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list field is filled from the layout id recyclePhotoList; the field name and the id
    // differ.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclePhotoList, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
    target.ivNoPhoto = Utils.findRequiredViewAsType(source, R.id.ivNoPhoto, "field 'ivNoPhoto'", ImageView.class);
    target.tvNoPhoto = Utils.findRequiredViewAsType(source, R.id.tvNoPhoto, "field 'tvNoPhoto'", TextView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    // ivDeleteBtn is both a field and a click source, so it is found once with findRequiredView
    // and then cast, rather than looked up with findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'deleteFile'");
    target.ivDeleteBtn = Utils.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'", ImageView.class);
    view2131755313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFile();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.ivNoPhoto = null;
    target.tvNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;

    view2131755313.setOnClickListener(null);
    view2131755313 = null;

    this.target = null;
  }
}
