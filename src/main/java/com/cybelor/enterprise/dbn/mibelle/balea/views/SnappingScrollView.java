/*
 * A scroll view built on ObservableScrollView with an optional fling handler that would snap
 * scrolling to pages one screen height tall. setActivity creates the GestureDetector with a
 * listener holding the activity, which it needs for display metrics, and this view. onTouchEvent
 * sends events to that detector only when USE_IT is true; since USE_IT is false, every touch goes
 * straight to the superclass.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class SnappingScrollView extends ObservableScrollView {
    /**
     * A fling counts only if the finger travels more than 5 px vertically and the vertical speed
     * is above 300 px per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
    private GestureDetector mDetector;
    private static final boolean USE_IT = false;

    public SnappingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SnappingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SnappingScrollView(Context context) {
        super(context);
    }
    private static class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private ScrollView mScrollView;
        private Activity mActivity;

        CustomGestureDetector(Activity activity, ScrollView scrollView)
        {
            mActivity = activity;
            mScrollView = scrollView;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean result = false;
            try
            {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int h = displaymetrics.heightPixels;
                int scrollY = mScrollView.getScrollY();
                // Rounds the scroll offset to the nearest page. Example: h = 1920 and scrollY =
                // 2500 give (2500 + 960) / 1920 = 1 with integer division; an upward fling then
                // scrolls to 2 × 1920 = 3840, and a downward fling to 0.
                int currentYPage = (scrollY + (h/2))/h;
                // The finger moving up, so that e1 is below e2, means advancing to the next page;
                // the else branch handles the finger moving down.
                if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {
                    result = true;
                    mScrollView.smoothScrollTo(0, (currentYPage + 1) * h);
                }
                else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {
                    result = true;
                    mScrollView.smoothScrollTo(0, (currentYPage - 1) * h);
                }
            }
            catch(Exception e)
            {
                // Any failure, such as a missing window, is logged and result stays false, so the
                // superclass still gets the event.
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return result;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean consumed = false;
        // mDetector is read only inside this guard, so touches work even if setActivity was never
        // called.
        if (USE_IT)
            consumed = mDetector.onTouchEvent(ev);
        if (consumed)
            return true;
        return super.onTouchEvent(ev);
    }

    public void setActivity(Activity activity)
    {
        // Each call replaces the detector and the activity it uses for the screen height.
        mDetector = new GestureDetector(this.getContext(), new CustomGestureDetector(activity, this));
    }
}
