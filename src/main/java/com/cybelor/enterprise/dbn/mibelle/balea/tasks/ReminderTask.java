/*
 * Runs off the main thread to register one wake-up alarm per day for TaskManager.MAX_TASKS
 * consecutive days, starting at the first Date passed to execute. Each alarm broadcasts to
 * NotificationPublisher with type "daily" and its day index as the notification id.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.NotificationPublisher;

import java.util.Calendar;
import java.util.Date;

/**
 * Schedules daily reminders
 */
public class ReminderTask extends AsyncTask<Date, Integer, Long> {

    private Context mContext;

    public ReminderTask(Context context) {
        mContext = context;
    }

    @Override
    protected Long doInBackground(Date... params) {
        // Schedule one reminder per day for each task
        for (int i = 0; i < TaskManager.MAX_TASKS; i++) {
            Intent notificationIntent = new Intent(mContext, NotificationPublisher.class);
            // The ids make sure that different notifications are scheduled
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, i);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TYPE, "daily");

            // Request code i keeps each PendingIntent distinct; with one shared code,
            // FLAG_UPDATE_CURRENT would return the same PendingIntent and each set() would replace
            // the previous alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar cal = Calendar.getInstance();
            // params[0] must be given; day i fires at that date plus i days with the same time of
            // day, so a Monday 9:00 start with i = 2 fires Wednesday 9:00.
            cal.setTime(params[0]);
            cal.add(Calendar.DATE, i);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }

        // The Long result carries nothing; onPostExecute only logs completion.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    @Override
    protected void onPostExecute(Long result) {
        Log.d("", "Finished scheduling");
    }

}
