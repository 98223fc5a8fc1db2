/*
 * Gives each fragment the application's default analytics tracker as soon as it is attached to a
 * context.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the app's screens; gives each the application's analytics tracker.
 */
public abstract class BaseFragment extends Fragment {

    protected Tracker mTracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context must be an AnalyticsApplication, or this cast throws; mTracker
        // stays null until this runs.
        mTracker = ((AnalyticsApplication) context.getApplicationContext()).getDefaultTracker();
    }
}
