/*
 * Backs a ListView of theme choices. Each TitleData row shows a title, a radio button, a colour
 * swatch and a divider, all chosen from the row's numeric theme id. allItems and visibleItems
 * start as the same list. The filter replaces visibleItems with the titles that contain the typed
 * text, ignoring case. A row click checks the clicked visible item, clears the other visible ones,
 * and redraws the list.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    private ArrayList<TitleData> allItems;
    /**
     * After filtering this is a new list holding the same TitleData objects as allItems, so
     * checked flags set here also show in the full list.
     */
    private ArrayList<TitleData> visibleItems;
    private DataFilter filter = new DataFilter();
    private RadioClickListener clickListener;

    public interface RadioClickListener {
        void onItemSelected();
    }


    public ThemeAdapter(Context context, ArrayList<TitleData> Items) {
        this.allItems = Items;
        visibleItems = Items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Swaps the list that getCount, getItem and the click handler use.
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
        // Ids equal positions, so they shift when the filter changes.
        return position;
    }

    @Override
    public TitleData getItem(int position) {
        return visibleItems.get(position);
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
            view = inflater.inflate(R.layout.item_theme_sheet, viewGroup,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.rowLayout = view.findViewById(R.id.row_layout);
            viewHolder.titleView = (CustomTextView) view
                    .findViewById(R.id.text_title);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.radio_button);

            // The swatch and divider are looked up once and reused when the row is recycled.
            viewHolder.colorView = view.findViewById(R.id.color);
            viewHolder.divider = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.radioButton.setChecked(item.getIsChecked());
        // Item ids must be numeric strings, or parseInt throws.
        int themeId = Integer.parseInt(item.getId());
        // Both Regal Blue variants share the blue swatch and hide the divider. Teal uses
        // INVISIBLE, which hides the divider but keeps its space. A theme id matching none of
        // these branches leaves whatever swatch and divider a recycled row last had.
        if (themeId == ThemeOptions.Theme_Regal_Blue_Dark.getValue() || themeId == ThemeOptions.Theme_Regal_Blue_Light.getValue()) {
            viewHolder.colorView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.blueBottom));
            viewHolder.divider.setVisibility(View.GONE);
        } else if (themeId == ThemeOptions.Theme_Martinique_Light.getValue()) {
            viewHolder.colorView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.dusk));
            viewHolder.divider.setVisibility(View.GONE);
        } else if (themeId == ThemeOptions.Theme_Teal_Light.getValue()) {
            viewHolder.colorView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.sea_green));
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        // The listener is rebuilt on each bind and captures this bind's position, which indexes
        // visibleItems.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = visibleItems.size();
                for (int i = 0; i < size; i++) {
                    // Only visible items are touched, so items hidden by the filter keep their
                    // checked state. For the visible titles [A, B, C], a click on B checks B and
                    // clears A and C.
                    if (position == i) {
                        visibleItems.get(i).setIsChecked(true);

                        if (clickListener != null
                                && i == 2) {
                            clickListener.onItemSelected();
                        }
                    } else {
                        visibleItems.get(i).setIsChecked(false);
                    }
                }

                // Redraws the rows so the radio buttons follow the new flags.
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
        View rowLayout;

        /**
         * The background colour of this view marks the theme.
         */
        View colorView;

        /**
         * Its visibility depends on the theme, as set in getView.
         */
        View divider;


    }
}
