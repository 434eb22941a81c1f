/*
 * Binds a list of Price entries into RecyclerView rows. Each row shows the price group name and
 * the price, prefixed with a euro sign. The constructor reads the wide-layout flag and the
 * orientation from the resources once.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Price;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.List;

public class PriceGroupAdapter extends  RecyclerView.Adapter<PriceGroupAdapter.ItemHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is the caller's list reference, so the caller must notify the adapter after adding or
     * removing entries.
     */
    private List<Price> prices;
    private final boolean isLandscape;
    private boolean isWide;
    private int selectedPosition = -1;
    private boolean flagEnabled = false;

    public PriceGroupAdapter(Context context, List<Price> prices) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.prices = prices;
        isWide = context.getResources().getBoolean(R.bool.is_wide);
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Price price = prices.get(position);

        holder.groupNameView.setText(price.getPriceGroupName());
        // The price text is the euro sign, a space, and then the string conversion of whatever
        // getPrice returns. No rounding or locale formatting happens here.
        holder.priceView.setText("\u20ac " + price.getPrice());

    }

    @Override
    public PriceGroupAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_price_group, parent, false);
        return new ItemHolder(view);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        View container;
        CustomTextView groupNameView, priceView;

        /**
         * The child views are looked up once per holder, so binding only sets text.
         */
        ItemHolder(View item) {
            super(item);
            container = item.findViewById(R.id.container);
            groupNameView = (CustomTextView) item.findViewById(R.id.group_name);
            priceView = (CustomTextView) item.findViewById(R.id.price);
        }
    }
}
