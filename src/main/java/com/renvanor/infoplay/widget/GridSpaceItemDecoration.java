/*
 * Adds spacing between grid items. Horizontal space is split per column so that each gap between
 * columns is totalSpace, and verticalSpacing separates rows. includeEdge decides whether the outer
 * edges also get space.
 */
package com.renvanor.infoplay.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;
    private int totalSpace;
    private boolean includeEdge;
    private int spanCount;

    /**
     * Single-column, no-edge setup: column is always 0, so left and right are both 0, and only
     * rows after the first get a top offset until setSpanCount changes this.
     */
    public GridSpaceItemDecoration(int verticalSpacing, int totalSpace) {
        this.verticalSpacing = verticalSpacing;
        this.totalSpace = totalSpace;
        this.includeEdge = false;
        spanCount = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes each item takes one span and items fill columns left to right in adapter order.
        // spanCount must match the layout manager's span count.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and totalSpace 30: the columns get left/right values of
            // 30/10, 20/20 and 10/30. The outer edges are 30, and each gap between columns is 10 +
            // 20 = 30.
            outRect.left = totalSpace - column * totalSpace / spanCount; // totalSpace - column * ((1f / spanCount) * totalSpace)
            outRect.right = (column + 1) * totalSpace / spanCount; // (column + 1) * ((1f / spanCount) * totalSpace)

            // Only the first row gets space above it; every row gets verticalSpacing below it.
            if (position < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // Same example without edges: 0/20, 10/10 and 20/0. The outer edges get nothing, and
            // each gap is still 30. Multiplying before dividing keeps integer truncation small.
            outRect.left = column * totalSpace / spanCount; // column * ((1f / spanCount) * totalSpace)
            outRect.right = totalSpace - (column + 1) * totalSpace / spanCount; // totalSpace - (column + 1) * ((1f /	spanCount) * totalSpace)
            // Rows after the first get verticalSpacing above them, so that spacing appears only
            // between rows.
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }

    /**
     * Call this when the grid's span count changes; otherwise columns and the first row are
     * computed with the old count.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Full constructor. With includeEdge true, the outer left, right, top and bottom edges also
     * get spacing.
     */
    public GridSpaceItemDecoration(int verticalSpacing, int totalSpace, boolean includeEdge,
                                   int spanCount) {
        this.verticalSpacing = verticalSpacing;
        this.totalSpace = totalSpace;
        this.includeEdge = includeEdge;
        this.spanCount = spanCount;
    }
}
