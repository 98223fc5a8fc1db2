/*
 * Drives the menu through its drawer and the first-launch tutorial. One test opens every drawer
 * item and checks its fragment and title, closes the drawer with back, and starts the menu from a
 * notification intent. The other closes the tutorial, reopens it from the settings and pages
 * through it by taps and swipes. On each page it checks the position and the arrow, until the
 * tutorial closes itself and is stored as done.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.TutorialView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cybelor.enterprise.dbn.mibelle.balea.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        saveAnalysis();
    }

    /**
     * Each tutorial page sets itself up from a java.util.Timer thread 1.2 s (real time) after its view is made: lets
     * frames run until every page the pager holds has done so, for at most about 20 s.
     */
    private static void awaitPages(ViewPager pager) throws InterruptedException {
        for (int tries = 0; ; tries++) {
            // A pager with no children yet is not ready; otherwise the check below would pass on
            // zero pages.
            boolean ready = pager.getChildCount() > 0;
            for (int i = 0; i < pager.getChildCount(); i++) {
                ready &= find(pager.getChildAt(i), v -> v instanceof TutorialView) != null;
            }
            if (ready) {
                return;
            }
            assertTrue("tutorial pages not set up", tries < 1000);
            // The real sleep lets the Timer thread run, which moving the clock alone does not do;
            // idle then runs a frame on the main looper.
            Thread.sleep(20);
            idle(16);
        }
    }

    /** The screen's class and title. */
    private static String shown(MenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName()
                + " " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText();
    }

    @Test
    public void drawerShowsEachScreenWithItsTitle() {
        MenuActivity activity = start(null).get();
        assertFalse(activity.findViewById(R.id.tutorial_layout).isShown());
        String[] screens = {"TasksFragment Deine Aufgaben", "FavoriteFragment Favoriten", "ProductsFragment Produkte",
                "MarketsFragment Filialen", "SettingsFragment Einstellungen"};
        assertEquals(screens[0], shown(activity));
        // Item 0 comes last so the menu ends on the tasks screen, which the back-press check below
        // expects.
        for (int item : new int[]{1, 2, 3, 4, 0}) {
            openFromDrawer(activity, item);
            assertEquals(screens[item], shown(activity));
        }

        DrawerLayout drawer = openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(drawer.getChildAt(1)));
        // With the drawer open, back only closes it: the screen stays the same and the activity
        // does not finish.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawer.getChildAt(1)));
        assertEquals(screens[0], shown(activity));
        assertFalse(activity.isFinishing());

        // An intent with type fromNotification opens the favourites screen first instead of the
        // tasks.
        assertTrue(shown(start(new Intent().putExtra("type", "fromNotification")).get()).startsWith("FavoriteFragment"));
    }

    @Test
    public void tutorialShowsItsPagesAndIsStoredOnceDone() throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // Without kHasTutorial, the menu shows the tutorial overlay when it starts.
        prefs.remove("kHasTutorial");
        MenuActivity first = start(null).get();
        View overlay = first.findViewById(R.id.tutorial_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        awaitPages((ViewPager) first.findViewById(R.id.tutorial_pager));
        first.findViewById(R.id.tutorial_close).performClick();
        idle(1000);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(prefs.getBool("kHasTutorial"));

        // the settings row for the intro shows it again
        openFromDrawer(first, 4);
        // Row 0 of the settings clears kHasTutorial and starts a new menu; that intent is used
        // below to start the menu with the tutorial.
        clickRow((ListView) first.findViewById(R.id.settings_list), 0);
        assertFalse(prefs.getBool("kHasTutorial"));
        MenuActivity activity = start(shadowOf(first).getNextStartedActivity()).get();
        View inner = activity.findViewById(R.id.tutorial_inner);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pager);
        int[] captions = {R.string.firstLaunch_firstElement, R.string.firstLaunch_secondElement,
                R.string.firstLaunch_thirdElement, R.string.firstLaunch_fourthElement, R.string.firstLaunch_fifthElement};
        // a tap goes on, a swipe right goes back, a swipe left goes on, past the last page it closes
        float[][] moves = {{250, 250}, {100, 300}, {300, 100}, {250, 250}, {300, 100}, {250, 250}, {250, 250}};
        // pages[step] is the page expected before moves[step]; equal start and end X make a tap.
        // Trace: a tap on 0 gives 1, a swipe right gives 0, a swipe left gives 1, taps and a swipe
        // left reach 4, and a last tap closes it.
        int[] pages = {0, 1, 0, 1, 2, 3, 4};
        for (int step = 0; step < moves.length; step++) {
            assertEquals(pages[step], pager.getCurrentItem());
            awaitPages(pager);
            idle(600);
            String caption = activity.getString(captions[pages[step]]);
            View page = (View) find(pager, v -> v instanceof TextView && caption.equals(((TextView) v).getText().toString())).getParent();
            // Once settled, the pager has scrolled exactly to the left edge of the page holding
            // the current caption.
            assertEquals(pager.getScrollX(), page.getLeft());
            Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            find(page, v -> v instanceof TutorialView).draw(canvas);
            // TutorialView draws three lines per arrow, a shaft and two head strokes, so each page
            // shows exactly one arrow.
            assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
            // The finger moves over the inner layout at y 300 for 60 ms; settle and idle let the
            // pager finish scrolling before the next check.
            gesture(inner, moves[step][0], 300, moves[step][1], 300, 60);
            settle(pager);
            idle(500);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial_layout).getVisibility());
        assertTrue(prefs.getBool("kHasTutorial"));
    }
}
