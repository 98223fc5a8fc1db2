package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Activity base with build-type hooks; they do nothing in this build.
 */
public abstract class BuildTypeActivity extends AppCompatActivity {

    /**
     * Build-type hooks that subclasses may override.
     */
    protected void unregisterManagers() {

    }

    protected void checkForCrashes() {

    }

    protected void checkForUpdates() {

    }
}
