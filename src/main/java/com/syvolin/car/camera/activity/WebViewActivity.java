/*
 * Displays a URL in a LoadingWebView. The title comes from the launch extras, or from the page
 * itself when none is given. The launch overloads put title, url, isPrivacy and an interaction
 * flag into the Intent, and init reads them back. On privacy pages outside China builds, a recall
 * button appears after load. It starts a chain of confirm dialogs that post integer steps to a
 * Handler, ending in a dialog that restarts the app at AreaSelectionActivity with the agreement
 * cleared. Load failures also pass through the Handler, which swaps the web view for an error
 * text.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.fragment.ShareDialogFragment;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.NativeUtil;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.LoadingWebView;
import com.syvolin.car.camera.widget.InputUserPasswordDialog;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.L;

public class WebViewActivity extends BaseToolbarActivity {


    /**
     * These view fields are assigned by WebViewActivity_ViewBinding during ButterKnife.bind in
     * onCreate.
     */
    LoadingWebView mLoadingWebViewFAQ;
    private String strUrl;
    Button btRecall;
    ImageView ivRight;
    TextView textLoadFail;

    private boolean isPrivacy;

    private SnsUser snsUser;
    /**
     * Step codes for handler messages; each value equals its index, so step[2] is message 2, the
     * final restart dialog.
     */
    private int[] step = {0, 1, 2, 3};
    private InputUserPasswordDialog dialog;

    /**
     * Built with the no-argument constructor on the thread creating the activity, so handleMessage
     * runs on that thread's looper whichever thread sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Step 0 shows the password dialog; its confirm button posts step 1.
                case 0:
                    showInputUserPasswordDialog();
                    break;
                // Step 1 shows the second recall confirmation; its positive button posts step 2.
                case 1:
                    privacyRecallDialog(step[2], R.string.recall_message_b, R.string.cancel, R.string.ok);
                    break;
                case 2:
                    showSingleButtonDialog();
                    break;
                // Step 3 means the page failed to load: the failure text is shown, and the recall
                // button and web view are hidden, with the web view also disabled.
                case 3:
                    textLoadFail.setVisibility(View.VISIBLE);
                    btRecall.setVisibility(View.GONE);
                    mLoadingWebViewFAQ.setVisibility(View.GONE);
                    mLoadingWebViewFAQ.setEnabled(false);
                    break;
            }
        }
    };

    public static void launch(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, String title, String url, boolean isPrivacy) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isPrivacy", isPrivacy);
        activity.startActivity(intent);
    }

    /**
     * No title is passed, so the page's own title is used; the flag hides the share icon and
     * exposes NativeUtil to page scripts.
     */
    public static void launch(Activity activity, boolean webViewInteraction, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("intent_key_webview_interaction", webViewInteraction);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        setTitle("");
        init();
    }

    @Override
    protected void onPause() {
        // The WebView is paused and resumed along with the activity, so page activity is suspended
        // while the screen is not in front.
        mLoadingWebViewFAQ.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mLoadingWebViewFAQ.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first; the activity closes only when there is no
        // earlier page.
        if (mLoadingWebViewFAQ != null && mLoadingWebViewFAQ.canGoBack()) {
            mLoadingWebViewFAQ.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void init() {

        snsUser = UserManager.getInstance().getSnsUser();
        ivRight.setVisibility(View.VISIBLE);
        strUrl = getIntent().getStringExtra("url");
        isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        String title = getIntent().getStringExtra("title");
        // The recall listener is attached before the URL check; its first dialog posts step 2 on
        // confirm.
        btRecall.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            privacyRecallDialog(step[2], R.string.recall_message_a, R.string.cancel, R.string.ok);
                                        }
                                    }
        );
        boolean showShare = getIntent().getBooleanExtra("intent_key_webview_interaction", false);
        // Without a url extra, nothing is loaded and no web callbacks are installed.
        if (strUrl == null) {
            return;
        }
        L.d("Webview Url : " + strUrl);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }


        mLoadingWebViewFAQ.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                // title is the extra read above; the page title is used only when that extra is
                // null or empty.
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });
        mLoadingWebViewFAQ.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.d("======>" + url);
                // http and https links load inside the WebView; any other scheme, such as tel: or
                // mailto:, is consumed and not opened.
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        mLoadingWebViewFAQ.setFinishedClickListener(new LoadingWebView.onFinishedClickListener() {
            @Override
            public void show() {
                // show and hide are LoadingWebView callbacks; show leaves the privacy and region
                // check to showButton.
                showButton();
            }

            @Override
            public void hide() {
                btRecall.setVisibility(View.GONE);
            }


            @Override
            public void loadfail() {
                // The failure is sent to the handler as step 3 instead of changing views here.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }

        });
        // For interaction pages the share icon is hidden and a NativeUtil instance is registered
        // under the JavaScript name NativeUtil.
        if (showShare) {
            ivRight.setVisibility(View.GONE);
            mLoadingWebViewFAQ.addJavascriptInterface(new NativeUtil(), "NativeUtil");
        }
        mLoadingWebViewFAQ.loadUrl(strUrl);
    }

    void onRightClick() {
        // Shares the URL as plain text; nothing happens when no URL was given.
        if (!TextUtils.isEmpty(strUrl)) {
            ShareDialogFragment.newInstance("text/plain", strUrl).show(this);
        }
    }

    /**
     * postion is the handler step posted when the positive button is pressed; the negative button
     * does nothing.
     */
    private void privacyRecallDialog(final int postion, int message, int cancel, int ok) {
        getHelper().showDialog(message, cancel, ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Message message = new Message();
                message.what = postion;
                handler.sendMessage(message);
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    private void showInputUserPasswordDialog() {
        dialog = new InputUserPasswordDialog(this);
        dialog.setOpPasswordInputListener(new InputUserPasswordDialog.PasswordInputListener() {
            @Override
            public void onConfirmClicked(String passWd) {
                // The entered password is not checked here; any confirm advances to step 1.
                Message message = new Message();
                message.what = step[1];
                handler.sendMessage(message);
            }

            @Override
            public void onCancelClicked() {

            }
        });
        dialog.show();
    }

    /**
     * Performs the same restart as showSingleButtonDialog, but in a dialog with a title.
     */
    private void showSingleButtonDialogWithTitle() {
        getHelper().showSingleButtonDialogWithTitle(R.string.recall_result_title, R.string.recall_message_c, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Intent i = new Intent(WebViewActivity.this, AreaSelectionActivity.class);
                i.putExtra("isAgreement", true);
                EaraSelectModel.setAgreement(false);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    private void showSingleButtonDialog() {
        getHelper().showSingleButtonDialog(R.string.recall_message_c, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {

                Intent i = new Intent(WebViewActivity.this, AreaSelectionActivity.class);
                i.putExtra("isAgreement", true);
                // Clears the stored agreement flag, then starts AreaSelectionActivity in a new
                // task, which closes every activity in the current one.
                EaraSelectModel.setAgreement(false);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);


            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    public void showButton() {
        // The recall button is shown only for privacy pages in non-China builds.
        if (isPrivacy && !AppUtil.isChinaApp()) {
            btRecall.setVisibility(View.VISIBLE);
        } else {
            btRecall.setVisibility(View.GONE);
        }

    }


}
