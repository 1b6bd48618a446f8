/*
 * ButterKnife view binding for WebViewActivity. It finds the web view, share icon, recall button
 * and failure text by id and assigns them to the activity's fields. The share icon also gets a
 * DebouncingOnClickListener that calls onRightClick and filters rapid repeated taps. The icon view
 * is kept in ivRightView so that unbind can remove its listener after clearing the fields. unbind
 * throws if called a second time.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.LoadingWebView;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  private View ivRightView;

  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLoadingWebViewFAQ = Utils.findRequiredViewAsType(source, R.id.webviewFaq, "field 'mLoadingWebViewFAQ'", LoadingWebView.class);
    View view;
    // The description names both the field and the method, so a missing view reports both of them.
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onRightClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    target.btRecall = Utils.findRequiredViewAsType(source, R.id.recall, "field 'btRecall'", Button.class);
    target.textLoadFail = Utils.findRequiredViewAsType(source, R.id.loadfail, "field 'textLoadFail'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingWebViewFAQ = null;
    target.ivRight = null;
    target.btRecall = null;
    target.textLoadFail = null;

    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
