/*
 * Draws a progress ring in the view's top-left square as two stroked circles: a translucent white
 * track all the way round, and an opaque white arc whose sweep matches the clamped progress.
 * setProgress stores the value and invalidates, so the next onDraw repaints the arc. Both paints
 * use the same stroke width, and onDraw reads it from the track paint to inset the oval.
 */
package com.renvanor.infoplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100. The Dashboard animates
 * the "progress" property to show the time left on the current page.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, so the ring has the same thickness on any screen; at
        // density 2 this is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half of it keeps the whole
        // ring inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        // Starting at -90 degrees puts the start at twelve o'clock. Progress 25 gives a sweep of
        // 360 * 25 / 100 = 90 degrees, a quarter ring that ends at three o'clock.
        canvas.drawArc(rect, -90, 360f * progress / MAX, false, progressPaint);
    }
}
