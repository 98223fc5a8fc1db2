package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a view into left and right swipes and taps; subclasses override the
 * callbacks they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /** Minimum horizontal distance of a swipe, in dp. */
    private static final int SWIPE_DISTANCE = 50;
    /** Minimum horizontal speed of a swipe, in dp per second. */
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;
    private final float density;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Converts the dp limits to pixels. For example, density 3 needs 150 px and 300 px per
        // second.
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result tells the view whether the event was consumed. Since onDown is always
        // consumed, this covers each gesture from its first touch.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onClick() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // the gesture is followed only when its first touch is taken
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onClick();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // a swipe is mostly horizontal, long enough and fast enough
            if (Math.abs(distanceX) > Math.abs(distanceY)
                    && Math.abs(distanceX) > SWIPE_DISTANCE * density
                    && Math.abs(velocityX) > SWIPE_VELOCITY * density) {
                // A positive distance means the finger moved right.
                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            // Vertical, short or slow flings are not taken as swipes.
            return false;
        }
    }
}
