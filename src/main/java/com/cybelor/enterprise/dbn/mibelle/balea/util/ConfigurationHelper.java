package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.app.Activity;
import android.content.Intent;

import com.cybelor.enterprise.dbn.mibelle.balea.managers.AnalysisManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;

/**
 * Helper class for resetting the app.
 */
public class ConfigurationHelper {

    /**
     * Resets all saved data, allowing the app to be restarted
     * @param activity Calling activity
     */
    public static void resetApp(Activity activity) {
        // Resets all notification reminders
        ReminderManager.removeReminder(activity);
        // Reminders are cancelled first because clearing preferences does not stop alarms the
        // system has already scheduled.
        ReminderManager.removeWeeklyReminder(activity);

        // Removes all preferences
        PreferencesManager.getInstance().clear();

        // Removes all tasks
        TaskManager.getInstance(activity).clear();

        // Removes the skin analysis
        AnalysisManager.getInstance(activity).clear();

        Intent mStartActivity = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        // Finishes every activity in this affinity before relaunching, so the app restarts with no
        // stale screens on the back stack.
        activity.finishAffinity();
        activity.startActivity(mStartActivity);
    }

}
