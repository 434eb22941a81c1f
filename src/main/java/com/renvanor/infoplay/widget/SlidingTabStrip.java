/*
 * Paints a selection bar under a row of tab views that LinearLayout lays out. The owner passes in
 * the selected position and the scroll offset through updateIndicator. The bar takes its colour
 * from a colorizer or from a cycling array, whichever was set last. onDraw interpolates the bar's
 * edges and colour between the selected tab and the next one by that offset.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside {@link SlidingTabLayout}. Under the selected tab it draws an indicator
 * bar; while the pager scrolls, the bar slides toward the next tab and its colour blends into the
 * next tab's colour.
 */
class SlidingTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    /**
     * When not null, this takes the place of indicatorColors; setSelectedIndicatorColors clears
     * it.
     */
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int[] indicatorColors = {Color.rgb(0x33, 0xB5, 0xE5)};
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this the indicator would never be painted.
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Tab i takes colour i modulo the number of colours. A colorizer, once set, is used instead.
     */
    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void updateIndicator(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int getIndicatorColor(int position) {
        if (customTabColorizer != null)
            return customTabColorizer.getIndicatorColor(position);
        // With three colours, tab 4 takes the colour at index 1.
        return indicatorColors[position % indicatorColors.length];
    }

    /**
     * Mixes each RGB channel linearly and drops alpha. For example, ratio 0.25 from red 200 to red
     * 40 gives 200 * 0.75 + 40 * 0.25 = 160.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        return Color.rgb((int) (Color.red(from) * inverse + Color.red(to) * ratio),
                (int) (Color.green(from) * inverse + Color.green(to) * ratio),
                (int) (Color.blue(from) * inverse + Color.blue(to) * ratio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs, or with a position past the last tab, nothing is drawn rather than reading
        // a child that does not exist.
        if (getChildCount() == 0 || selectedPosition >= getChildCount())
            return;
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        int color = getIndicatorColor(selectedPosition);
        // The last tab has no next tab, so the bar stays under it. Between tabs at left 0 and left
        // 100, offset 0.5 puts the left edge at 50.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            color = blend(color, getIndicatorColor(selectedPosition + 1), selectionOffset);
        }
        indicatorPaint.setColor(color);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
