/*
 * Shows links to the user agreement and the privacy policy, and lets the user withdraw consent.
 * Tapping either policy opens a web page whose address depends on the device locale. Tapping
 * recall asks for confirmation, then clears the stored agreement flag and restarts at the area
 * selection screen in a fresh task. The recall button is hidden when AppUtil.isChinaApp() returns
 * true.
 */
package com.syvolin.car.camera.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.statistic.LanguageUtil;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;

// 协议撤销提示界面
public class UndoAgreementActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * This stays empty, so the toolbar title is just the two pact names joined by "&".
     */
    private String title = "";
    private String countryCode;

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_undo_agreenment);
        setTitle (title+getResources().getString(R.string.admission_pact)+"&"+getResources().getString(R.string.privacy_pact));
        initView ();
    }

    private void initView() {
        countryCode = getResources().getConfiguration().locale.getCountry();
        findViewById (R.id.privacy_pact).setOnClickListener (this);
        findViewById (R.id.admission_pact).setOnClickListener (this);
        findViewById (R.id.recall).setOnClickListener (this);
        // When this is true the recall option is removed, so only the two policy links remain
        // clickable.
        if (AppUtil.isChinaApp())
            findViewById (R.id.recall).setVisibility (View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()){
            case R.id.privacy_pact:
                onPrivacyClick ();
                break;

            case R.id.admission_pact:
                onAdmissionClick ();
                break;

            case R.id.recall:
                privacyRecallDialog (R.string.recall_message_a, R.string.cancel, R.string.ok);
                break;

        }
    }

    private void privacyRecallDialog(int messageRes, int cancelRes, int okRes) {
        getHelper ().showDialog (messageRes, cancelRes, okRes, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                // The current version from EaraSelectModel is passed as the "version" extra to the
                // area selection screen.
                Intent intent = new Intent(UndoAgreementActivity.this, AreaSelectionActivity.class)
                        .putExtra ("version",EaraSelectModel.getVersion ());
                // The flag is cleared before startActivity, so it is already false when the area
                // selection screen is created.
                EaraSelectModel.setAgreement (false);
                // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
                // back navigation cannot return to screens opened under the old consent.
                intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity (intent);
            }

            // Cancelling only closes the dialog and leaves the agreement state unchanged.
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    /**
     * Chooses the terms page by locale. A locale of "US" gets a fixed US page, Chinese (per
     * LanguageUtil.isZh) gets a separate page, and every other locale gets the generic page with
     * the lang resource appended as the query value.
     */
    public void onAdmissionClick() {
        String language = "";
        language = LanguageUtil.getLocale(this);
        String url;
        // The "US" test runs first, so it wins even when isZh would also be true.
        if (language.equals("US")) {
            url = "http://api.vendor.example/car/terms_of_use?lang=us";
        } else if (LanguageUtil.isZh(this)) {
            url = "https://api.vendor.example/dashcam/LicenseAgreement/";
        } else
            url = "http://api.vendor.example/car/terms_of_use?lang=" + getResources().getString(R.string.lang);

        WebViewActivity.launch(UndoAgreementActivity.this, getString(R.string.admission_pact), url);
    }

    /**
     * Uses the same locale selection as onAdmissionClick, but for the privacy page.
     */
    public void onPrivacyClick() {
        String url;

        String language = "";
        language = LanguageUtil.getLocale(this);
        if (language.equals("US")) {
            url = "http://api.vendor.example/car/privacy_agreement?lang=us";
        } else if (LanguageUtil.isZh(this)) {
            url = "https://api.vendor.example/dashcam/PrivacyAgreement/";
        } else
            url = "http://api.vendor.example/car/privacy_agreement?lang=" + getResources().getString(R.string.lang);

        WebViewActivity.launch(UndoAgreementActivity.this, getString(R.string.privacy_pact), url);
    }
}
