/*
 * Tests two jobs of AnalysisManager. resultString fills the result_generation_base text with the
 * chosen categories, and addQuestion inserts a follow-up question into the running analysis.
 * assertResult sets the categories directly and splits the base string at its "[-]" marker into
 * the fixed text before and after the names. It then matches the middle part against a pattern, so
 * the order of names inside it may vary.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import android.content.Context;
import android.text.TextUtils;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.AnalysisActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalysisManagerTest {

    private Context context;
    private AnalysisManager manager;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        manager = AnalysisManager.getInstance(context);
    }

    /**
     * The result with these categories must put the names into pattern, one at each "#", in any
     * order (the categories are a HashSet).
     */
    private void assertResult(String[] categories, String pattern, String... names) {
        manager.categories.clear();
        manager.categories.addAll(Arrays.asList(categories));
        // The escaped regex splits at the literal "[-]"; around[1] must exist, so the marker
        // cannot end the resource.
        String[] around = context.getString(R.string.result_generation_base).split("\\[-\\]");
        String result = manager.resultString(context);
        assertTrue(result, result.startsWith(around[0]) && result.endsWith(around[1]));
        // What lies between the two fixed parts is the list of names.
        String named = result.substring(around[0].length(), result.length() - around[1].length());
        // Each "#" becomes an alternation of all names; for example "# und #" with names a and b
        // becomes "(a|b) und (a|b)", and matches needs the whole part to fit.
        assertTrue(named, named.matches(pattern.replace("#", "(" + TextUtils.join("|", names) + ")")));
        // The regex alone would accept the same name twice, so each name is also checked to be
        // present.
        for (String name : names) {
            assertTrue(named, named.contains(name));
        }
    }

    @Test
    public void resultNamesTheCategoriesAndSaysHautOnce() {
        assertResult(new String[] {"entspannung"}, "#", "mehr Entspannung");
        assertResult(new String[] {"entspannung", "ausstrahlung"}, "# und #", "mehr Entspannung", "mehr Ausstrahlung");
        assertResult(new String[] {"trockene_haut", "ausstrahlung"}, "# und #", "trockene Haut", "mehr Ausstrahlung");
        // Two skin categories share one trailing "Haut", as in "trockene und unreine Haut".
        assertResult(new String[] {"trockene_haut", "unreine_haut"}, "# und # Haut", "trockene", "unreine");
        assertResult(new String[] {"trockene_haut", "entspannung", "ausstrahlung"}, "#, # und #",
                "trockene Haut", "mehr Entspannung", "mehr Ausstrahlung");
        // With one other category and two skin ones, "mehr Entspannung" is fixed first and the two
        // skin names follow before a single "Haut".
        assertResult(new String[] {"trockene_haut", "unreine_haut", "entspannung"}, "mehr Entspannung, # und # Haut",
                "trockene", "unreine");
        assertResult(new String[] {"trockene_haut", "unreine_haut", "fahle_haut"}, "#, # und # Haut",
                "trockene", "unreine", "fahle");

        // The three categories left from the last call plus this one make four, which switches to
        // the separate result_generation_base_more string, compared whole.
        manager.categories.add("ausstrahlung");
        assertEquals(context.getString(R.string.result_generation_base_more), manager.resultString(context));
    }

    @Test
    public void followUpGoesRightAfterItsQuestionOnce() {
        // The activity is set up first because addQuestion takes it as an argument.
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        List<Question> questions = manager.mAnalysis.questions;
        // The follow-up belongs to the third answer of the first question.
        Question followUp = questions.get(0).answers.get(2).followUp;
        manager.addQuestion(followUp, activity);
        // Adding the same follow-up twice must leave one copy: four questions, the follow-up right
        // after question 0, and the question after it at position 2.
        manager.addQuestion(followUp, activity);
        assertEquals(4, questions.size());
        assertSame(followUp, questions.get(1));
        assertEquals(2, questions.get(2).position);
    }
}
