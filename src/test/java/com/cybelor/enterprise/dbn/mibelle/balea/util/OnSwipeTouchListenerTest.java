/*
 * Feeds single gestures to an OnSwipeTouchListener and checks whether it reports a left swipe, a
 * right swipe or a tap. decide records each callback into a string, so an empty result means the
 * gesture was ignored.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.view.View;

import com.cybelor.enterprise.dbn.mibelle.balea.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

// xhdpi: 50 dp are 100 px, 100 dp/s are 200 px/s
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class OnSwipeTouchListenerTest {

    private String decide(float fromX, float fromY, float toX, float toY, long millis) {
        final StringBuilder seen = new StringBuilder();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(new OnSwipeTouchListener(view.getContext()) {
            @Override
            public void onSwipeLeft() {
                seen.append("left");
            }

            @Override
            public void onSwipeRight() {
                seen.append("right");
            }

            @Override
            public void onClick() {
                seen.append("tap");
            }
        });
        Screens.gesture(view, fromX, fromY, toX, toY, millis);
        // Callbacks append, so two reports from one gesture would show as joined words such as
        // "lefttap".
        return seen.toString();
    }

    @Test
    public void swipesAndTapsAreToldApart() {
        assertEquals("tap", decide(300, 300, 300, 300, 50));
        // 200 px in 200 ms is 100 dp in 0.2 s, or 500 dp/s, long and fast enough for a swipe.
        assertEquals("left", decide(400, 300, 200, 300, 200));
        assertEquals("right", decide(200, 300, 400, 300, 200));
        // too short (40 dp), too slow (70 dp/s), mostly vertical
        assertEquals("", decide(400, 300, 320, 300, 50));
        assertEquals("", decide(400, 300, 200, 300, 1400));
        // Here dy (300 px) is three times dx (100 px).
        assertEquals("", decide(300, 100, 400, 400, 200));
    }
}
