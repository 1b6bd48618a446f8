/*
 * Collects a written report from the user and sends it for one of three kinds of target: content
 * identified by the "CommunityModel" extra, a club, or a piece of equipment. The submit click
 * validates the trimmed text, checks login, picks the target and hands it to the presenter with
 * the matching ReportContract type while a dialog is shown. The presenter answers through
 * onReportSuccess or onReportFailure, which close the dialog and either finish the screen or leave
 * it open for another try.
 */
package com.syvolin.snssdk.community.report;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentActivity;

/**
 * 反馈页面
 */
public class ReportActivity extends BasePresentActivity<ReportContract.Presenter> implements ReportContract.View {
    /**
     * Intent extra key under which callers pass the equipment id; the other two ids use the
     * literal keys read in onCreate.
     */
    public static final String EQUIPMENTID = "equipmentId";

    private EditText mReportEdit;
    private String mReportContent;
    private String communityId;
    private String clubId;

    private TextView submit;
    private ImageView back;

    private String equipmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_report);

        // Any of the three ids may be absent; the submit handler uses the first non-empty one in
        // the order community, club, equipment.
        communityId = getIntent().getStringExtra("CommunityModel");
        clubId = getIntent().getStringExtra("clubId");
        equipmentId = getIntent().getStringExtra(EQUIPMENTID);
        mReportEdit = (EditText) findViewById(R.id.etReportContent);
        mReportEdit.addTextChangedListener(textWatcher);

        submit = (TextView) findViewById(R.id.submit);
        back = (ImageView) findViewById(R.id.back);

        setupView();
    }

    /**
     * The 200-character check only warns: it shows a message on every edit at or past that length
     * but does not cut or block the text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= 200)
                showMessage(R.string.input_comment_long);
        }
    };

    private void setupView() {

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed text is what gets checked, so a field of only spaces counts as empty and
                // "  abc  " counts as 3 characters, which is too short.
                mReportContent = mReportEdit.getText().toString().trim();
                if (mReportContent != null && mReportContent.length() > 0) {
                    // Same minimum of 10 characters that ReportPresenter.checkReportContent
                    // enforces for the fragment.
                    if (mReportContent.length() < 10) {
                        showMessage(R.string.input_comment_short);
                        return;
                    }

                    hideSystemKeyBoard();
                    // When signed out, nothing reaches the presenter and no dialog is shown; the
                    // login request takes the place of the submit.
                    if(YiSnsSdk.getUserManager().isLogin()){
                        // If none of the three ids is set, the click only hides the keyboard and
                        // does nothing else.
                        if (!TextUtils.isEmpty(communityId)) {
                            addReport(mReportContent);
                        } else if (!TextUtils.isEmpty(clubId)) {
                            reportClub(mReportContent);
                        } else if(!TextUtils.isEmpty(equipmentId)){
                            reportEquipment(mReportContent);
                        }
                    }else{
                        YiSnsSdk.getUserManager().requestLogin(ReportActivity.this);
                    }

                } else {
                    showMessage(R.string.please_input_comment_content);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSystemKeyBoard();
                finish();
            }
        });

    }

    @Override
    protected ReportContract.Presenter createPresenter() {
        return new ReportPresenter(this);
    }


    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }


    /**
     * Each of these three helpers opens the progress dialog and forwards the content with its own
     * type constant and id; the dialog stays up until one of the callbacks below closes it.
     */
    private void addReport(String mReportContent) {
        showDialog();
        getPresenter().doReport(ReportActivity.this,ReportContract.TYPE_MEDIA,communityId,mReportContent);
    }

    private void reportEquipment(String mReportContent) {
        showDialog();
        getPresenter().doReport(ReportActivity.this,ReportContract.TYPE_EQUIPMENT,equipmentId,mReportContent);
    }

    private void reportClub(String mReportContent) {
        showDialog();
        getPresenter().doReport(ReportActivity.this,ReportContract.TYPE_CLUB,clubId,mReportContent);
    }

    @Override
    public void onReportSuccess(int type) {
        showMessage(R.string.report_community_success);
        disDialog();
        // Finishing returns the user to the previous screen once the report has been sent.
        finish();
    }

    @Override
    public void onReportFailure(int type) {
        // On failure the screen and its text stay, so the user can submit again without retyping.
        showMessage(R.string.report_community_fail);
        disDialog();
    }
}
