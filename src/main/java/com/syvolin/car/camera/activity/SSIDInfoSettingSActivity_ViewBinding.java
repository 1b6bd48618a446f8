/*
 * Connects SSIDInfoSettingSActivity's view fields to the layout and sends OK-button clicks to
 * okBtnOnClick. The constructor looks up each view by id with ButterKnife's required lookups,
 * which fail if a view is missing or has the wrong type. It keeps the button in view2131296371 so
 * that unbind can detach its listener. unbind clears the activity's fields, the listener and
 * target, and a second call throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SSIDInfoSettingSActivity_ViewBinding<T extends SSIDInfoSettingSActivity> implements Unbinder {
  protected T target;

  private View view2131296371;

  public SSIDInfoSettingSActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etWifiPsw = Utils.findRequiredViewAsType(source, R.id.etWifiPsw, "field 'etWifiPsw'", EditText.class);
    target.etWifiSsid = Utils.findRequiredViewAsType(source, R.id.etWifiSsid, "field 'etWifiSsid'", EditText.class);
    target.cbPswGone = Utils.findRequiredViewAsType(source, R.id.cbPswGone, "field 'cbPswGone'", CheckBox.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    // A single lookup serves both the btnOK field and the click handler, so the same view is
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.btnOK, "field 'btnOK' and method 'okBtnOnClick'");
    target.btnOK = Utils.castView(view, R.id.btnOK, "field 'btnOK'", Button.class);
    view2131296371 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so the confirmation dialog isn't opened twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casts the clicked view to Button to match okBtnOnClick's parameter type.
        target.okBtnOnClick(Utils.<Button>castParam(p0, "doClick", 0, "okBtnOnClick", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etWifiPsw = null;
    target.etWifiSsid = null;
    target.cbPswGone = null;
    target.tvError = null;
    target.btnOK = null;

    view2131296371.setOnClickListener(null);
    view2131296371 = null;

    this.target = null;
  }
}
