/*
 * Shows zone cards with a code, a description and a selection indicator, and reports taps by
 * adapter position to a ZoneClickI listener. Selection lives in each ZoneSummaryData's selected
 * flag, which onBindViewHolder reads to show or hide the indicator. A tap does not select by
 * itself: the caller must call selectZone, which rewrites every flag and redraws the list.
 * setZones swaps in a new list by reference.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.ZoneSummaryData;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.List;

public class ZoneSummaryAdapter extends RecyclerView.Adapter<ZoneSummaryAdapter.ItemHolder> {
    private LayoutInflater inflater;
    private List<ZoneSummaryData> zones;
    private Context context;
    private ZoneClickI clickListener;
    private int selectedPosition = 0;

    public interface ZoneClickI {
        void onZoneClicked(int position);
    }

    public ZoneSummaryAdapter(Context context, List<ZoneSummaryData> zones, ZoneClickI clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.zones = zones;
        this.clickListener = clickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView view = (CardView) inflater.inflate(R.layout.zone_summary_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Keeps this holder out of the recycled pool, so a row scrolled back into view is bound to
        // a freshly created holder.
        holder.setIsRecyclable(false);
        holder.codeText.setText(zones.get(position).getZoneCode());
        holder.codeText.setVisibility(View.VISIBLE);

        holder.descriptionText.setText(zones.get(position).getZoneDescription());
        holder.descriptionText.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE, so every card keeps the same layout whether or not it is
        // selected.
        holder.selectedIndicator.setVisibility(zones.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView codeText;
        CustomTextView descriptionText;
        View selectedIndicator;

        private ItemHolder(CardView view) {
            super(view);

            view.setOnClickListener(this);

            codeText = view.findViewById(R.id.zone_code_txt);
            descriptionText = view.findViewById(R.id.zone_name_txt);
            selectedIndicator = view.findViewById(R.id.selected_indicator);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION during layout changes, and it is
            // passed to the listener unchecked.
            ZoneSummaryAdapter.this.clickListener.onZoneClicked(getAdapterPosition());
        }
    }

    /**
     * Sets only the flag at position and clears all others. A position outside the list, such as
     * -1, clears every flag.
     */
    public void selectZone(int position) {
        for (int i = 0; i < zones.size(); i++) {
            if (i == position) {
                zones.get(i).setSelected(true);
            } else {
                zones.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setZones(List<ZoneSummaryData> zones) {
        // The new list is held by reference, and the caller's later changes are shown after a
        // notify.
        this.zones = zones;
        notifyDataSetChanged();
    }

}
