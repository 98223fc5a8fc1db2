/*
 * Initialises the preferences singleton with the application context at startup, and lazily builds
 * one shared Google Analytics tracker whose opt-out flag comes from a stored preference. The two
 * static helpers take any tracker, possibly null, and send an event hit through it with a
 * category, an action and an optional label, and for the second helper a numeric value. Each hit
 * is also written to the log.
 */
package com.cybelor.enterprise.dbn.mibelle.balea;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

/*
 * This is the main class for the application and provides a singleton
 * tracker.
 */
public class AnalyticsApplication extends MibelleApp {

    // Define the Category names
    public static final String CATEGORY_MARKET = "market";
    public static final String CATEGORY_ANALYSIS = "analysis";
    public static final String CATEGORY_PRODUCTS = "products";
    public static final String CATEGORY_TASKS= "tasks";
    public static final String CATEGORY_NOTIFICATIONS  = "notifications";
    public static final String CATEGORY_SOCIAL = "social";

    /**
     * Built on the first getDefaultTracker call and returned on every later call; that method is
     * synchronized, so concurrent first calls cannot build two trackers.
     */
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives the preferences singleton the application context; getDefaultTracker later reads
        // it through the argument-less getInstance().
        PreferencesManager.getInstance(this);
    }


    /**
     * Gets the default {@link Tracker} for this {@link android.app.Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // The opt-out preference is read only when the tracker is first built; this method
            // does not read it again on later calls.
            analytics.setAppOptOut(PreferencesManager.getInstance().getBool(Constant.TRACKING_DISABLED));
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * A null tracker makes this a no-op. A null label is left off the hit, though the log line
     * still prints it as "null".
     */
    public static void trackEvent (Tracker tracker,final String category, final String action, final String label) {
        if (tracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
            if (label != null) {
                builder.setLabel(label);
            }
            tracker.send(builder.build());
            Log.i("track", "track event: " + category +", "+action+", "+label);
        }
    }

    public static void trackEventValue (Tracker tracker,final String category, final String action, final String label, long value)
    {
        if (tracker != null)
        {
            HitBuilders.EventBuilder builder =  new HitBuilders.EventBuilder().setCategory(category).setAction(action);
            if (label != null)
            {
                builder.setLabel(label);
            }
            // The value is always attached, so a value of 0 is sent as 0 rather than being
            // omitted.
            builder.setValue(value);
            tracker.send(builder.build());
            Log.i("track", "track event: " + category +", "+action+", "+label+", " + value);
        }
    }

}
