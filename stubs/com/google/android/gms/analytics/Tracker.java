/*
 * Stand-in for the analytics service's tracker (see GoogleAnalytics). It sends nothing: every hit
 * is kept in memory with the current screen name and logged, unless the app has opted out.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final String KEY_SCREEN_NAME = "screenName";

    private final GoogleAnalytics mAnalytics;
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    Tracker(GoogleAnalytics analytics) {
        mAnalytics = analytics;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        if (mAnalytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) {
            hit.put(KEY_SCREEN_NAME, mScreenName);
        }
        mHits.add(hit);
        Log.i("Tracker", "hit: " + hit);
    }

    /**
     * The hits kept so far, oldest first.
     */
    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
