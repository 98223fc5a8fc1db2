/*
 * Builds a plain-text ACTION_SEND intent with the app's share subject and text and opens it
 * through a chooser titled from resources. It then records a social "share" event on the given
 * tracker, labelled with the caller's source.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.content.Context;
import android.content.Intent;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.google.android.gms.analytics.Tracker;

public class Utils {

    /**
     * Opens the share chooser with the app's share text and tracks where sharing was started.
     */
    public static void shareApp(Context context, Tracker tracker, String source) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
        // startActivity returns at once, so the event below is recorded as soon as the chooser
        // opens, whether or not the user goes on to share.
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_chooser)));

        AnalyticsApplication.trackEvent(tracker, AnalyticsApplication.CATEGORY_SOCIAL, "share", source);
    }
}
