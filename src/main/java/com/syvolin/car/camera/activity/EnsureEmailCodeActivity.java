/*
 * Confirmation screen telling the user that a verification email was sent to the address passed in
 * the intent. The address is colored black inside the message text, and tapping the resend text
 * asks the server to send the email again. The email and password extras are kept only for that
 * resend request.
 */
package com.syvolin.car.camera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import rx.Subscriber;

public class EnsureEmailCodeActivity extends BaseToolbarActivity {

    private String email;
    private String password;

    TextView tvResendEmail;
    TextView tvEnsureContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_email_code);
        ButterKnife.bind(this);
        setTitle("");

        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");

        String content = String.format(getString(R.string.ensure_email_content), email);
        tvEnsureContent.setText(content);
        Spannable spannableMl = new SpannableString(tvEnsureContent.getText());
        int k1 = content.indexOf("(") + 1;
        int k2 = content.indexOf(")");
        spannableMl.setSpan(new ForegroundColorSpan(Color.BLACK), k1, k2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEnsureContent.setText(spannableMl);
    }

    public void onResendEmail() {
        getHelper().showLoading(this);
        // The request is added to the activity's subscriptions. The resend link is hidden only
        // after a successful response; an error only dismisses the loading indicator, so the user
        // can tap again.
        addSubscription(MirrorAPISourceData.getInstance().resendEmail(email, password).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getHelper().dismissLoading();
            }

            @Override
            public void onNext(Object o) {
                getHelper().dismissLoading();
                tvResendEmail.setVisibility(View.GONE);
            }
        }));

    }
}
