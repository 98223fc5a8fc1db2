/*
 * Plans reminders through ReminderManager and fires the alarm found on the shadow AlarmManager. It
 * then checks the one notification posted: its title, its text resource and the intents a tap
 * opens. setUp runs AsyncTask work inline. fireNextAlarm sends the alarm's PendingIntent and idles
 * the main looper so the posting is done before the check. The weekly test also starts the first
 * opened intent to see which fragment MenuActivity shows.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.Screens;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.FavoriteFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPublisherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Running AsyncTask work on the calling thread lets it finish within the looper idle
        // instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Fires the next alarm, checks its one notification and returns what a tap opens. */
    private Intent[] fireNextAlarm(String title, int text) throws Exception {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the PendingIntent delivers what the alarm would, and the looper idle lets the
        // queued work run.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(text), notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntents returns every intent behind the content PendingIntent in order, so one
        // tap can open a stack of screens.
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    @Test
    public void dailyAlarmPostsTheDailyReminderOpeningTheMenu() throws Exception {
        ReminderManager.planReminder(ReminderManager.buildDateFrom(9, 0), app);
        // Idling after planning lets any work queued by planReminder run before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent[] open = fireNextAlarm("Schönheitsprogramm - Tägliche Aufgabe", R.string.reminder_daily);
        assertEquals(MenuActivity.class.getName(), open[0].getComponent().getClassName());
    }

    @Test
    public void weeklyAlarmPostsTheWeeklyReminderOpeningTheLikedTipsOverTheFavourites() throws Exception {
        ReminderManager.planWeeklyReminder(ReminderManager.buildDateFrom(9, 0), app);

        Intent[] open = fireNextAlarm("Schönheitsprogramm - Deine Tipps", R.string.reminder_weekly);
        // The last intent of a stack is the one on top, so TaskListActivity opens over the menu in
        // open[0].
        assertEquals(TaskListActivity.class.getName(), open[1].getComponent().getClassName());

        // An analysis is saved before the menu intent starts, and the menu is expected to show
        // FavoriteFragment in its container.
        Screens.saveAnalysis();
        MenuActivity menu = Screens.start(open[0]).get();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoriteFragment);
    }
}
