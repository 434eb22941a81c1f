/*
 * Shows a list of BookingFields in a RecyclerView as rows with one label each and forwards row
 * taps to an optional listener. The adapter keeps whichever list was passed in or last given to
 * setItems and redraws every row when that list is replaced. The ViewHolder asks the adapter for
 * the tapped row's position at click time.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.BookingFields;

import java.util.ArrayList;

public class BookingFieldsAdapter
        extends RecyclerView.Adapter<BookingFieldsAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list appear only after a notify call.
     */
    private ArrayList<BookingFields> items;
    private LayoutInflater inflater;
    private BookingFieldClickListener clickListener;


    public BookingFieldsAdapter(Context context, ArrayList<BookingFields> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public interface BookingFieldClickListener {
        public void onItemClick(View view, int position);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fields_cardview, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(BookingFieldClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Replaces the whole list and redraws every row, without item-level animations.
     */
    public void setItems(ArrayList<BookingFields> filledItems) {
        this.items = filledItems;
        notifyDataSetChanged();
    }

    // binds the data to the view holder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookingFields field = items.get(position);
        holder.nameView.setText(field.getName());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.label);
            // The whole row is the click target, not only the label.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set. The position may be
            // RecyclerView.NO_POSITION if the row is being removed or the data was just reset.
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
