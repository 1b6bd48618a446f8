/*
 * Hosts a WebView that loads the URL and title from the launching intent and keeps link navigation
 * inside the view while showing load progress. onCreate must call initView first, because initView
 * sets the layout and finds the title bar and progress bar. The later steps and both client
 * classes depend on those views. A back press, from the key or the title bar, walks back through
 * the WebView's history before leaving the activity. Once there is history, the title bar's close
 * button appears, so the user can leave in one tap.
 */
package com.syvolin.snssdk.community.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.widget.WebViewTitleBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SnsWebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; callers pass the page address under URL and the header
     * text under TITLE.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    protected WebView mWebView;
    protected ProgressBar progressBar;
    protected WebViewTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before anything below touches titleBar or progressBar.
        initView();

        // A missing or empty URL leaves the WebView blank instead of failing.
        String url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        titleBar.setMiddleTitle(title);
        titleBar.setListener(new WebViewTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                SnsWebViewActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onCloseClick() {
                SnsWebViewActivity.this.finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否支持页面放大缩小
        webSettings.setSupportZoom(true);
        // 这个属性可以让网页更适配手机屏幕
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);

        // This replaces the whole user-agent string with the literal rather than appending to the
        // default.
        String customUserAgent = "User-Agent:Android";
        webSettings.setUserAgentString(customUserAgent);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Accept-Language carries the default locale in Java's toString form, such as en_US. It
        // goes only with this first load, because links loaded later in shouldOverrideUrlLoading
        // get no extra headers.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Accept-Language", Locale.getDefault().toString());
        L.d("Accept-Language : " + Locale.getDefault().toString());

        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url, extraHeaders);
        }


    }

    protected void initView() {
        setContentView(R.layout.sns_webview_activity);
        ButterKnife.bind(this);
        titleBar = (WebViewTitleBar) findViewById(R.id.titleBar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doback();
            // Returning true marks the back key as handled, so it goes only through doback.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        doback();
    }

    /**
     * Steps back one page while the WebView has history; only on the first page does the inherited
     * back handling run.
     */
    private void doback() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    private class MyWebViewClient extends WebViewClient {

        /**
         * Loads the link in this view and returns true so the system takes no further action. The
         * close button appears as soon as there is a page to return to.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            view.loadUrl(url);
            if (view.canGoBack()) {
                titleBar.setCloseVisible(true);
            }
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (view.canGoBack()) {
                titleBar.setCloseVisible(true);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar hides. Any lower value shows it again if it was hidden, so a new load
            // after a finished one (for example, progress 10) makes the bar visible again at 10.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
