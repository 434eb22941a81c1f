package com.renvanor.infoplay.zone.summary;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sweeps a Circle's angle from 0 up to the given angle over the animation's duration, so each new
 * zone fills its ring again from the top.
 */
public class CircleAngleAnimation extends Animation {

    private final Circle circle;
    private final float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        this.circle = circle;
        this.newAngle = newAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        circle.setAngle(newAngle * interpolatedTime);
    }
}
