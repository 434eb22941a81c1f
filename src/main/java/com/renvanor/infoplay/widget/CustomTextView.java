/*
 * TextView that, when inflated from XML, loads the typeface named by the first CustomFontView
 * attribute from the assets font folder through FontCache.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvanor.infoplay.R;

public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	/**
	 * Returns early in the layout editor preview or when no attributes exist. The attribute value
	 * is a file name, and "font/" is put in front of it to find the asset. The TypedArray is
	 * recycled at the end.
	 */
	private void applyFont(AttributeSet attrs) {
		if (isInEditMode() || attrs == null)
			return;
		TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontView);
		String customFont = values.getString(0);
		if (customFont != null) {
			if (!isInEditMode()) {
				Typeface customfont = FontCache.getTypeface(getContext(), "font/" + customFont);
				setTypeface(customfont);
			}
		}
		values.recycle();
	}
}
