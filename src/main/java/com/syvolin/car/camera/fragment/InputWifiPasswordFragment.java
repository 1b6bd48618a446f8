/*
 * Shows a dimmed dialog that asks for a Wi-Fi password, with a title taken from the arguments
 * Bundle and a checkbox that switches the typed text between masked and visible. The base panel's
 * left and right button hooks forward to an optional listener. The left path reports the cancel
 * and then dismisses the dialog. The right path hands over the entered text and leaves closing to
 * the listener. Build it through newInstance so that the "title" argument exists before
 * onCreateView reads it.
 */
package com.syvolin.car.camera.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.R;

/**
 * @describe 输入wifi密码的弹框
 */

public class InputWifiPasswordFragment extends DimPanelFragment implements CompoundButton.OnCheckedChangeListener {
    private EditText edtPassword;
    private CheckBox cbPasswordEye;


    public interface OpWifiPasswordInputListener {

        void onRightClicked(DialogFragment dialogFragment, String password);

        void onLeftClicked(DialogFragment dialogFragment);

    }

    private OpWifiPasswordInputListener opClickListener;

    /**
     * Stores the title under "title", the key onCreateView reads back; with the plain constructor
     * getArguments() is null and onCreateView would fail.
     */
    public static InputWifiPasswordFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        InputWifiPasswordFragment fragment = new InputWifiPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment takes its style from setStyle only when it is called before the dialog is
        // built, so it belongs in onCreate.
        setStyle(STYLE_NORMAL, R.style.DimPanel);
    }

    @Override
    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
        // The listener runs while the dialog is still showing, and the dialog closes even when no
        // listener is set.
        dismiss();
    }

    @Override
    protected void onRightButtomClicked() {
        // The text is read fresh on each click and may be empty; this path never dismisses, so the
        // listener must close the dialog itself.
        String password = edtPassword.getText().toString();
        if (opClickListener != null) {
            opClickListener.onRightClicked(this, password);
        }
    }

    public void setOpWifiPasswordInputListener(OpWifiPasswordInputListener opClickListener) {
        this.opClickListener = opClickListener;
    }


    @Override
    protected int inflateLayout() {
        return R.layout.fragment_input_wifi_password;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The flag is set before super.onActivityCreated so that the base class's setup there
        // already sees false.
        setIsTranslucentStatusbar(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout given by inflateLayout, so the IDs looked up below
        // must exist in fragment_input_wifi_password.
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("title"));
        edtPassword = (EditText) mainView.findViewById(R.id.edtPsw);
        edtPassword.setTypeface(Typeface.DEFAULT);
        cbPasswordEye = (CheckBox) mainView.findViewById(R.id.cbPasswordEye);
        cbPasswordEye.setOnCheckedChangeListener(this);
        return mainView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows plain text; unchecked restores masking through
        // TYPE_TEXT_VARIATION_PASSWORD.
        if (isChecked) {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // A password input type makes EditText switch to a monospace font, so the default typeface
        // is set again to keep the same look in both modes.
        edtPassword.setTypeface(Typeface.DEFAULT);
        // Changing the input type can move the cursor, so it goes back to the end: for an
        // 8-character password it is placed at index 8.
        edtPassword.setSelection(edtPassword.getText().toString().length());
    }
}
