/*
 * Shows the app's about screen: the version name, a privacy row whose label joins two agreement
 * strings, and rows that open the app store, social pages, the regional website, the agreement
 * screen or the feedback screen. onCreate binds the views through ButterKnife, fills the labels,
 * and makes the activity itself the click listener for every row. onClick then sends each tap to
 * one handler by view id. The version row also counts taps, and the fifth tap makes the feedback
 * row visible.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.UndoAgreementActivity;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.widget.LabelLayout;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

public class AboutActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Prefix for the privacy row label; while it is an empty string it adds nothing before the two
     * agreement names.
     */
    private String title = "";
    LabelLayout llAppVersionName;
    LabelLayout llFeedback;
    ScrollView svContainer;
    LabelLayout llPrivacy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
        // Must run before any bound field is read, because it assigns llAppVersionName,
        // llFeedback, svContainer and llPrivacy through AboutActivity_ViewBinding; without it the
        // setText calls below would throw NullPointerException.
        ButterKnife.bind(this);
        setTitle(R.string.about);

        PackageManager pm = getPackageManager();
        // Stays null if the package lookup fails, and the subtitle is then given null text.
        String versionName = null;
        try {
            versionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        llAppVersionName.getSubtitleView().setText(versionName);
        StringBuilder sb = new StringBuilder(title);
        sb.append(getResources().getString(R.string.admission_pact));
        sb.append("&");
        sb.append(getResources().getString(R.string.privacy_pact));
        llPrivacy.getTitleView().setText(sb.toString());
        findViewById(R.id.llAppShop).setOnClickListener(this);
        findViewById(R.id.llFacebook).setOnClickListener(this);
        findViewById(R.id.llInstagram).setOnClickListener(this);
        findViewById(R.id.llWeibo).setOnClickListener(this);
        findViewById(R.id.llWebsite).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llAppVersionName).setOnClickListener(this);
        // The listener is set here, but the row can take taps only while it is visible, and the
        // version-row counter in onClick can switch that on.
        llFeedback.setOnClickListener(this);
    }

    /**
     * Taps on the version row since the last reveal; onClick pre-increments it and resets it to 0
     * after the fifth tap.
     */
    int appVersionClickTimes;



    public void onAdmissionClick() {
    }

    public void onPrivacyClick() {
        startActivity(new Intent(this, UndoAgreementActivity.class));
    }

    /**
     * Opens this app's own store page through the market scheme; any exception from startActivity,
     * such as no app handling market links, is caught and only printed.
     */
    public void onAppShopClick() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it; the start is not wrapped in a try
     * here.
     */
    private void gotoWeb(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    public void onInstagramClick() {
        String url = "https://www.instagram.com/examplebrand/";
        gotoWeb(url);
    }

    public void onWeiboClick() {
        String url = "http://weibo.com/examplebrand";
        gotoWeb(url);
    }

    public void onFacebookClick() {
        String url = "https://www.facebook.com/ExampleBrandOfficial";
        gotoWeb(url);
    }

    /**
     * Picks the regional site according to AppUtil.isChinaApp.
     */
    public void onHomePageClick() {
        String url;
        if (AppUtil.isChinaApp()) {
            url = "http://vendor-cn.example";
        } else {
            url = "https://vendor.example/";
        }
        gotoWeb(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAppShop:
                onAppShopClick();
                break;
            case R.id.llFacebook:
                onFacebookClick();
                break;
            case R.id.llInstagram:
                onInstagramClick();
                break;
            case R.id.llWeibo:
                onWeiboClick();
                break;
            case R.id.llWebsite:
                onHomePageClick();
                break;
            case R.id.llPrivacy:
                onPrivacyClick();
                break;
            case R.id.llAppVersionName:
                // Five taps on the version row reveal the feedback entry
                if (++appVersionClickTimes > 4) {
                    llFeedback.setVisibility(View.VISIBLE);
                    // Example: taps one to four leave the count at 1 to 4. The fifth makes it 5,
                    // which is above 4, so the row is shown and the count resets to 0. Another
                    // five taps repeat this while the row stays visible.
                    appVersionClickTimes = 0;
                }
                break;
            case R.id.llFeedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            default:
                break;
        }
    }
}
