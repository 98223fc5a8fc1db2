/*
 * Turns off paging by the user. Both touch hooks return false, so the pager neither takes touches
 * from its children nor handles them itself.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores touches; its pages are changed only from code.
 */
public class NonSwipeViewPager extends ViewPager {

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because this returns false, child views still get their own taps, and pages change only
        // through calls such as setCurrentItem.
        return false;
    }
}
