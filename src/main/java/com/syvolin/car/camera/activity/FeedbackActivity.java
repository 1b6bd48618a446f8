/*
 * Screen that collects a contact string and a feedback message and sends them through
 * UploadLogUtil, with LogcatUtil running from onCreate until onDestroy. Pressing OK first checks
 * whether the phone is on the car camera's Wi-Fi. If it is, NetWorkSwitchHelper is asked to switch
 * networks, and sendFeedback runs only after that succeeds; otherwise sendFeedback runs at once.
 * sendFeedback caches the contact, rejects an empty message and passes both strings to
 * doUploadLogFile, whose subscriber clears the loading state, reads the JSON reply and either
 * offers a dialog that closes the screen or shows a failure message. Back presses while unsent
 * input remains ask for confirmation first.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.LogcatUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.UploadLogUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class FeedbackActivity extends BaseToolbarActivity implements TextWatcher {
    private static final String TAG = "FeedbackActivity";

    private EditText edtUser;
    private EditText edtContent;
    private Button btnOk;

    /**
     * Trimmed contact from the most recent sendFeedback call.
     */
    private String userContact;

    /**
     * Created lazily on the first OK press made while on camera Wi-Fi, then reused for later
     * presses.
     */
    private NetWorkSwitchHelper netWorkSwitchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feebback_title);

        edtUser = (EditText) findView(R.id.edtUser);
        edtContent = (EditText) findView(R.id.edtContent);
        edtUser.addTextChangedListener(this);
        edtContent.addTextChangedListener(this);

        btnOk = (Button) findView(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiHelper.getInstance().isCameraWifiConnected(FeedbackActivity.this)) {
                    if (netWorkSwitchHelper == null) {
                        netWorkSwitchHelper = new NetWorkSwitchHelper(FeedbackActivity.this);
                    }
                    String disconnectCarCameraPrompt = getString(R.string.disconnect_car_camera_prompt);
                    // The helper shows the feedback prompt followed by the disconnect prompt as a
                    // single message.
                    String feedbackPromt = getString(R.string.feedback_prompt) + disconnectCarCameraPrompt;
                    netWorkSwitchHelper.setDisconnectCarCameraPrompt(feedbackPromt);
                    netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                        @Override
                        public void onSwitchNetworkStart() {

                        }

                        @Override
                        public void onSwitchNetworkSuccess() {
                            // Only a successful switch sends feedback; cancel and fail leave the
                            // screen unchanged with input kept.
                            sendFeedback();
                        }

                        @Override
                        public void onSwitchNetworkCancel() {

                        }

                        @Override
                        public void onSwitchNetworkFail() {

                        }
                    });
                } else {
                    sendFeedback();
                }
            }
        });

        // get user info from cache
        edtUser.setText(CachePreferenceUtil.getInstance().getCache("user_contact"));

        // start log
        LogcatUtil.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        // Clears any loading state left by an upload still in progress when the screen closes.
        getHelper().dismissLoading();
        super.onDestroy();

        // Pairs with the start call in onCreate, so capture lasts exactly as long as this screen.
        LogcatUtil.getInstance().stop();
    }

    private void sendFeedback() {
        userContact = edtUser.getText().toString().trim();
        // The contact is cached before the message check, so it is kept even when sending is
        // refused, and an empty contact is stored as an empty string.
        CachePreferenceUtil.getInstance().setCache("user_contact", userContact);

        String content = edtContent.getText().toString().trim();

        // The text is trimmed first, so a message of only spaces is rejected the same way as an
        // empty one.
        if (content.equals("")) {
            getHelper().showMessage(R.string.feedback_require_advice);
            return;
        }

        // Failures thrown while building or subscribing are reported with the same message as a
        // failed upload.
        try {
            // do upload log file
            doUploadLogFile(userContact, content);
        } catch (Exception e) {
            e.printStackTrace();
            getHelper().showMessage(R.string.feedback_upload_failure);
        }
    }

    private void doUploadLogFile(String userContact, String content) {
        // Loading is shown before subscribing; both onError and onNext dismiss it, and onCompleted
        // does not.
        getHelper().showLoading(FeedbackActivity.this);
        Subscription sub = UploadLogUtil.doUploadLogFile(userContact, content).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.feedback_upload_failure);
            }

            @Override
            public void onNext(byte[] bytes) {
                getHelper().dismissLoading();

                try {
                    // The reply bytes are decoded with the platform default charset, which is
                    // UTF-8 on Android.
                    String jsonString = new String(bytes);
                    JSONObject object = new JSONObject(jsonString);
                    L.d("NOTIFY_SERVER_UPLOAD_SUCCESS : " + object.toString());
                    // optInt returns 0 when "code" is missing or not numeric, so such replies
                    // count as failures.
                    int retCode = object.optInt("code");

                    // Only code 1 counts as success; for example a reply of {"code":0} or {} shows
                    // the failure message.
                    if (retCode == 1) {
                        // upload log success
                        getHelper().showSingleButtonDialog(R.string.feedback_upload_success,
                                R.string.feedback_back, new MaterialDialogClickListener() {

                                    @Override
                                    public void onDialogPositiveClick(MaterialDialog dialog) {
                                        FeedbackActivity.this.finish();
                                    }

                                    @Override
                                    public void onDialogNegativeClick(MaterialDialog dialog) {
                                    }
                                });

                    } else {
                        // upload log failed
                        getHelper().showMessage(R.string.feedback_upload_failure);
                    }
                } catch (JSONException e) {
                    // A parse failure is reported to the user as an upload failure.
                    e.printStackTrace();
                    getHelper().showMessage(R.string.feedback_upload_failure);
                }

            }
        });
        // The subscription is registered with the base activity rather than kept in a field here.
        addSubscription(sub);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so a prompt appears when the contact is non-empty and differs
        // from the cached value, or when the message is non-empty; for example, contact equal to
        // the cache with an empty message goes straight back. The contact here is compared
        // untrimmed.
        if (!edtUser.getText().toString().isEmpty()
                && !edtUser.getText().toString().equals(CachePreferenceUtil.getInstance().getCache("user_contact"))
                || !edtContent.getText().toString().isEmpty()) {
            // If the dialog cannot be shown, the screen falls back to the normal back behaviour.
            try {
                getHelper().showDialog(
                        getText(R.string.safe_exit_save_tip),
                        new MaterialDialogClickListener() {
                            @Override
                            public void onDialogPositiveClick(MaterialDialog dialog) {
                                FeedbackActivity.this.finish();
                            }

                            @Override
                            public void onDialogNegativeClick(MaterialDialog dialog) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
