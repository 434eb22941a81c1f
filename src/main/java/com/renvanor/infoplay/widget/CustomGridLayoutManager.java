/*
 * Vertical grid layout manager that pads both sides so an item of itemWidth sits centered in a
 * container of containerWidth, and whose vertical scrolling can be switched off.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;
    private int containerWidth;
    private int itemWidth;

    public CustomGridLayoutManager(Context context, int spanCount, int containerWidth,
                                   int itemWidth) {
        super(context, spanCount);
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
    }

    @Override
    public int findFirstVisibleItemPosition() {
        return super.findFirstVisibleItemPosition();
    }

    /**
     * Replaces the RecyclerView's own padding with half the leftover width. For example, a
     * container of 1080 and an item of 300 give round(540 - 150) = 390 on each side. An item wider
     * than the container gives a negative value.
     */
    @Override
    public int getPaddingLeft() {
        return Math.round(containerWidth / 2.0f - itemWidth / 2.0f);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Scrolls only when the flag is set and the grid itself scrolls vertically.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
