/*
 * Stand-in for com.codetail's ViewAnimationUtils (the circular reveal back-port), which no registry
 * serves: hands the reveal on to the platform's android.view.ViewAnimationUtils (API 21+).
 */
package com.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
