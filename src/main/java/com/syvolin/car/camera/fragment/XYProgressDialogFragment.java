/*
 * Shows a dimmed dialog with a title, message, progress bar, count text, percentage text and one
 * button. Its style, title, message and max come from arguments. progress and max also go into
 * saved state and are read back on re-creation. setMax and setProgress store values at any time
 * but touch the views only once onCreateView has set them. setButton must be called before the
 * view is created, because only onCreateView applies the button's title and listener.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.car.camera.R;

public class XYProgressDialogFragment extends DimPanelFragment{

    private ProgressBar pb;
    /**
     * Starts at 0; together with max it is the state kept across re-creation.
     */
    private int progress;
    /**
     * Defaults to 100 unless the arguments or saved state supply another value.
     */
    private int max = 100;
    private TextView tvProgress,tvTitle,tvMessage,tvDeletePercentage;
    private Button button1;
    private String buttonTitle;
    private View.OnClickListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.ProgressDialog;
        // A "style" argument replaces the default ProgressDialog theme. It is read in onCreate so
        // that setStyle runs before the dialog is built.
        if (getArguments() != null && getArguments().containsKey("style")) {
            style = getArguments().getInt("style", style);
        }
        setStyle(STYLE_NORMAL, style);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The superclass supplies the content view, and every id looked up below must exist in it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
        tvDeletePercentage = (TextView) contentView.findViewById(R.id.tvDeletePercetage);
        tvProgress = (TextView) contentView.findViewById(R.id.tvProgress);
        button1 = (Button) contentView.findViewById(R.id.button1);
        pb = (ProgressBar) contentView.findViewById(R.id.pbDelete);
        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
            tvMessage.setText(getArguments().getString("message"));
            max = getArguments().getInt("max", max);

        }

        // Saved state is read after the arguments, so a restored max wins over the max passed in
        // the arguments.
        if (savedInstanceState != null) {
            progress = savedInstanceState.getInt("progress", progress);
            max = savedInstanceState.getInt("max", max);

        }
        pb.setMax(max);
        pb.setProgress(progress);
        // With the defaults this shows "0/100"; the percentage text is first written by
        // setProgress, not here.
        tvProgress.setText(progress+"/"+max);
        if (buttonTitle != null){
            button1.setText(buttonTitle);
        }
        if (listener != null){
            button1.setOnClickListener(listener);
        }
        return contentView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", progress);
        outState.putInt("max", max);

    }

    public synchronized void setMax(int max) {
        this.max = max;
        // Before onCreateView pb is null, so only the field changes, and onCreateView later
        // applies it. Only the bar's max is updated here; the count text shows the new max after
        // the next setProgress.
        if (pb != null){
            pb.setMax(max);
        }

    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        if (pb != null){
            pb.setProgress(progress);
            // The percentage is whole-number: progress is multiplied by 100 before the division so
            // that small values do not truncate to 0. For example, progress 37 with max 200 gives
            // 3700 / 200 = 18, shown as "18%".
            tvDeletePercentage.setText(progress  * 100 / max + "%");
            tvProgress.setText(progress + "/"+max);
        }

    }

    public synchronized int getProgress() {
        return this.progress;
    }
    public int getMax() {
        return max;
    }
    public void setButton(String title,View.OnClickListener listener){
        this.buttonTitle = title;
        this.listener = listener;
    }


    @Override
    protected int inflateLayout() {
        return R.layout.my_progress_dialog_fragment;
    }

    /**
     * The empty body means a tap on the area outside the panel does nothing in this dialog.
     */
    @Override
    protected void onEmptyAreaClicked() {

    }
}
