package com.syvolin.car.camera.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.syvolin.carcamerabase.utils.L;

public class AnimUtils {

    private static final int DEFAULT_DURATION = 200;
    /**
     * While this is true, the one-argument show and hide methods change visibility at once and
     * skip the animation.
     */
    public static boolean isScrolling = true;

    /**
     * Hides the given view with an alpha animation. After hiding the view, {@link View#setVisibility(int)} is called with {@link View#GONE} as its parameter.
     *
     * @param view The view to hide.
     */
    public static void hideWithAlpha(final View view) {
        if (isScrolling) {
            view.setVisibility(View.GONE);
        } else {
            hideWithAlpha(view, DEFAULT_DURATION);
        }

    }

    /**
     * Hides the given view with an alpha animation. After hiding the view, {@link View#setVisibility(int)} is called with {@link View#GONE} as its parameter.
     *
     * @param view     The view to hide.
     * @param duration The duration of the animation.
     */
    public static void hideWithAlpha(final View view, int duration) {
        // A view that is already gone gets no second fade.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                L.d("hide onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the view ends up GONE
                // either way. Its alpha is left at 0.
                view.setVisibility(View.GONE);
                L.d("hide onAnimationEnd ");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                L.d("hide onAnimationCancel ");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                L.d("hide onAnimationRepeat ");
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Shows the given view with an alpha animation. Before showing the view, {@link View#setVisibility(int)} is called with {@link View#VISIBLE} as its parameter.
     *
     * @param view The view to show.
     */
    public static void showWithAlpha(final View view) {
        if (isScrolling) {
            view.setVisibility(View.VISIBLE);
        } else {
            showWithAlpha(view, DEFAULT_DURATION);
        }

    }

    /**
     * Shows the given view with an alpha animation. Before showing the view, {@link View#setVisibility(int)} is called with {@link View#VISIBLE} as its parameter.
     *
     * @param view     The view to show.
     * @param duration The duration of the animation.
     */
    public static void showWithAlpha(final View view, int duration) {
        // A view that is already visible is not faded in again, even when its alpha is below 1.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched to VISIBLE only when the fade starts, so during a start
                // delay the view keeps its old visibility.
                view.setVisibility(View.VISIBLE);
                L.d("show onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                L.d("show onAnimationEnd ");
                // Pins the alpha to exactly 1 when the fade finishes.
                view.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                L.d("show onAnimationCancel ");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                L.d("show onAnimationRepeat ");
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}
