package com.renvanor.infoplay.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * The card the splash screen reveals its background from. It is a plain CardView under the app's
 * own name, so the splash layout can name it.
 */
public class CardViewPlus extends CardView {

    public CardViewPlus(Context context) {
        super(context);
    }

    public CardViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
