/*
 * Shows a list of strings in a RecyclerView, one row per string, and shows "--" for any string
 * that is blank after trimming. On tablets each row also gets a text appearance matched to the
 * stored font size preference. That appearance is worked out once in the constructor and then read
 * by each holder as it is created.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.TextSize;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.List;

public class LockerAdapter extends RecyclerView.Adapter<LockerAdapter.ItemHolder> {
    /**
     * The Inflater.
     */
    private LayoutInflater inflater;
    /**
     * The style is fixed when the adapter is built, so if the font size preference changes later,
     * rows keep the old style until a new adapter is created.
     */
    private int textSizeSetting, textStyleRes;

    /**
     * The Items.
     */
    private List<String> items;

    /**
     * Instantiates a new Locker adapter.
     *
     * @param context  the context
     * @param listItem the list item
     */
    public LockerAdapter(Context context, List<String> listItem) {
        this.inflater = LayoutInflater.from(context);
        this.items = listItem;
        // The stored size defaults to MEDIUM when nothing is saved. Any value other than MEDIUM or
        // LARGE falls through to the smallest style.
        textSizeSetting = Prefs.getIntOrDefault(context.getResources().getString(R.string.font_size), TextSize.MEDIUM.getValue());
        if (textSizeSetting == TextSize.MEDIUM.getValue()) {
            textStyleRes = R.style.medium_7x4_12;
        } else if (textSizeSetting == TextSize.LARGE.getValue()) {
            textStyleRes = R.style.medium_7x4_13;

        } else {
            textStyleRes = R.style.medium_7x4_11;
        }
    }

    @Override
    public LockerAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_locker_number, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LockerAdapter.ItemHolder holder, int position) {
        // Trimming makes a string such as "   " count as blank, so it shows "--". Each item must
        // be non-null, because trim is called on it.
        if (items.get(position).trim().length() > 0) {
            holder.textView.setText(items.get(position));
        } else {
            holder.textView.setText("--");
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        CustomTextView textView;

        ItemHolder(View itemView) {
            super(itemView);
            textView = (CustomTextView) itemView.findViewById(R.id.textview);
            // The appearance is applied only on tablets. On other devices the style from the
            // layout stays.
            if (Utility.isTablet()) {
                TextViewCompat.setTextAppearance(textView, textStyleRes);
            }
        }
    }
}
