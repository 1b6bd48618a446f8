/*
 * A WebView that adds a 3 dp horizontal ProgressBar as a child view. It reports the page state to
 * onFinishedClickListener: hide on start, show on finish, loadfail on error. The overridden
 * setters wrap whichever client is passed, so the bar and the callbacks keep working with a
 * caller's own client.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 带顶部加载进度条的 WebView：加载中隐藏按钮（hide），加载完成显示（show），出错时 loadfail
 */
public class LoadingWebView extends WebView {
    private final ProgressBar mProgressBar;
    private onFinishedClickListener mFinishedClickListener;
    private boolean mLoadFailed;

    public interface onFinishedClickListener {
        void show();

        void hide();

        void loadfail();
    }

    public LoadingWebView(Context context) {
        this(context, null);
    }

    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A horizontal ProgressBar keeps its default maximum of 100, which matches the 0–100
        // values given to onProgressChanged.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        addView(mProgressBar);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The constructor goes through the overridden setters, so even the default clients are
        // wrapped. A later call to either setter replaces the wrapper with a new one around the
        // new client.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void setFinishedClickListener(onFinishedClickListener listener) {
        mFinishedClickListener = listener;
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // The wrapper forwards only these four callbacks to client, each after its own handling;
        // any other WebViewClient callback runs the platform default, not client's override.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The flag is reset at each page start, so an error on an earlier page does not
                // block show for this one.
                mLoadFailed = false;
                mProgressBar.setVisibility(VISIBLE);
                if (mFinishedClickListener != null) {
                    mFinishedClickListener.hide();
                }
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(GONE);
                // show runs only when no error has been reported since the last onPageStarted.
                if (mFinishedClickListener != null && !mLoadFailed) {
                    mFinishedClickListener.show();
                }
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Setting the flag here makes the following onPageFinished hide the bar without
                // calling show.
                mLoadFailed = true;
                if (mFinishedClickListener != null) {
                    mFinishedClickListener.loadfail();
                }
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Only progress and title reach client; its other WebChromeClient overrides are not
        // called.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
            }
        });
    }
}
