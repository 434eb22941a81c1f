/*
 * Feeds a drag-and-drop list of PageSequence rows, each with a name and a checkbox. The list is
 * handed to the draglistview base adapter, which exposes it as mItemList. Clicking a row toggles
 * its checkbox, saves the new state in Prefs, and updates the item's enabled flag. The Prefs key
 * comes from the PageSequenceEnum constant at the row's current position.
 */
package com.renvanor.infoplay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.PageSequence;
import com.renvanor.infoplay.enums.PageSequenceEnum;
import com.renvanor.infoplay.manager.Prefs;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class ScreenSequenceItemAdapter extends DragItemAdapter<PageSequence, ScreenSequenceItemAdapter.ViewHolder> {

    private int itemLayoutRes;
    private int dragHandleId;
    private boolean dragOnLongPress;
    private Activity activity;

    public ScreenSequenceItemAdapter(Activity activity, ArrayList<PageSequence> list, int layoutId, int grabHandleId,
            boolean dragOnLongPress) {
        itemLayoutRes = layoutId;
        this.dragHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.activity = activity;
        // The base class keeps this list as mItemList, and every method below reads it.
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Rows are identified by page id rather than position, so page ids must be distinct for
        // drag tracking to follow the right row.
        return mItemList.get(position).getPageId();
    }

    public boolean isItemEnabled(int position) {
        return mItemList.get(position).isEnable();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        String page_name = mItemList.get(position).getPageName();
        long page_id = mItemList.get(position).getPageId();
        boolean page_selected = mItemList.get(position).isEnable();


        holder.nameView.setText(page_name);
        holder.mGrabView.setTag(page_name);
        holder.checkBox.setChecked(page_selected);
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;

        public ViewHolder(final View itemView) {
            // Passes the handle view id and the long-press flag so the base holder can set up how
            // a drag starts.
            super(itemView, dragHandleId, dragOnLongPress);
            nameView = (TextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

        }

        @Override
        public void onItemClicked(View v) {
            // The checkbox is flipped by hand, so its new state is read back below for saving.
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
            if(cb.isChecked()){
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }

            // The row's current position, which a drag changes without binding the row again
            int position = getAdapterPosition();
            // The key depends on position, not page id. For example, after the page for the second
            // enum constant is dragged to the top, a click on it writes the first constant's key.
            // The position must also be below the number of enum constants.
            Prefs.putBoolean(activity.getResources().getString(PageSequenceEnum.values()[position].getDescriptionRes()), cb.isChecked());

            mItemList.get(position).setEnable(cb.isChecked());

        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Returning true consumes the long click.
            return true;
        }
    }

}
