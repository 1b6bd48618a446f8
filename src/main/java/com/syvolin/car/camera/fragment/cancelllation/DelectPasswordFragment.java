/*
 * Last page of account cancellation: the user types a password, capped at a configured length. A
 * text watcher enables next while the field is non-empty and disables it when the field is empty.
 * Next opens a confirm dialog through the host's BaseActivity helper. On confirm, the stored
 * agreement flag is cleared and AreaSelectionActivity starts in a fresh task, which drops the
 * whole cancellation stack. The host must be a BaseActivity because of the cast.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.widget.EdittextLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;

public class DelectPasswordFragment extends BaseFragment  implements EdittextLayout.OnPasswordEyeClickListener{
    private View rootview;
    private EdittextLayout etPassword;
    private Button btNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_delect_password, null);
        initView();
        return rootview;
    }

    private void initView(){
        btNext = (Button) rootview.findViewById(R.id.next);
        etPassword = (EdittextLayout)rootview.findViewById(R.id.etPassword);
        // The length filter caps both typed and pasted input at the integer resource.
        etPassword.getEdittext().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length))
        });
        etPassword.setOnPasswordEyeClickListener(this);
        // Both the watcher and the click listener are field initializers that run when the
        // fragment is constructed, so they already exist when initView runs.
        etPassword.getEdittext().addTextChangedListener(textWatcher);
        btNext.setOnClickListener(onClickListener);
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the field's current content after each edit, so clearing the last character
            // disables next again.
            if (TextUtils.isEmpty(etPassword.getEdittext().getText().toString())) {
                btNext.setEnabled(false);
            } else {
                btNext.setEnabled(true);
            }
        }
    };

    @Override
    public void onPasswordEyeClicked() {

    }

    private View.OnClickListener  onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            delectDelectDialog();
        }
    };

    /**
     * The message and the button labels come from string resources; the positive button carries
     * the ensure label.
     */
    private void delectDelectDialog(){
        ((BaseActivity)getActivity()).getHelper().showDialog(R.string.ensure_delect_account, R.string.cancel, R.string.ensure, new MaterialDialogClickListener() {
            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Intent intent = new Intent(getActivity(), AreaSelectionActivity.class);
                // AgreementFragment passes true for this extra when accepting, and this path
                // passes false. AreaSelectionActivity reads the stored flag, so it is cleared too.
                intent.putExtra("isAgreement", false);
                EaraSelectModel.setAgreement(false);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, including
                // this host, so back cannot return to the cancellation pages.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }
}
