package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

/**
 * Screen to display on startup of the app.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /** Minimum time the splash screen stays visible. */
    private static final long WAIT_TIME = 1300L;

    /**
     * The theme is set before super.onCreate so it is applied when the window is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long timestampStart = System.currentTimeMillis();

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // Elapsed is only the time spent in super.onCreate, so the sleep tops it up to WAIT_TIME.
        // For example, if onCreate takes 200 ms, the wait is 1100 ms.
        long elapsed = System.currentTimeMillis() - timestampStart;
        long remaining = WAIT_TIME - elapsed;

        if (remaining >= 0) {
            try {
                // The sleep blocks the main thread, so nothing is drawn until it ends.
                Thread.sleep(remaining, 0);
            } catch (InterruptedException e) {
                // an interruption only shortens the wait
            }
        }

        Intent intent;
        // Users without a stored skin analysis go to AnalysisActivity first, and everyone else
        // goes to the menu. The splash activity is not finished here: the manifest marks it
        // noHistory, so it leaves the back stack once the next screen shows.
        Boolean analysisCheck = PreferencesManager.getInstance().getBool(Constant.HAS_SKIN_ANALYSIS);
        if (analysisCheck) {
            intent = new Intent(this, MenuActivity.class);
        } else {
            intent = new Intent (this, AnalysisActivity.class);
        }
        startActivity(intent);
    }
}
