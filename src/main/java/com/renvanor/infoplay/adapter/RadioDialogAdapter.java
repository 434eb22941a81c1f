/*
 * Backs a selection list of TitleData rows, each with a radio button and a title, plus an optional
 * date line. The filter narrows visibleItems by title substring, ignoring case. selectItem checks
 * the clicked visible row, clears the other visible rows, and may notify the listener with the
 * visible index. setDateRangeEnabled reads the stored zone filter at the moment it is called. If
 * that filter and a row's id are both CUSTOM, the row shows the stored start and end dates.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ZoneSummaryFilter;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.DateUtils;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

public class RadioDialogAdapter extends BaseAdapter implements Filterable {

    public interface RadioClickListener {
        /**
         * The position passed is an index into visibleItems.
         */
        void onItemSelected(int position);
    }


    private LayoutInflater inflater;
    private ArrayList<TitleData> allItems;
    private ArrayList<TitleData> visibleItems;
    private DataFilter filter = new DataFilter();
    private RadioClickListener clickListener;
    /**
     * Both flags start false, so the date line stays hidden and notification happens only at index
     * 2 until the setters are called.
     */
    private boolean showDateRange = false, notifyOnSelect = false;
    private int filterType;

    /**
     * This constructor leaves clickListener null, so the index-2 notification is skipped.
     */
    public RadioDialogAdapter(Context context, ArrayList<TitleData> Items) {
        this.allItems = Items;
        visibleItems = Items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public RadioDialogAdapter(Context context, ArrayList<TitleData> Items, RadioClickListener clickListener) {
        this.allItems = Items;
        visibleItems = Items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = clickListener;
    }

    /**
     * The type Data filter.
     */
    private class DataFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased. The constraint must be non-null, because toString is
            // called on it.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            ArrayList<TitleData> list = allItems;
            int count = list.size();
            final ArrayList<TitleData> nlist = new ArrayList<TitleData>(count);

            for (int i = 0; i < count; i++) {
                if (list.get(i).getTitle().toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Only the visible list is replaced. allItems keeps every item, and both lists hold
            // the same objects.
            visibleItems = (ArrayList<TitleData>) results.values;
            notifyDataSetChanged();
        }

    }


    /**
     * The position is an index into visibleItems. Only visible items are checked or cleared, so
     * items hidden by the filter keep their state. The listener is called at most once per
     * selection.
     */
    private void selectItem(int position, View view) {
        int size = visibleItems.size();
        for (int i = 0; i < size; i++) {
            // Here is how the listener calls resolve. With notifyOnSelect false, the listener
            // fires only when position 2 is chosen. With notifyOnSelect true, a click on position
            // 0 checks item 0, clears the rest, and calls onItemSelected(0).
            if (position == i) {
                visibleItems.get(i).setIsChecked(true);

                if (clickListener != null
                        && i == 2) {
                    clickListener.onItemSelected(position);
                } else if (notifyOnSelect) {
                    clickListener.onItemSelected(position);
                }
            } else {
                visibleItems.get(i).setIsChecked(false);
            }
        }

        // Redraws the rows so the radio buttons match the new flags.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TitleData getItem(int position) {
        return visibleItems.get(position);
    }

    public void setNotifyOnSelect(boolean notifyOnSelect) {
        this.notifyOnSelect = notifyOnSelect;
    }

    /**
     * filterType is a snapshot of the stored zone filter, defaulting to LAST_12_HOUR. Call this
     * before rows are bound, and call it again after the preference changes.
     */
    public void setDateRangeEnabled(boolean dateRangeEnabled) {
        showDateRange = dateRangeEnabled;
        filterType = Prefs.getIntOrDefault(AppController.getResourceString(R.string.dashboard_zone_filter),
                ZoneSummaryFilter.LAST_12_HOUR.getValue());
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final TitleData item = getItem(position);
        ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_filter_dialog, viewGroup,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
            viewHolder.titleView = (CustomTextView) view
                    .findViewById(R.id.text_title);
            viewHolder.dateView = (CustomTextView) view.findViewById(R.id.tv_date);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.radio_button);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (showDateRange) {
            // The date line appears only when both the stored filter and this row's id equal
            // CUSTOM. Item ids must be numeric strings, or parseInt throws.
            if (filterType == ZoneSummaryFilter.CUSTOM.getValue()
                    && Integer.parseInt(item.getId()) == ZoneSummaryFilter.CUSTOM.getValue()) {
                viewHolder.dateView.setVisibility(View.VISIBLE);
                // If no dates are stored, both ends fall back to the current date, so the line
                // reads the same formatted date on both sides of " To ".
                String startDate = Prefs.getStringOrDefault(AppController.getResourceString(R.string.zone_start_date), DateUtils.getCurrentDate());
                String endDate = Prefs.getStringOrDefault(AppController.getResourceString(R.string.zone_end_date), DateUtils.getCurrentDate());
                viewHolder.dateView.setText(DateUtils.formatDate(startDate)
                        + " To " + DateUtils.formatDate(endDate));
            } else {
                // Visibility is set on every path, so a recycled row that showed dates does not
                // keep them.
                viewHolder.dateView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.dateView.setVisibility(View.GONE);
        }

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.radioButton.setChecked(item.getIsChecked());
        // The lambda captures the position at bind time. The row is rebound after each change, so
        // the captured index follows visibleItems.
        viewHolder.rowLayout.setOnClickListener(view1 -> selectItem(position, view1));

        return view;
    }

    /**
     * The type View holder.
     */
    static class ViewHolder {
        /**
         * The radio button.
         */
        RadioButton radioButton;
        /**
         * The title view.
         */
        CustomTextView titleView;
        /**
         * The Row layout.
         */
        LinearLayout rowLayout;
        CustomTextView dateView;

    }
}
