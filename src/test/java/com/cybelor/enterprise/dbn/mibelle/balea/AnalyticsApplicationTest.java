/*
 * Checks on Robolectric that screen views and events reach the app's default tracker, and that
 * none are kept once tracking is turned off. Each test first clears the singletons and saves a
 * finished analysis, so the menu opens straight away. hits() drives the menu to the settings,
 * sends one event with a value, and turns every recorded hit into a single string for comparison.
 */
package com.cybelor.enterprise.dbn.mibelle.balea;

import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Screens.saveAnalysis();
    }

    /** The hits of a visit to the tasks and the settings, and of an event with a value. */
    private static List<String> hits() {
        // Item 4 is the settings; the tasks screen shows first on start, which gives the first
        // screen view.
        MenuActivity activity = Screens.startAndOpen(4);
        Tracker tracker = ((AnalyticsApplication) activity.getApplication()).getDefaultTracker();
        AnalyticsApplication.trackEventValue(tracker, "tasks", "done", "day 3", 3);
        List<String> hits = new ArrayList<>();
        for (Map<String, String> hit : tracker.getHits()) {
            // Keys a hit lacks come out as the text "null", so screen views read null for
            // category, action, label and value.
            hits.add(hit.get("hitType") + " " + hit.get("screenName") + " " + hit.get("category") + " "
                    + hit.get("action") + " " + hit.get("label") + " " + hit.get("value"));
        }
        return hits;
    }

    @Test
    public void screenViewsAndEventsReachTheTracker() {
        assertEquals(Arrays.asList("screenview Aufgaben null null null null",
                "screenview Einstellungen null null null null",
                "event Einstellungen tasks done day 3 3"), hits());
    }

    @Test
    public void noHitIsKeptWhenTrackingIsDisabled() {
        PreferencesManager.getInstance().setBool("kTrackingDisabled", true);
        assertEquals(0, hits().size());
    }
}
