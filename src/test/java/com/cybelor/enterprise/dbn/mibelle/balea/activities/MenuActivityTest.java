package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.TutorialView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** Starts the menu after an analysis. The glows animate forever: frames run only in idle(). */
    public static MenuActivity start(Intent intent) {
        ShadowChoreographer.setPaused(true);
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setStringArray("kSelectedCategoryIds", Collections.singletonList("trockene_haut"));
        prefs.setStringArray("kSelectedHabitIds", Collections.<String>emptyList());
        prefs.setStringArray("kSelectedCharacteristicIds", Collections.<String>emptyList());
        prefs.setBool("kHasSkinAnalysis", true);
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Advances the clock a frame at a time. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Taps the menu button. */
    private static DrawerLayout openDrawer(MenuActivity activity) {
        find(activity.toolbar, v -> v instanceof ImageButton).performClick();
        DrawerLayout drawer = (DrawerLayout) find(activity.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        settle(drawer);
        return drawer;
    }

    /** Lets a sliding drawer or pager settle: drawing would call their computeScroll. */
    private static void settle(View view) {
        for (int i = 0; i < 30; i++) {
            idle(16);
            view.computeScroll();
        }
    }

    /** Taps a drawer item: 0 tasks … 4 settings. */
    public static void openFromDrawer(MenuActivity activity, int item) {
        DrawerLayout drawer = openDrawer(activity);
        ListView list = (ListView) find(drawer.getChildAt(1), v -> v instanceof ListView);
        clickRow(list, item + list.getHeaderViewsCount());
        settle(drawer);
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle(500);
    }

    /** Moves a finger on the view from one point to another, a move every 10 ms. */
    public static void gesture(View view, float fromX, float fromY, float toX, float toY, long millis) {
        long down = SystemClock.uptimeMillis();
        for (long t = 0; t <= millis; t += 10) {
            int action = t == 0 ? MotionEvent.ACTION_DOWN : t + 10 > millis ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action,
                    fromX + (toX - fromX) * t / millis, fromY + (toY - fromY) * t / millis, 0));
        }
    }

    private static View find(View view, Predicate<View> wanted) {
        View found = wanted.test(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), wanted);
        }
        return found;
    }

    /** The screen's class and title. */
    private static String shown(MenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName()
                + " " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText();
    }

    @Test
    public void drawerShowsEachScreenWithItsTitle() {
        PreferencesManager.getInstance().setBool("kHasTutorial", true);
        MenuActivity activity = start(null);
        assertFalse(activity.findViewById(R.id.tutorial_layout).isShown());
        String[] screens = {"TasksFragment Deine Aufgaben", "FavoriteFragment Favoriten", "ProductsFragment Produkte",
                "MarketsFragment Filialen", "SettingsFragment Einstellungen"};
        assertEquals(screens[0], shown(activity));
        for (int item : new int[]{1, 2, 3, 4, 0}) {
            openFromDrawer(activity, item);
            assertEquals(screens[item], shown(activity));
        }

        DrawerLayout drawer = openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(drawer.getChildAt(1)));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawer.getChildAt(1)));
        assertEquals(screens[0], shown(activity));
        assertFalse(activity.isFinishing());

        assertTrue(shown(start(new Intent().putExtra("type", "fromNotification"))).startsWith("FavoriteFragment"));
    }

    @Test
    public void tutorialShowsItsPagesAndIsStoredOnceDone() throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance();
        MenuActivity first = start(null);
        View overlay = first.findViewById(R.id.tutorial_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Thread.sleep(1300);
        first.findViewById(R.id.tutorial_close).performClick();
        idle(1000);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(prefs.getBool("kHasTutorial"));

        // the settings row for the intro shows it again
        openFromDrawer(first, 4);
        clickRow((ListView) first.findViewById(R.id.settings_list), 0);
        assertFalse(prefs.getBool("kHasTutorial"));
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        idle(100);
        View inner = activity.findViewById(R.id.tutorial_inner);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pager);
        int[] captions = {R.string.firstLaunch_firstElement, R.string.firstLaunch_secondElement,
                R.string.firstLaunch_thirdElement, R.string.firstLaunch_fourthElement, R.string.firstLaunch_fifthElement};
        // a tap goes on, a swipe right goes back, a swipe left goes on, past the last page it closes
        float[][] moves = {{250, 250}, {100, 300}, {300, 100}, {250, 250}, {300, 100}, {250, 250}, {250, 250}};
        int[] pages = {0, 1, 0, 1, 2, 3, 4};
        for (int step = 0; step < moves.length; step++) {
            assertEquals(pages[step], pager.getCurrentItem());
            Thread.sleep(1300);
            idle(600);
            String caption = activity.getString(captions[pages[step]]);
            View page = (View) find(pager, v -> v instanceof TextView && caption.equals(((TextView) v).getText().toString())).getParent();
            assertEquals(pager.getScrollX(), page.getLeft());
            Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            find(page, v -> v instanceof TutorialView).draw(canvas);
            assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
            gesture(inner, moves[step][0], 300, moves[step][1], 300, 60);
            settle(pager);
            idle(500);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial_layout).getVisibility());
        assertTrue(prefs.getBool("kHasTutorial"));
    }
}
