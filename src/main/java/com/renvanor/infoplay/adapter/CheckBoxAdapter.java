/*
 * Backs a ListView of titled check boxes that can be narrowed by a text filter and checked one at
 * a time or all at once. The check state lives on the TitleData objects themselves, and the
 * filtered list holds the same objects as the full list. A box checked while the list is filtered
 * therefore stays checked when the filter is cleared. Each tap updates the item, records a place
 * selection through InfoTypeDataManager when icons are shown, and then calls the owner's
 * CheckChangeListener.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

public class CheckBoxAdapter
		extends BaseAdapter
		implements Filterable {

	private CheckChangeListener listener;
	private boolean showIcons;

	private ArrayList<TitleData> allItems;
	/**
	 * Starts out as the very same list as allItems and is replaced by a new list on each filter
	 * run.
	 */
	private ArrayList<TitleData> filteredItems;

	private LayoutInflater inflater;
	private DataFilter filter = new DataFilter();
	private Context context;

	private static class ViewHolder {
		LinearLayout container;
		CustomTextView titleView;
		CheckBox checkBox;
	}

	/**
	 * Clears only the items that pass the current filter; hidden items keep their state.
	 */
	public void uncheckAll() {
		for (int i = 0; i < filteredItems.size(); i++) {
			filteredItems.get(i).setIsChecked(false);
		}
		notifyDataSetChanged();
	}

	public CheckBoxAdapter(Context context, ArrayList<TitleData> items, boolean showIcons, CheckChangeListener listener) {
		this.allItems = items;
		// Both fields point at the caller's list until the first filter result arrives.
		this.filteredItems = items;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showIcons = showIcons;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.filteredItems.size();
	}

	@Override
	public TitleData getItem(int position) {
		return (TitleData) this.filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		return this.filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TitleData item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.listitem_checkbox, parent, false);

			holder = new ViewHolder();
			holder.container = convertView.findViewById(R.id.container);
			holder.titleView = convertView.findViewById(R.id.title);
			holder.checkBox = convertView.findViewById(R.id.checkbox);

			// Initial setup
			convertView.setTag(holder);
		} else {
			// Recycle existing view
			holder = (ViewHolder) convertView.getTag();
		}

		// Update the view
		holder.titleView.setText(item.getTitle());

		// With icons on, dressing-room places and other places get different leading drawables
		// with 10 px padding. With icons off, no drawable is set here.
		if (this.showIcons) {
			if (item.getIsDressRoom()) {
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dressroomplace, 0, 0, 0);
			} else {
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_place, 0, 0, 0);
			}

			holder.titleView.setCompoundDrawablePadding(10);
		}

		// Set on every bind, because a recycled row still shows the previous item's state.
		holder.checkBox.setChecked(item.getIsChecked());

		final ViewHolder holderRef = holder;
		// The click listener is set again on each bind so that it captures this row's item and
		// position. The owner's listener must be non-null, since it is called on every tap.
		holder.container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Update the entity data
				holderRef.checkBox.setChecked(!holderRef.checkBox.isChecked());
				// The box is toggled first, and its new state is then copied into the item so that
				// view and entity agree.
				filteredItems.get(position).setIsChecked(holderRef.checkBox.isChecked());

				if (showIcons) {
					InfoTypeDataManager.getInstance(context).updatePlaceSelection(item);
				}
				// Send update to owner
				listener.onCheckChanged();
			}
		});

		return convertView;
	}

	public ArrayList<TitleData> getAllItems() {
		return this.allItems;
	}


	/**
	 * Like uncheckAll, this affects only the items matching the current filter.
	 */
	public void checkAll() {
		for (int i = 0; i < filteredItems.size(); i++) {
			filteredItems.get(i).setIsChecked(true);
		}
		notifyDataSetChanged();
	}

	private class DataFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on a worker thread. Matching is a case-insensitive substring test on the title:
			// "ga" matches both "Garden" and "Stage", and an empty constraint keeps every item.
			constraint = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();
			ArrayList<TitleData> objects = allItems;
			int count = objects.size();

			ArrayList<TitleData> newFilteredItems = new ArrayList<TitleData>(count);

			for (int i = 0; i < count; i++) {
				String filterableString = objects.get(i).getTitle();

				if (filterableString.toLowerCase().contains(constraint)) {
					newFilteredItems.add(objects.get(i));
				}
			}

			result.values = newFilteredItems;
			result.count = newFilteredItems.size();

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and swaps in the new list, so getCount and getItem follow the
			// filter from here on.
			filteredItems = (ArrayList<TitleData>) results.values;
			notifyDataSetChanged();
		}
	}

	public interface CheckChangeListener {
		public void onCheckChanged();
	}
}
