/*
 * Linear layout manager with centering side padding, switchable vertical scrolling, no predictive
 * animations, and a layout pass that survives index errors.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

    private final int containerWidth, itemWidth;
    private boolean scrollEnabled = true;

    public CustomLayoutManager(Context context, int orientation, int containerWidth,
                               int itemWidth) {
        super(context, orientation, false);
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Only vertical scrolling is gated. With a horizontal orientation super already returns false,
     * so the flag has no effect.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException thrown during layout is caught and printed, so that layout
        // pass ends without a crash.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false tells RecyclerView not to run predictive item animations for this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public int findFirstVisibleItemPosition() {
        return super.findFirstVisibleItemPosition();
    }

    /**
     * Same centering rule as the grid version: a container of 720 and an item of 200 give
     * round(360 - 100) = 260 on each side.
     */
    @Override
    public int getPaddingLeft() {
        return Math.round(containerWidth / 2.0f - itemWidth / 2.0f);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }
}
