/*
 * EditText that, when inflated from XML, loads the typeface named by the first CustomFontView
 * attribute from the assets font folder through FontCache.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.renvanor.infoplay.R;

public class CustomEditText extends AppCompatEditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	/**
	 * Does nothing in the editor preview or without attributes. The attribute gives a file name
	 * that is prefixed with "font/" to form the asset path. The TypedArray is recycled after
	 * reading.
	 */
	private void applyFont(AttributeSet attrs) {
		if (isInEditMode() || attrs == null)
			return;
		TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontView);
		String customFont = values.getString(0);
		if (customFont != null) {
			Typeface customfont = FontCache.getTypeface(getContext(), "font/" + customFont);
			setTypeface(customfont);
		}
		values.recycle();
	}
}
