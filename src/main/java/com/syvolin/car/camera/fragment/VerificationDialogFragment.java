/*
 * Modal dialog that makes the user solve an image verification code before an SMS code is sent to
 * the given mobile number. When the view is created it fetches a code image on a background
 * thread, decodes it, and stores the server's uniqueCode token. OK then sends the mobile number,
 * the typed text and the token to getSmsValidationCode. On success the dialog closes and the
 * listener is told. A wrong code loads a fresh image, and every new image clears the input. A
 * pending image request is cancelled before a new one starts and when the view is destroyed.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.listener.VerificationDialogClickListener;
import com.syvolin.car.camera.utils.Base64;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 验证码输入弹框
 */
public class VerificationDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "VerificationDialogFragment||";
    public static final String MOBILE_NUM = "mobile_num";

    TextView tvCancel;
    TextView tvOk;
    ImageView ivVerifyCode;
    EditText etVerifyCodeInput;
    ProgressBar pbLoading;

    /**
     * Set by either setDialogClickListener or setVerificationDialogClickListener, and the later
     * call wins; it may stay null, and then success is not reported.
     */
    private VerificationDialogClickListener mListener;
    /**
     * Token that belongs to the image now shown. It is null until a decoded image arrives and
     * after a failed load, and OK does nothing while it is null.
     */
    private String uniqueCode = null;
    private String mobile;
    /**
     * Current image request, kept so it can be cancelled.
     */
    private Subscription mCodeSubscription;

    public static VerificationDialogFragment newInstance(String mobileNum) {
        VerificationDialogFragment fragment = new VerificationDialogFragment();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUM, mobileNum);
        fragment.setArguments(args);
        // Back key and outside touches do not close it, so only Cancel or a server result does.
        fragment.cancelable(false);
        return fragment;
    }

    public VerificationDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while dropping the title bar.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            mobile = getArguments().getString(MOBILE_NUM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 96% of the screen width, rounded: 1080 px gives 1036.8, stored as 1037.
            layoutParams.width = (int) Math.round(ScreenUtil.screenWidth * 0.96);
            window.setAttributes(layoutParams);
        }
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_verification_dialog, container);
        ButterKnife.bind(this, rootView);
        ivVerifyCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        etVerifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only from four characters on: "abc" leaves it disabled and "abcd"
                // enables it. The raw length counts, so four spaces also enable it; onClick then
                // trims them to empty and shows the empty-code toast.
                if (s.length() > 3) {
                    tvOk.setEnabled(true);
                } else {
                    tvOk.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loads the first code image as soon as the views exist.
        refreshCode();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mCodeSubscription != null) {
            // Stops a pending image load so its callbacks don't touch views that are being torn
            // down.
            mCodeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public VerificationDialogFragment setDialogClickListener(VerificationDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public VerificationDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvOk) {
            String codeInput = etVerifyCodeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(codeInput)) {
                doGetSmsValidationCode(mobile, codeInput);
            } else {
                showToastShort(R.string.yi_user_error_validation_code_empty);
            }
        } else if (id == R.id.ivVerifyCode) {//点击图片刷新验证码
            refreshCode();
        } else if (id == R.id.tvCancel) {
            dismissAllowingStateLoss();
        }
    }

    private void refreshCode() {
        L.d("onClick refreshCode iN");
        // The spinner stays visible until onNext or onError hides it.
        pbLoading.setVisibility(View.VISIBLE);
        if (mCodeSubscription != null) {
            // Cancelling the older request means only the newest image and its token reach the
            // views.
            mCodeSubscription.unsubscribe();
        }
        // This one-slot array lets the map step, which runs on a new thread, pass the token to
        // onNext on the main thread. There it is copied to uniqueCode together with its image.
        final String[] token = new String[1];
        mCodeSubscription = RetrofitSourceData.getInstance().getValidationCode()
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody responseBody) {
                        Bitmap bitmap = null;
                        String responseString;
                        try {
                            responseString = responseBody.string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            String code = jsonObject.optString("code"); //响应状态码为1表示正确
                            JSONObject result = jsonObject.optJSONObject("result");
                            // Image and token are used only when code is "1". Any other code, a
                            // missing result, bad Base64 or an image that won't decode falls
                            // through to a null bitmap and a null token.
                            if ("1".equals(code)) {
                                String imgBase64 = result.optString("valCode");
                                byte[] bytes = Base64.decode(imgBase64);
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                L.d("result bitmap:" + (bitmap != null));
                                if (bitmap != null) {
                                    token[0] = result.optString("uniqueCode");
                                    return bitmap;
                                }
                            }
                        } catch (Exception e) {
                            // Errors from reading or parsing the body are caught here, so they
                            // reach the subscriber as a null bitmap rather than through onError.
                            e.printStackTrace();
                        }
                        token[0] = null;
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Reached only when the request stream itself fails. It shows the error image,
                    // drops the token and clears the input.
                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG + "-------onClick refreshCode onFailure");
                        uniqueCode = null;
                        pbLoading.setVisibility(View.INVISIBLE);
                        ivVerifyCode.setImageResource(R.mipmap.ic_code_error);
                        etVerifyCodeInput.setText("");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        uniqueCode = token[0];
                        pbLoading.setVisibility(View.INVISIBLE);
                        // A null bitmap from the map step shows the error image; uniqueCode is
                        // also null in that case.
                        if (bitmap != null) {
                            ivVerifyCode.setImageBitmap(bitmap);
                        } else {
                            ivVerifyCode.setImageResource(R.mipmap.ic_code_error);
                        }
                        etVerifyCodeInput.setText("");
                    }
                });
    }

    public void doGetSmsValidationCode(String mobileNum, String inputValidationCode) {
        // With no token from a loaded image, the click is ignored and no message appears.
        if (uniqueCode == null) {
            return;
        }

        //验证码验证成功之后请求验证码
        RetrofitSourceData.getInstance().getSmsValidationCode(mobileNum, inputValidationCode, uniqueCode).subscribe(data -> {
            // Dismisses before it notifies the listener, and passes an empty string as the result.
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onGetResult(VerificationDialogFragment.this, "");
            }
        }, e -> {
            L.d(TAG + "doGetSmsValidationCode----onYiFailure---AppException=" + e.getMessage());
            if (e instanceof SnsRetrofitUtil.APIException) {
                String errorCode = ((SnsRetrofitUtil.APIException) e).code;
                // Code -40120 shows the validation-code error and loads a new image, which also
                // clears the input and replaces the token.
                if ("-40120".equals(errorCode)) {
                    showToastShort(R.string.yi_user_error_sms_validation_code);
                    refreshCode();
                } else if ("-40121".equals(errorCode)) {//手机号已经注册，强制退出此验证弹框，输入另外一个手机号
                    dismiss();
                    showToastShort(R.string.yi_user_error_mobile_registered);
                } else {
                    showToastShort(R.string.yi_user_error_unknown);
                }

            } else if (e instanceof SocketTimeoutException) {
                showToastShort(R.string.yi_user_error_unknown);

            } else if (e instanceof ConnectException) {
                showToastShort(R.string.yi_user_error_unknown);

            } else {
                showToastShort(R.string.yi_user_error_unknown);
            }
            e.printStackTrace();
        });
    }

    private void showToastShort(int resId) {
        // Skips the toast once the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    public VerificationDialogFragment setVerificationDialogClickListener(VerificationDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }


}
