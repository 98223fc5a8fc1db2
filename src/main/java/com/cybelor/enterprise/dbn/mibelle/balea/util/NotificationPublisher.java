/*
 * Receives alarm broadcasts and posts a notification for each, choosing by the intent's type
 * extra. "daily" builds a reminder that opens the menu, and "weekly" builds one that opens the
 * task list with the menu behind it in the back stack; any other type posts nothing. The id extra,
 * defaulting to 0, becomes the notification id, so a later notification with the same id replaces
 * an earlier one.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;

/**
 * Publisher used by {@link android.app.AlarmManager} to create a new notification
 */
public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Extra keys that senders such as ReminderTask must use when filling the broadcast intent.
     */
    public static String NOTIFICATION_ID = "mibelle-notification-id";
    public static String NOTIFICATION_TYPE = "mibelle-notification-type";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        String type = intent.getStringExtra(NOTIFICATION_TYPE);

        // The intent must carry the type extra, and its value must match "daily" or "weekly"
        // exactly as the senders spell it.
        if (type.equals("daily")) {
            Notification notification = getReminder(context.getString(R.string.reminder_daily), context);
            notificationManager.notify(id, notification);
        } else if (type.equals("weekly")) {
            Notification notification = getWeeklyReminder(context.getString(R.string.reminder_weekly), context);
            notificationManager.notify(id, notification);
        }
    }


    /**
     * Builds the daily notification, titled with the app name and the daily title, whose full text
     * shows when expanded through BigTextStyle.
     */
    public Notification getReminder(String content, Context context) {
        Notification.Builder builder = new Notification.Builder(context);

        // Open the menu
        Intent notIntent = new Intent(context, MenuActivity.class);
        // Tapping opens the menu. FLAG_UPDATE_CURRENT keeps the intent of every daily notification
        // that uses request code 0 working, the ones still shown too.
        PendingIntent cIntent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.app_name) + " - " + context.getString(R.string.reminder_title_daily);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(cIntent);
        builder.setStyle(new Notification.BigTextStyle().bigText(content));
        builder.setSmallIcon(R.drawable.notification_icon);

        return builder.build();
    }

    /**
     * Builds the weekly notification; tapping it recreates a back stack so that Back from the task
     * list leads to the menu.
     */
    public Notification getWeeklyReminder(String content, Context context) {
        Notification.Builder builder = new Notification.Builder(context);

        // Start activity when notification clicked
        Intent menu = new Intent(context, MenuActivity.class);
        // Each intent carries its own type extra for the activity it opens to read.
        menu.putExtra("type", "fromNotification");
        Intent notIntent = new Intent(context, TaskListActivity.class);
        notIntent.putExtra("type", "weekly");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addParentStack first adds MenuActivity's declared parent activities; the menu and the
        // task list then go on top, and the task list, added last, is shown first.
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(menu);
        stackBuilder.addNextIntent(notIntent);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent of this stack with request code 0
        // and creates a new one, so only the newest weekly notification keeps a working tap
        // intent.
        PendingIntent ccIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

        String title = context.getString(R.string.app_name) + " - " + context.getString(R.string.reminder_title_weekly);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(ccIntent);
        builder.setStyle(new Notification.BigTextStyle().bigText(content));
        builder.setSmallIcon(R.drawable.notification_icon);
        return builder.build();
    }
}
