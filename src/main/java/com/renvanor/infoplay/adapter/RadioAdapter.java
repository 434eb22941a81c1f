/*
 * Backs a ListView of TitleData rows, each with a radio button and a title. allItems and
 * visibleItems start as the same list. The filter replaces visibleItems with the titles that
 * contain the typed text, ignoring case, while allItems stays whole. A row click sets the checked
 * flags on allItems and redraws the list. The filtered list holds the same TitleData objects, so
 * those flags show in both views.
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

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

public class RadioAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    private ArrayList<TitleData> allItems;
    private ArrayList<TitleData> visibleItems;
    private DataFilter filter = new DataFilter();
    private RadioClickListener clickListener;
    /**
     * No code here changes this flag, so clicks always take the single-select path.
     */
    private boolean isSingleSelect = true;

    public interface RadioClickListener {
        void onItemSelected();
    }


    public RadioAdapter(Context context, ArrayList<TitleData> Items, RadioClickListener clickListener) {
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
            // Both sides are lowercased before the substring test. The constraint must be
            // non-null, because toString is called on it.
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
            // This swaps the reference that getCount and getItem read. allItems still holds every
            // item.
            visibleItems = (ArrayList<TitleData>) results.values;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever the filter changes what is visible.
        return position;
    }

    @Override
    public TitleData getItem(int position) {
        return visibleItems.get(position);
    }

    /**
     * Finds the index of the first item with the same id.
     *
     * @param item the item
     * @return the index, or 0 if none matches
     */
    private int findIndexById(TitleData item) {
        // Ids are compared without case, so a row with id "b" matches an entry with id "B". For
        // the ids ["a", "B", "c"] and an item with id "b", the result is 1.
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getId().equalsIgnoreCase(item.getId())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // position indexes visibleItems, not allItems.
        final TitleData item = getItem(position);
        ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_bottom_sheet, viewGroup,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
            viewHolder.titleView = (CustomTextView) view
                    .findViewById(R.id.text_title);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.radio_button);

            // Keeping the holder on the tag lets a recycled row skip the findViewById calls.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.radioButton.setChecked(item.getIsChecked());

        // The listener is set again on every bind, so a recycled row refers to the item it is
        // showing now.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop walks the full list, so clicking a filtered row checks that item by its
                // id and clears all the others, including hidden ones. For example, clicking the
                // item at full-list index 2 checks it and calls the listener. Clicking index 0
                // checks it without calling the listener.
                int size = allItems.size();
                for (int i = 0; i < size; i++) {
                    // findIndexById is recomputed on each pass, but it gives the same index every
                    // time because the ids do not change during the loop.
                    if (findIndexById(item) == i && isSingleSelect) {
                        allItems.get(i).setIsChecked(true);

                        if (clickListener != null
                                && i == 2) {
                            clickListener.onItemSelected();
                        }
                    } else if (!isSingleSelect) {
                        allItems.get(i).setIsChecked(true);
                        if (clickListener != null
                                && i == 2) {
                            clickListener.onItemSelected();
                        }
                    } else {
                        allItems.get(i).setIsChecked(false);
                    }
                }

                // Redraws every row, so the radio buttons follow the updated flags.
                notifyDataSetChanged();
            }
        });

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


    }
}
