/*
 * Stand-in for cooltechworks' ShimmerRecyclerView, which no registry serves: a RecyclerView that,
 * while its data loads, shows rows of shimmering placeholders (Facebook's ShimmerFrameLayout, served)
 * in place of its own adapter, and puts that adapter back when the data is there.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

public class ShimmerRecyclerView extends RecyclerView {

    /** Placeholder rows shown; a grid shows this many rows of setGridChildCount items. */
    private static final int PLACEHOLDER_ROWS = 6;
    private static final int PLACEHOLDER_SIZE_DP = 72;

    private final PlaceholderAdapter placeholderAdapter = new PlaceholderAdapter();
    private Adapter actualAdapter;
    private int gridChildCount = 1;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        actualAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void showShimmerAdapter() {
        super.setAdapter(placeholderAdapter);
    }

    public void hideShimmerAdapter() {
        if (getAdapter() == placeholderAdapter) {
            super.setAdapter(actualAdapter);
        }
    }

    /** The number of placeholders per row, matching the columns of the grid this list lays out. */
    public void setGridChildCount(int count) {
        gridChildCount = Math.max(1, count);
        placeholderAdapter.notifyDataSetChanged();
    }

    private class PlaceholderAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = (int) (PLACEHOLDER_SIZE_DP * getResources().getDisplayMetrics().density);
            int margin = size / 9;
            LayoutManager manager = getLayoutManager();
            boolean horizontal = manager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
            LayoutParams params = horizontal
                    ? new LayoutParams(size * 2, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            params.setMargins(margin, margin, margin, margin);

            ShimmerFrameLayout shimmer = new ShimmerFrameLayout(parent.getContext());
            shimmer.setLayoutParams(params);
            View block = new View(parent.getContext());
            block.setBackgroundColor(Color.LTGRAY);
            shimmer.addView(block, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(shimmer) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS * gridChildCount;
        }
    }
}
