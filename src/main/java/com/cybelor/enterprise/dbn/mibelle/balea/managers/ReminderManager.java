/*
 * Stores and schedules two reminders: a single reminder whose date is handed to ReminderTask, and
 * a weekly repeating alarm that broadcasts to NotificationPublisher. Each reminder's time is kept
 * in preferences as epoch milliseconds, next to a flag showing that it is set. The read helpers
 * split those times into hour, minute and weekday using the device's default time zone. Each plan
 * method first runs its matching remove method, which clears the keys and cancels the alarms, and
 * only then writes the new values.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cybelor.enterprise.dbn.mibelle.balea.tasks.ReminderTask;
import com.cybelor.enterprise.dbn.mibelle.balea.util.NotificationPublisher;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import java.util.Calendar;
import java.util.Date;

public class ReminderManager {
    /**
     * Returns hour 0 to 23 of the stored single reminder time, using local time.
     */
    public static int notificationDateHour() {
        long dateMillis = PreferencesManager.getInstance().getLong(Constant.NOTIFICATION_DATE);

        Date date = new Date(dateMillis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int notificationDateMinute() {
        long dateMillis = PreferencesManager.getInstance().getLong(Constant.NOTIFICATION_DATE);

        Date date = new Date(dateMillis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Reads the stored weekly time and reduces it to a weekday index from 0 to 6.
     */
    public static int weeklyNotificationDateDay() {
        long dateMillis = PreferencesManager.getInstance().getLong(Constant.WEEKLY_NOTIFICATION_DATE);

        Date date = new Date(dateMillis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // Converts DAY_OF_WEEK (1 = Sunday … 7 = Saturday) into the day picker's 0-based index,
        // which starts on Monday (2) in every locale: Monday gives 0 and Sunday (1+7-2)%7 = 6.
        int realDay = (day + 7 - Calendar.MONDAY) % 7;

        return realDay;
    }

    public static int weeklyNotificationDateHour() {
        long dateMillis = PreferencesManager.getInstance().getLong(Constant.WEEKLY_NOTIFICATION_DATE);

        Date date = new Date(dateMillis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int weeklyNotificationDateMinute() {
        long dateMillis = PreferencesManager.getInstance().getLong(Constant.WEEKLY_NOTIFICATION_DATE);

        Date date = new Date(dateMillis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.MINUTE);
    }

    public static void planReminder(Date date, Context context) {
        // The remove call has to come before the writes below, because it deletes these same two
        // keys.
        removeReminder(context);

        PreferencesManager.getInstance().setBool(Constant.NOTIFICATION_SET, true);
        PreferencesManager.getInstance().setLong(Constant.NOTIFICATION_DATE, date.getTime());

        ReminderTask task = new ReminderTask(context);
        // A new ReminderTask is created for each plan, and the date is passed to its execute.
        task.execute(date);
    }

    public static void planWeeklyReminder(Date date, Context context) {
        removeWeeklyReminder(context);

        PreferencesManager.getInstance().setBool(Constant.WEEKLY_NOTIFICATION_SET, true);
        PreferencesManager.getInstance().setLong(Constant.WEEKLY_NOTIFICATION_DATE, date.getTime());

        // The fixed request code 100 marks the weekly alarm, and removeWeeklyReminder rebuilds the
        // same PendingIntent with it in order to cancel.
        int notificationId = 100;
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TYPE, "weekly");

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras with these.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One week in milliseconds: 1000*60*60*24*7 = 604,800,000, which is below the int limit of
        // 2,147,483,647, so the int product does not overflow before it widens to long.
        long interval = 1000 * 60 * 60 * 24 * 7;
        // RTC_WAKEUP counts wall-clock time and wakes the device; the first firing is at date, and
        // then once a week after that.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), interval, pendingIntent);
    }

    public static void removeReminder(Context context) {
        PreferencesManager.getInstance().remove(Constant.NOTIFICATION_SET);
        PreferencesManager.getInstance().remove(Constant.NOTIFICATION_DATE);

        // Cancels request codes 0 to TaskManager.MAX_TASKS - 1, one PendingIntent each. Matching
        // uses the request code and the intent target; extras play no part in it.
        for (int i = 0; i < TaskManager.MAX_TASKS; i++) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, i);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void removeWeeklyReminder(Context context) {
        PreferencesManager.getInstance().remove(Constant.WEEKLY_NOTIFICATION_SET);
        PreferencesManager.getInstance().remove(Constant.WEEKLY_NOTIFICATION_DATE);

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 100);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Reports only the stored flag, not whether an alarm is actually pending.
     */
    public static boolean isReminderActive() {
        return PreferencesManager.getInstance().getBool(Constant.NOTIFICATION_SET);
    }

    public static boolean isWeeklyReminderActive() {
        return  PreferencesManager.getInstance().getBool(Constant.WEEKLY_NOTIFICATION_SET);
    }

    /**
     * Returns today's date at hour:minute with seconds and milliseconds set to zero, in the
     * default time zone; the year, month and day lines set values that are already there. Example:
     * 7 and 30 give today at 07:30:00.000, which may already be in the past.
     */
    public static Date buildDateFrom(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }
}
