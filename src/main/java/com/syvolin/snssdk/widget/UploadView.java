/*
 * Compound view for one upload entry that inflates its layout into itself and exposes a progress
 * bar, status text, thumbnail and play icon. Its delete and retry images forward taps to optional
 * callbacks. setUploadStatus shows text and hides both buttons. setFailStatus shows the buttons
 * and drops progress to 0, so callers switch between the two as an upload runs or fails.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;

public class UploadView extends RelativeLayout {
    RelativeLayout uploadLayout;
    ImageView uploadDelete;
    ImageView uploadRetry;
    ProgressBar progressBar;
    ImageView ivShowImage;
    TextView uploadText;
    ImageView ivPlayIcon;

    public UploadView(Context context) {
        super(context);
        init(context);
    }

    public UploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this layout lets findViewById on this view find the child ids below; every
        // constructor runs this after super.
        inflater.inflate(R.layout.sns_upload_item, this, true);
        uploadLayout = (RelativeLayout) findViewById(R.id.upload_layout);
        uploadDelete = (ImageView) findViewById(R.id.uploadDelete);
        uploadDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up at tap time, so it may be set after construction; with
                // none set, a tap does nothing.
                if (onCancelClicked != null) {
                    onCancelClicked.onClick();
                }
            }
        });
        uploadRetry = (ImageView) findViewById(R.id.uploadRetry);
        uploadRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same late lookup as delete: a null retry callback makes the tap a no-op.
                if (onRetryClicked != null) {
                    onRetryClicked.onClick();
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivShowImage =  (ImageView) findViewById(R.id.ivShowImage);
        ivPlayIcon =  (ImageView) findViewById(R.id.ivPlayIcon);
        uploadText = (TextView) findViewById(R.id.uploadText);
    }

    OnRetryClicked onRetryClicked;
    OnCancelClicked onCancelClicked;

    public interface OnRetryClicked {
        void onClick();
    }

    public interface OnCancelClicked {
        void onClick();
    }

    public void setOnRetryClicked(OnRetryClicked onRetryClicked) {
        this.onRetryClicked = onRetryClicked;
    }

    public void setOnCancelClicked(OnCancelClicked onCancelClicked) {
        this.onCancelClicked = onCancelClicked;
    }

    public void setProgress(int progress) {
        // The value is read against the bar's maximum from the layout.
        progressBar.setProgress(progress);
    }

    public void setUploadStatus(String uplodText) {
        uploadText.setText(uplodText);
        uploadRetry.setVisibility(GONE);
        uploadDelete.setVisibility(GONE);
    }

    public void setFailStatus(String failText) {
        uploadText.setText(failText);
        uploadRetry.setVisibility(View.VISIBLE);
        uploadDelete.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    public void showPlayIcon(boolean show) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space.
        ivPlayIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public ImageView getThumbView() {
        // Callers load the preview image into this view themselves.
        return ivShowImage;
    }
}
