/*
 * Spinner adapter that shows the title of each TitleData item. Dropdown rows use the layout given
 * to the constructor, and the selected item uses a separate single-TextView layout. Both views are
 * inflated fresh on every call instead of reusing convertView.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.List;

public class CustomFieldAdapter extends ArrayAdapter<TitleData> {

	private int layoutResource;
	private LayoutInflater inflater;

	public CustomFieldAdapter(Context context, int layoutResource, List<TitleData> items) {
		super(context, layoutResource, items);
		this.layoutResource = layoutResource;
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		return count;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Inflate the dropdown row
		View view = this.inflater.inflate(this.layoutResource, null);

		// Set the text
		CustomTextView text = view.findViewById(R.id.value);
		// The layout passed to the constructor must contain a CustomTextView with id value and a
		// view with id divider.
		text.setText(getItem(position).getTitle());

		// Hide divider of the last item
		if (position == getCount() - 1) {
			// Every row is newly inflated, so a divider hidden on the last row never carries over
			// to rows that are drawn later.
			view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		// Inflate the selected item view
		TextView view = (TextView) this.inflater.inflate(R.layout.textview_spinneritem, null);
		view.setText(getItem(position).getTitle());
		return view;
	}
}
