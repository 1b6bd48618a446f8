/*
 * Builds a bottom dialog whose texts and button layout all come from the arguments Bundle, keyed
 * by the public constants. It reuses DimPanelFragment's inflation, dim style and
 * left/right/empty-area click wiring. It then fills the title and message and shows either a
 * single middle button or a left/right pair. Arguments must be set before the dialog is shown,
 * because getArguments() is read here without a null check.
 */
package com.syvolin.snssdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;

public class CustomBottomDialogFragment extends DimPanelFragment {

    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String RIGHT_BUTTON = "right_button";
    public static final String LEFT_BUTTON = "left_button";
    public static final String MIDDLE_BUTTON = "middle_button";
    public static final String IS_AGREEMENT_DIALOG = "is_agreement_dialog";
    public static final String ONE_BUTTON = "one_button";


    @Override
    protected int inflateLayout() {
        return R.layout.sns_fragment_custom_buttom_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout from inflateLayout() and binds left_button, right_button and
        // dlg_empty_area_btn to this fragment's onClick; only the middle button is wired below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        LinearLayout llRightBtn = (LinearLayout) view.findViewById(R.id.ll_right_button);
        TextView rightBtn = (TextView) view.findViewById(R.id.right_button);
        LinearLayout llLeftBtn = (LinearLayout) view.findViewById(R.id.ll_left_button);
        TextView leftBtn = (TextView) view.findViewById(R.id.left_button);
        LinearLayout llMiddleBtn = (LinearLayout) view.findViewById(R.id.ll_middle_button);
        TextView middleBtn = (TextView) view.findViewById(R.id.middle_button);

        // Missing keys read as null strings or false, so a Bundle holding only TITLE gives a
        // titled dialog that keeps the layout's own message and button texts.
        String title = getArguments().getString(TITLE);
        String message = getArguments().getString(MESSAGE);
        String rightText = getArguments().getString(RIGHT_BUTTON);
        String leftText = getArguments().getString(LEFT_BUTTON);
        String middleText = getArguments().getString(MIDDLE_BUTTON);
        boolean isAgreement = getArguments().getBoolean(IS_AGREEMENT_DIALOG);
        boolean isShowOneButton = getArguments().getBoolean(ONE_BUTTON, false);

        // An empty or null title hides the title view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        } else {
            // With no message, R.string.agreement is shown only for agreement dialogs; otherwise
            // the layout's text stays.
            if (isAgreement) {
                tvMessage.setText(R.string.agreement);
            }
        }

        // ONE_BUTTON swaps the left/right containers for the middle one. middleText is applied
        // even when it is null, which blanks the button, whereas empty left/right texts keep the
        // layout defaults.
        if (isShowOneButton) {
            llRightBtn.setVisibility(View.GONE);
            llLeftBtn.setVisibility(View.GONE);
            llMiddleBtn.setVisibility(View.VISIBLE);

            middleBtn.setText(middleText);
            middleBtn.setOnClickListener(this);
        } else {
            llRightBtn.setVisibility(View.VISIBLE);
            llLeftBtn.setVisibility(View.VISIBLE);
            llMiddleBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(rightText)) {
                rightBtn.setText(rightText);
            }
            if (!TextUtils.isEmpty(leftText)) {
                leftBtn.setText(leftText);
            }
        }

        // Links in the message react to taps only with LinkMovementMethod, so it is attached when
        // the TextView allows link clicks.
        if (tvMessage.getLinksClickable()) {
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }


        return view;
    }

}
