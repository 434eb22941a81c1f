package com.renvanor.infoplay.zone.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring for one zone: a grey track, and over it an arc for the places still available out of the
 * maximum. The arc is drawn up to the current angle, which CircleAngleAnimation moves from 0 to
 * 360, so the ring fills to its share as it animates.
 */
public class Circle extends View {

    private static final float STROKE_DP = 12;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle;
    private int available;
    private int max;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    /**
     * Available may be negative when a zone is over its maximum; the arc is then empty. A maximum of
     * 0 also gives an empty arc.
     */
    public void setValues(int available, int max) {
        this.available = available;
        this.max = max;
        invalidate();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * The share of the ring the arc covers at a full 360 degree angle, from 0 to 1.
     */
    float getFraction() {
        if (max <= 0 || available <= 0)
            return 0f;
        return Math.min(1f, (float) available / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        canvas.drawArc(rect, -90, angle * getFraction(), false, arcPaint);
    }
}
