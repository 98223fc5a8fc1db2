package com.cybelor.enterprise.dbn.mibelle.balea;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The way a user who has done the analysis goes through the menu: start it, open the drawer, tap a row. */
public final class Screens {

    private Screens() {
    }

    /** What the analysis and the tutorial leave behind: dry skin, no habits or characteristics. */
    public static void saveAnalysis() {
        saveAnalysis(Collections.singletonList("trockene_haut"), Collections.emptyList(), Collections.emptyList());
    }

    public static void saveAnalysis(List<String> categories, List<String> habits, List<String> characteristics) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setBool("kHasTutorial", true);
        prefs.setBool("kHasSkinAnalysis", true);
        prefs.setStringArray("kSelectedCategoryIds", categories);
        prefs.setStringArray("kSelectedHabitIds", habits);
        prefs.setStringArray("kSelectedCharacteristicIds", characteristics);
    }

    /** Starts the menu. The glows animate forever: frames run only in idle(). */
    public static ActivityController<MenuActivity> start(Intent intent) {
        // Frames now run only as the clock is moved on in idle(), so the never-ending glows cannot
        // keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, intent).setup();
        // Lets the work posted while the menu starts run before a test looks at it.
        idle(100);
        return menu;
    }

    /** Starts the menu and opens a drawer item: 0 tasks … 4 settings. */
    public static MenuActivity startAndOpen(int item) {
        MenuActivity menu = start(null).get();
        openFromDrawer(menu, item);
        return menu;
    }

    /** Advances the clock a frame at a time. */
    public static void idle(long millis) {
        // Steps of 16 ms, about one frame each. The total rounds up to a whole step: idle(100)
        // runs 7 steps, 112 ms, and idle(0) runs none.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Taps the menu button. */
    public static DrawerLayout openDrawer(MenuActivity activity) {
        // Takes the first ImageButton found depth-first in the toolbar as the menu button.
        find(activity.toolbar, v -> v instanceof ImageButton).performClick();
        DrawerLayout drawer = (DrawerLayout) find(activity.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        settle(drawer);
        return drawer;
    }

    /** Lets a sliding drawer or pager settle: drawing would call their computeScroll. */
    public static void settle(View view) {
        // 30 steps of 16 ms, about 480 ms. No drawing happens here, so computeScroll is called by
        // hand to move the slide on.
        for (int i = 0; i < 30; i++) {
            idle(16);
            view.computeScroll();
        }
    }

    /** Taps a drawer item: 0 tasks … 4 settings. */
    public static void openFromDrawer(MenuActivity activity, int item) {
        DrawerLayout drawer = openDrawer(activity);
        // Child 1 of the DrawerLayout is the drawer panel; child 0 is the content.
        ListView list = (ListView) find(drawer.getChildAt(1), v -> v instanceof ListView);
        // Header rows come before the items, so the item index is shifted past them.
        clickRow(list, item + list.getHeaderViewsCount());
        settle(drawer);
    }

    public static void clickRow(ListView list, int position) {
        // A freshly made row stands in for the tapped view. The 500 ms let the new screen replace
        // the old one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle(500);
    }

    /** Moves a finger on the view from one point to another, a move every 10 ms. */
    public static void gesture(View view, float fromX, float fromY, float toX, float toY, long millis) {
        long down = SystemClock.uptimeMillis();
        for (long t = 0; t <= millis; t += 10) {
            // For millis 60: DOWN at 0, MOVE at 10 to 50, UP at 60. If millis is below 10, only a
            // DOWN is sent.
            int action = t == 0 ? MotionEvent.ACTION_DOWN : t + 10 > millis ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action,
                    fromX + (toX - fromX) * t / millis, fromY + (toY - fromY) * t / millis, 0));
        }
    }

    /**
     * Depth-first and including the view itself; returns the first match, or null if none matches.
     */
    public static View find(View view, Predicate<View> wanted) {
        View found = wanted.test(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), wanted);
        }
        return found;
    }
}
