/*
 * Stand-in for com.codetail's SupportAnimator (the circular reveal back-port), which no registry
 * serves. On API 21 and later the platform has the circular reveal, so this wraps the
 * android.animation.Animator that android.view.ViewAnimationUtils makes and reports its events to
 * the listeners.
 */
package com.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

public class SupportAnimator {

    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }

    public interface AnimatorListener {

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    /** A listener that overrides only the events it needs. */
    public abstract static class SimpleAnimatorListener implements AnimatorListener {

        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onAnimationEnd() {
        }

        @Override
        public void onAnimationCancel() {
        }

        @Override
        public void onAnimationRepeat() {
        }
    }
}
