/*
 * Draws a circular progress ring. A light grey full-circle track is drawn first, then an arc whose
 * four quarters each use their own color. setProgress turns a percentage into degrees and calls
 * invalidate, and onDraw then chooses the branch for the quarter the degree value falls in. The
 * four arc colors are the same four colors that UpdateDialogActivity uses for its percentage text.
 */
package com.renvanor.infoplay.ota;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DeterminateRoundBar extends View {
    private Paint textPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint secondQuarterPaint;
    private Paint thirdQuarterPaint;
    private Paint fourthQuarterPaint;
    /**
     * Stored in degrees from 0 to 360, not in percent; setProgress does the conversion.
     */
    private int progress = 0;


    /**
     * The two-argument constructor is the one the layout inflater calls when this view is declared
     * in XML.
     */
    public DeterminateRoundBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initPaints();
    }

    public void initPaints() {

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(22);
        textPaint.setStyle(Paint.Style.FILL);


        // All four arc paints and the track use STROKE with a width of 10, so the ring they draw
        // is 10 px thick.
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#2ecc71"));
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(10);
        progressPaint.setStyle(Paint.Style.STROKE);

        secondQuarterPaint = new Paint();
        secondQuarterPaint.setStyle(Paint.Style.STROKE);
        secondQuarterPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        secondQuarterPaint.setStrokeWidth(10);
        secondQuarterPaint.setColor(Color.parseColor("#c0392b"));


        thirdQuarterPaint = new Paint();
        thirdQuarterPaint.setStyle(Paint.Style.STROKE);
        thirdQuarterPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        thirdQuarterPaint.setStrokeWidth(10);
        thirdQuarterPaint.setColor(Color.parseColor("#3498db"));

        fourthQuarterPaint = new Paint();
        fourthQuarterPaint.setStyle(Paint.Style.STROKE);
        fourthQuarterPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fourthQuarterPaint.setStrokeWidth(10);
        fourthQuarterPaint.setColor(Color.parseColor("#f1c40f"));

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(10);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
    }

    public void setProgress(int progress) {
        // Multiplying before dividing keeps integer precision: 50 becomes 180, and 33 becomes
        // 11880 / 100 = 118 degrees, with the fraction dropped.
        this.progress = (progress * 360) / 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF inner = new RectF();
        // Insetting by 10 px keeps the 10-px stroke, which is centred on the oval's edge, from
        // being clipped at the view's bounds.
        inner.set(10, 10, getWidth() - 10, getHeight() - 10);
        // On Android's canvas, angle 0 is the 3 o'clock position and positive sweeps run
        // clockwise, so the ring fills clockwise from the right.
        canvas.drawArc(inner, 0, 360, false, trackPaint);

        // Example: setProgress(55) stores 198, which lands in the 180–270 branch, so the first
        // color fills 0–90, the second fills 90–180, and the third sweeps 18 degrees from 180. A
        // value above 360 matches no branch, so only the track is drawn.
        if (progress <= 90) {
            canvas.drawArc(inner, 0, progress, false, progressPaint);
        } else if (progress <= 180) {
            canvas.drawArc(inner, 0, 90, false, progressPaint);
            canvas.drawArc(inner, 90, progress - 90, false, secondQuarterPaint);
        } else if (progress <= 270) {
            canvas.drawArc(inner, 0, 90, false, progressPaint);
            canvas.drawArc(inner, 90, 90, false, secondQuarterPaint);
            canvas.drawArc(inner, 180, progress - 180, false, thirdQuarterPaint);

        } else if (progress <= 360) {
            canvas.drawArc(inner, 0, 90, false, progressPaint);
            canvas.drawArc(inner, 90, 90, false, secondQuarterPaint);
            canvas.drawArc(inner, 180, 90, false, thirdQuarterPaint);
            canvas.drawArc(inner, 270, progress - 270, false, fourthQuarterPaint);
        }

    }


}
