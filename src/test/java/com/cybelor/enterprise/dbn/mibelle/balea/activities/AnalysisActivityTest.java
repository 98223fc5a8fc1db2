/*
 * Walks the skin analysis through its pager as a user would, checking titles, page order, the
 * saved answers and the move to the menu. A second test checks that changing a single-choice
 * answer drops the follow-up question it had added. The helpers let half a second of main-looper
 * time pass, then read views from the page now shown. They find that page by matching each
 * fragment's position argument to the pager's current item.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.AnalysisManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {

    private AnalysisActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Clears the analysis singleton so that answers from an earlier test do not carry over.
        AppState.reset();
        // The end page's glow animation never ends: run frames only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
    }

    /** A view of the page shown now. */
    private View shown(int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive, so an id could match a view on a page off
            // screen; matching the position picks the visible page. The null checks skip fragments
            // without a view.
            if (page != null && page.getView() != null && page.getArguments().getInt("position") == pager.getCurrentItem()) {
                return page.getView().findViewById(id);
            }
        }
        return null;
    }

    private void answer(int row) {
        ListView list = (ListView) shown(R.id.analysis_list_multiple);
        // The row index serves as both position and id; getChildAt counts only the rows laid out,
        // so this holds only while the list is not scrolled.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void answersGiveTheResultAndAreSaved() {
        activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        shown(R.id.start_analysis).performClick();
        // On the first question the next button stays invisible until an answer is given.
        assertEquals(View.INVISIBLE, shown(R.id.analysis_next_button).getVisibility());
        assertEquals("Analyse", text(activity.findViewById(R.id.toolbar_title)));
        answer(2); // "Eine rundum gepflegte Haut", whose follow-up becomes page 2
        shown(R.id.analysis_next_button).performClick();
        assertEquals("Was möchtest du für deine Haut erreichen?", text(shown(R.id.analysis_headline_multiple)));
        assertEquals("Analyse 2/4", text(activity.findViewById(R.id.toolbar_title)));
        // Back from the second question returns the pager to item 1, the first question, instead
        // of leaving the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        shown(R.id.analysis_next_button).performClick();
        answer(0); // trockene_haut
        shown(R.id.analysis_next_button).performClick();
        assertEquals(View.VISIBLE, shown(R.id.analysis_next_button).getVisibility()); // optional
        answer(0); // wenig_schlaf
        answer(3); // sport
        shown(R.id.analysis_next_button).performClick();
        shown(R.id.analysis_next_button).performClick(); // the picker, to the end page

        // Moving the clock on 3.7 s runs the end page's timed work; the answers are already saved
        // in preferences here, before the end button is pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3700));
        assertEquals("Dein Programm konzentriert sich auf trockene Haut.", text(shown(R.id.result_generation_info_skin)));
        PreferencesManager preferences = PreferencesManager.getInstance();
        assertEquals(Collections.singletonList("trockene_haut"), preferences.getStringArray("kSelectedCategoryIds"));
        assertEquals(Collections.singletonList("wenig_schlaf"), preferences.getStringArray("kSelectedHabitIds"));
        assertEquals(Collections.singletonList("sport"), preferences.getStringArray("kSelectedCharacteristicIds"));

        shown(R.id.end_analysis).performClick();
        assertTrue(preferences.getBool("kHasSkinAnalysis"));
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangedSingleChoiceDropsTheEarlierAnswersPageAndCategory() {
        activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        shown(R.id.start_analysis).performClick();
        // Row 2 adds a follow-up question; the next two answers are given on the same page without
        // pressing next.
        answer(2); // adds its follow-up page
        answer(0); // entspannung
        answer(1); // ausstrahlung
        AnalysisManager analysis = AnalysisManager.getInstance(activity);
        // Picking rows 0 and then 1 removes that follow-up again, so the count falls back to 3 and
        // only the last row's category remains.
        assertEquals(3, analysis.mAnalysis.questions.size());
        assertEquals(Collections.singleton("ausstrahlung"), analysis.getCategories());
    }
}
