/*
 * Stand-in for com.codetail's RevealFrameLayout (the circular reveal back-port), which no registry
 * serves. The back-port clips its children for the reveal on old Android versions; from API 21 the
 * platform reveal does that, so this is a plain FrameLayout that layouts can name.
 */
package com.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
