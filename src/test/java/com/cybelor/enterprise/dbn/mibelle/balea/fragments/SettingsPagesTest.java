/*
 * Robolectric tests of the settings page opened with startAndOpen(4). They cover the privacy text
 * and its link, the web and social rows, sharing with its analytics hit, and the reset from
 * settings and from the task end page. A confirmed reset removes the stored analysis, the alarms
 * and the TaskManager instance, finishes the menu and starts SplashScreenActivity. Native graphics
 * let TextView layout measure real text, which the link tap needs to land on a character.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.PlainTextActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.SplashScreenActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.cybelor.enterprise.dbn.mibelle.balea.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// native graphics measure text, so a tap finds the link under it
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest {

    /**
     * Taken in setUp after the reset and saved analysis, so it is the instance the test's asserts
     * read.
     */
    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        saveAnalysis();
        prefs = PreferencesManager.getInstance();
    }

    /**
     * Pops the next intent the menu started, so successive calls see successive starts; null when
     * nothing was started.
     */
    private static Intent next(MenuActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void textPagesLinksAndShareOpenWhatTheyShow() {
        MenuActivity activity = startAndOpen(4);
        // Row 1 of the settings list opens the privacy page, which is built from the started
        // intent.
        clickRow((ListView) activity.findViewById(R.id.settings_list), 1);
        PlainTextActivity privacy = Robolectric.buildActivity(PlainTextActivity.class, next(activity)).setup().get();
        idle(100);
        assertEquals("Datenschutz", ((TextView) privacy.findViewById(R.id.toolbar_title)).getText().toString());
        TextView text = (TextView) privacy.findViewById(R.id.plain_text_view);
        Spanned html = (Spanned) text.getText();
        // Finds the first URLSpan and an offset one character past its start, so the tap lands
        // inside the link rather than on its edge.
        int at = html.getSpanStart(html.getSpans(0, html.length(), URLSpan.class)[0]) + 1;
        Layout layout = text.getLayout();
        // Converts the offset to view coordinates. x is the left padding plus the character's
        // horizontal position. y is the top padding plus that line's baseline, minus 2 pixels so
        // it sits within the glyphs.
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) - 2;
        // A down and up at the same point 50 ms apart goes through the text's link handling, which
        // starts a view intent for the link.
        gesture(text, x, y, x, y, 50);
        assertEquals(Uri.parse("https://example.com/datenschutz"), shadowOf(privacy).getNextStartedActivity().getData());

        // Parallel arrays: the row id at index i must open the address at index i.
        int[] rows = {R.id.visit_web, R.id.visit_facebook, R.id.visit_instagram};
        String[] addresses = {"https://example.com", "https://example.com/social", "https://example.com/fotos"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(Uri.parse(addresses[i]), next(activity).getData());
        }

        activity.findViewById(R.id.settings_share).performClick();
        // The share row starts a chooser; the share intent itself is its EXTRA_INTENT, whose text
        // must be the share_text string.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // The latest hit on the app's default tracker must join to category, action and label of
        // the share.
        List<Map<String, String>> hits = ((AnalyticsApplication) activity.getApplication()).getDefaultTracker().getHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("social share from settings", hit.get("category") + " " + hit.get("action") + " " + hit.get("label"));
    }

    /**
     * Taps the given button of the newest alert dialog, then idles 100 so work started by the
     * answer runs.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle(100);
    }

    /**
     * What every confirmed reset must leave: the analysis key is gone, the menu is finishing and
     * the splash screen was started.
     */
    private void assertStartedAgain(MenuActivity activity) {
        assertFalse(prefs.hasKey("kHasSkinAnalysis"));
        assertTrue(activity.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void resetAsksThenClearsAllAndStartsAgain() {
        MenuActivity activity = startAndOpen(4);
        // A weekly reminder one minute ahead gives the reset an alarm to cancel.
        ReminderManager.planWeeklyReminder(new Date(System.currentTimeMillis() + 60000), activity);
        // Kept so the test can check that after the reset getInstance returns a different
        // TaskManager.
        TaskManager tasks = TaskManager.getInstance(activity);
        activity.findViewById(R.id.settings_reset).performClick();
        // The negative answer clears nothing, so the analysis key is still there.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.hasKey("kHasSkinAnalysis"));

        activity.findViewById(R.id.settings_reset).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertNotSame(tasks, TaskManager.getInstance(activity));
        assertStartedAgain(activity);
    }

    @Test
    public void restartOnTheTaskEndPageResetsToo() {
        // First launch 30 days back: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which needs the
        // long literal because it exceeds int. Started with start(null), the menu then shows the
        // restart button.
        prefs.setLong("kFirstLaunchDate", System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        MenuActivity activity = start(null).get();
        idle(500);
        assertTrue(activity.findViewById(R.id.restart_button).isShown());
        activity.findViewById(R.id.restart_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertStartedAgain(activity);
    }
}
