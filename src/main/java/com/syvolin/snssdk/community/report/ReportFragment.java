/*
 * Report entry screen as a fragment, created through newInstance with a report type and a target
 * id that are kept in its arguments and read back in onCreate. A host calls doReport, which shows
 * the loading indicator, lets the presenter validate the trimmed text, and either stops with a
 * message or sends the report. The success callback finishes the host activity, while failure
 * leaves the text for another try.
 */
package com.syvolin.snssdk.community.report;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.snssdk.utils.LoadingHelper;

/**
 * 举报信息入口页面
 */
public class ReportFragment extends BasePresentFragment<ReportContract.Presenter>
        implements ReportContract.View {

    private int mType;
    private String mId;

    EditText mReportEdit;
    protected LoadingHelper mLoadingHelper;
    private ProgressDialogFragment mProgressDialog;

    /**
     * Keeping type and id in the arguments bundle lets onCreate read them back, including when the
     * system recreates the fragment.
     */
    public static ReportFragment newInstance(int type, String id) {
        final Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        final ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are only set by newInstance, so the fragment has to be created through it.
        mType = getArguments().getInt("type");
        mId = getArguments().getString("id");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.sns_fragment_report, null);
        ButterKnife.bind(this,rootView);
        mReportEdit.addTextChangedListener(textWatcher);
        mProgressDialog = new ProgressDialogFragment();
        mLoadingHelper = new LoadingHelper(getActivity());
        mReportEdit = (EditText) rootView.findViewById(R.id.etReportContent);
        return rootView;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Warns at 200 characters or more without limiting input.
        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() >= 200)
                showMessage(R.string.input_comment_long);
        }
    };


    @Override
    protected ReportContract.Presenter createPresenter() {
        return new ReportPresenter(this);
    }


    public void doReport() {
        // Loading is shown before validation, so every early return below has to dismiss it; the
        // sending path leaves that to onReportSuccess or onReportFailure.
        mLoadingHelper.showLoading();
        String content = mReportEdit.getText().toString().trim();
        int checkResult = getPresenter().checkReportContent(content);
        // Empty text yields ERROR_CONTENT_EMPTY, never TOO_SHORT, so the order of these two checks
        // does not change the outcome; for example, "hello" gives ERROR_CONTENT_TOO_SHORT.
        if(checkResult == ReportContract.ERROR_CONTENT_TOO_SHORT){
            showMessage(R.string.input_comment_short);
            mLoadingHelper.dismissLoading();
            return;
        }

        if (checkResult == ReportContract.ERROR_CONTENT_EMPTY) {
            showMessage(R.string.please_input_comment_content);
            mLoadingHelper.dismissLoading();
            return;
        }
        hideSystemKeyBoard();
        // Type and id come straight from the arguments; the presenter, not this fragment, checks
        // login and an empty id and reports either as a failure.
        getPresenter().doReport(getActivity(),mType,mId,content);
    }


    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }

    @Override
    public void onReportSuccess(int type) {
        showMessage(R.string.report_community_success);
        mLoadingHelper.dismissLoading();
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onReportFailure(int type) {
        showMessage(R.string.report_community_fail);
        mLoadingHelper.dismissLoading();
    }
}
