/*
 * Implements a bottom bar on the design library's BaseTransientBottomBar that shows a message, a
 * progress bar and an optional action button. make finds a host ViewGroup, inflates the content
 * layout and passes it, with a fade callback, to the base class. The setters look up child views
 * by id on each call and return this for chaining. dismiss notifies an optional listener,
 * including when the action button closes the bar.
 */
package com.syvolin.car.camera.widget;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.car.camera.R;

public final class ProgressSnackbar extends BaseTransientBottomBar<ProgressSnackbar> {

    /**
     * When this is null, dismissal notifies no one.
     */
    private DissmissOnClickListener dissmissOnClickListener;

    public void setDismissOnClickLIstener(DissmissOnClickListener dismissOnClickLIstener){
       this.dissmissOnClickListener = dismissOnClickLIstener;
    }

    public interface DissmissOnClickListener{
         void dissmiss();
    }

    /**
     * duration takes the base class's duration constants. The progress starts at 1 on the bar's
     * current maximum.
     */
    public static ProgressSnackbar make(@NonNull View view, @NonNull CharSequence text,
                                        @Duration int duration) {

        ViewGroup parent = findSuitableParent(view);
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View content = inflater.inflate(
                R.layout.progress_snackbar_layout, parent, false);
        final ContentViewCallback contentViewCallback = new ContentViewCallback(content);
        final ProgressSnackbar snackbar = new ProgressSnackbar(parent, content, contentViewCallback);
        snackbar.setDuration(duration);
        snackbar.setText(text);
        snackbar.setProgress(1);

        return snackbar;
    }

    /**
     * Sets the scale for setProgress; for example, max 200 with progress 50 fills a quarter of the
     * bar.
     */
    public ProgressSnackbar setMaxProgressValue(int maxProgressValue) {
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        progressBar.setMax(maxProgressValue);
        return this;
    }

    /**
     * The listener runs on every dismiss call, right after the base class starts hiding the bar,
     * so the action button's dismissal reaches it too.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dissmissOnClickListener != null)
            dissmissOnClickListener.dissmiss();
    }

    public ProgressSnackbar setProgress(int curProgress) {
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        progressBar.setProgress(curProgress);
        return this;
    }

    public ProgressSnackbar setText(@NonNull CharSequence message) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        textView.setText(message);
        return this;
    }

    /**
     * Zeroes the horizontal padding and copies the view's current top and bottom coordinates into
     * its top and bottom padding.
     */
    protected ProgressSnackbar(ViewGroup parent, View content, ContentViewCallback viewCallback) {
        super(parent, content, viewCallback);
        int paddingDefault = getView().getTop();
        getView().setPadding(0, paddingDefault, 0, getView().getBottom());
    }

    /**
     * Making the button visible also brings it into the fade animations. A click runs the caller's
     * listener, if any, and then always dismisses the bar.
     */
    public ProgressSnackbar setAction(@Nullable CharSequence text,
                                      @Nullable final View.OnClickListener listener) {
        final Button actionView = (Button) getView().findViewById(R.id.snackbar_action);
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                ProgressSnackbar.this.dismiss();
            }
        });
        return this;
    }

    public ProgressSnackbar setActionTextColor(ColorStateList colors) {
        final TextView actionView = (TextView) getView().findViewById(R.id.snackbar_action);
        actionView.setTextColor(colors);
        return this;
    }

    public ProgressSnackbar setActionTextColor(@ColorInt int color) {
        final TextView actionView = (TextView) getView().findViewById(R.id.snackbar_action);
        actionView.setTextColor(color);
        return this;
    }


    /**
     * 找到一个合适的父ViewGroup
     */
    private static ViewGroup findSuitableParent(View view) {
        // Walks up through the parents and returns the first CoordinatorLayout or content
        // FrameLayout it meets. Each other FrameLayout passed overwrites fallback, so without
        // either one the outermost such FrameLayout is returned, or null if there was none.
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    fallback = (ViewGroup) view;
                }
            }
            if (view != null) {
                final ViewParent parent = view.getParent();
                // The loop ends when the parent is not a View, at the top of the hierarchy.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        return fallback;
    }

    /**
     * Looks up the three content children once and fades them, in from alpha 0 to 1 and out from 1
     * to 0, with the delay and duration the base class passes.
     */
    private static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {
        private View content;
        private Button mActionView;
        private TextView mMessageView;
        private ProgressBar mProgressBar;

        public ContentViewCallback(View content) {
            this.content = content;
            mActionView = (Button) content.findViewById(R.id.snackbar_action);
            mMessageView = (TextView) content.findViewById(R.id.snackbar_text);
            mProgressBar = (ProgressBar) content.findViewById(R.id.progressBar);
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            ViewCompat.setAlpha(mMessageView, 0f);
            ViewCompat.animate(mMessageView).alpha(1f).setDuration(duration)
                    .setStartDelay(delay).start();

            ViewCompat.setAlpha(mProgressBar, 0f);
            ViewCompat.animate(mProgressBar).alpha(1f).setDuration(duration)
                    .setStartDelay(delay).start();

            // The action button takes part only while visible, which happens once setAction has
            // been called.
            if (mActionView.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(mActionView, 0f);
                ViewCompat.animate(mActionView).alpha(1f).setDuration(duration)
                        .setStartDelay(delay).start();
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            ViewCompat.setAlpha(mMessageView, 1f);
            ViewCompat.animate(mMessageView).alpha(0f).setDuration(duration)
                    .setStartDelay(delay).start();

            ViewCompat.setAlpha(mProgressBar, 1f);
            ViewCompat.animate(mProgressBar).alpha(0f).setDuration(duration)
                    .setStartDelay(delay).start();

            if (mActionView.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(mActionView, 1f);
                ViewCompat.animate(mActionView).alpha(0f).setDuration(duration)
                        .setStartDelay(delay).start();
            }
        }
    }
}
