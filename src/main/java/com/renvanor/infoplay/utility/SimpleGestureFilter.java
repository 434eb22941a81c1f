package com.renvanor.infoplay.utility;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Detect simple gestures (fling left, right, up or down) and discard all other
 * complex gestures for further processing by the View or Activity.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    /**
     * Variable that holds the minimum recognized gesture distance.
     */
    private int minDistance = 10;

    /**
     * Variable that holds the maximum recognized gesture distance.
     */
    private int maxDistance = 1550;

    /**
     * Variable that holds the minimum recognized gesture velocity.
     */
    private int minVelocity = 50;

    /**
     * Integer member holding the filter mode.
     */
    private int mode = 2;

    /**
     * Boolean member holding the enabled state of gesture recognition.
     */
    private boolean enabled = true;

    /**
     * GestureDetector that delegates the actions.
     */
    private GestureDetector detector;

    /**
     * Listener for listening the gestures.
     */
    private SimpleGestureListener listener;

    /**
     * Activity where the gesture listening is required.
     */
    private Activity activity;

    /**
     * Boolean flag if tap gesture is pending during up action.
     */
    private boolean singleTapPending = false;

    /**
     * Public constructor for initializing the member variables.
     *
     * @param activity An activity passed to GestureDetector.
     * @param listener the SimpleGestureListener that actually listens for fling
     *                 events.
     */
    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
        this.activity = activity;
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    /**
     * Listener for the recognized swipes and double taps.
     */
    @SuppressWarnings("WeakerAccess")
    public interface SimpleGestureListener {
        void onSwipe(int direction);
        void onDoubleTap();
    }

    public void filterTouch(MotionEvent event) {
        if (!enabled) {
            return;
        }
        boolean didProcess = detector.onTouchEvent(event);
        if (mode == 1) {
            // Cancel the event for the views behind.
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (mode == 2) {
            if (event.getAction() == -13) {
                // A single tap dispatched by onSingleTapConfirmed is turned
                // into an UP action.
                event.setAction(MotionEvent.ACTION_UP);
            } else if (didProcess) {
                // "Swallow" the event with ACTION_CANCEL if it has already been
                // processed by gesture detector.
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (singleTapPending) {
                // Simulate the down event again after a pending single tap.
                event.setAction(MotionEvent.ACTION_DOWN);
                singleTapPending = false;
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    /**
     * Override the onFling from SimpleOnGestureListener so we can get all
     * gesture events when they happen.
     */
    @Override
    public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX,
                           float velocityY) {

        boolean result = false;
        float diffX = Math.abs(start.getX() - finish.getX());
        float diffY = Math.abs(start.getY() - finish.getY());

        if (diffX > maxDistance || diffY > maxDistance) {
            return result;
        } else if (Math.abs(velocityY) > minVelocity && diffY > minDistance && diffY >= diffX) {
            if (start.getY() > finish.getY()) {
                listener.onSwipe(1); // up
            } else {
                listener.onSwipe(2); // down
            }
            result = true;
        } else if (Math.abs(velocityX) > minVelocity && diffX > minDistance) {
            if (start.getX() > finish.getX()) {
                listener.onSwipe(3); // left
            } else {
                listener.onSwipe(4); // right
            }
            result = true;
        }
        return result;
    }

    /**
     * Override the onSingleTapConfirmed from SimpleOnGestureListener so we can
     * get all gesture events when they happen.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (mode == 2) {
            event.setAction(-13);
            activity.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Override the onSingleTapUp from SimpleOnGestureListener so we can get all
     * gesture events when they happen.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        singleTapPending = true;
        return false;
    }

    /**
     * Override the onDoubleTapEvent from SimpleOnGestureListener so we can get
     * all gesture events when they happen.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }
}
