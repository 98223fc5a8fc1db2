/*
 * Checks where the splash screen leads: with no stored skin analysis it starts the analysis, and
 * with kHasSkinAnalysis set it starts the menu. screenAfterSplash runs the splash through setup()
 * and returns the class name of the first activity it started.
 */
package com.cybelor.enterprise.dbn.mibelle.balea;

import android.content.Intent;

import com.cybelor.enterprise.dbn.mibelle.balea.activities.AnalysisActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.SplashScreenActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private String screenAfterSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash must have started an activity by the end of setup(); otherwise this is null
        // and the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensTheAnalysis() {
        assertEquals(AnalysisActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void startAfterTheAnalysisOpensTheMenu() {
        PreferencesManager.getInstance().setBool("kHasSkinAnalysis", true);
        assertEquals(MenuActivity.class.getName(), screenAfterSplash());
    }
}
