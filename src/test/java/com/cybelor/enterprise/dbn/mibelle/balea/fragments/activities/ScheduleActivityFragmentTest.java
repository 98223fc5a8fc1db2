/*
 * Robolectric tests of the weekly reminder screen under a German locale, with one test in a US
 * locale. openSchedule reaches ScheduleActivity through the reminder menu item of
 * TaskListActivity. plan sets the day, hour and minute pickers and taps set. The tests check the
 * single repeating alarm, its weekly interval and trigger time, and the day picker's start value.
 * Reopening shows the saved values, and tapping the top row again cancels the alarm.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.Screens;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ScheduleActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.CNumberPicker;
import com.rey.material.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ScheduleActivityFragmentTest {

    /**
     * Both are replaced on each openSchedule call, so after reopening a test works on the new
     * activity and its AlarmManager.
     */
    private ScheduleActivity schedule;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Screens.saveAnalysis();
    }

    /**
     * Follows the app's path from the tips screen's reminder item, then idles the main looper so
     * work posted during setup has run.
     */
    private void openSchedule() {
        TaskListActivity tips = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        shadowOf(tips).clickMenuItem(R.id.action_reminder);
        Intent intent = shadowOf(tips).getNextStartedActivity();
        schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        alarmManager = (AlarmManager) schedule.getSystemService(Context.ALARM_SERVICE);
    }

    private int picker(int id) {
        return ((CNumberPicker) schedule.findViewById(id)).getValue();
    }

    /** Sets the pickers, taps set and returns the planned alarm. */
    private ScheduledAlarm plan(int day, int hour, int minute) {
        ((CNumberPicker) schedule.findViewById(R.id.day_picker)).setValue(day);
        ((CNumberPicker) schedule.findViewById(R.id.hour_picker)).setValue(hour);
        ((CNumberPicker) schedule.findViewById(R.id.min_picker)).setValue(minute);
        // Exactly one alarm after every set, so a new plan replaces the earlier alarm instead of
        // adding one.
        schedule.findViewById(R.id.settings_set).performClick();
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        return shadowOf(alarmManager).getScheduledAlarms().get(0);
    }

    @Test
    public void weeklyReminderIsPlannedShownAgainAndCancelled() {
        openSchedule();
        schedule.findViewById(R.id.top_container).performClick();
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.picker_container).getVisibility());
        // the day picker starts on today, counted from Monday
        assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, picker(R.id.day_picker));

        // Day 2 at 8:15 gives an alarm repeating every 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms
        // whose trigger has local hour 8 and minute 15.
        ScheduledAlarm alarm = plan(2, 8, 15);
        assertEquals(7L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, when.get(Calendar.MINUTE));

        // Reopening reads back the switch on and 2, 8 and 15 on the pickers.
        openSchedule();
        assertTrue(((Switch) schedule.findViewById(R.id.top_switch)).isChecked());
        assertEquals(2, picker(R.id.day_picker));
        assertEquals(8, picker(R.id.hour_picker));
        assertEquals(15, picker(R.id.min_picker));
        schedule.findViewById(R.id.top_container).performClick();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachWeekdayIsPlannedOnItsNextDate() {
        openSchedule();
        schedule.findViewById(R.id.top_container).performClick();
        // Each picker day from 0 to 6 at 00:00 replaces the alarm. For example, day 4 gives (4 +
        // 1) % 7 + 1 = 6, Friday in Calendar, and the trigger must be 0 to 6 days ahead.
        for (int day = 0; day < 7; day++) {
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(plan(day, 0, 0).getTriggerAtMs());
            // Monday is 0 on the picker and 2 in Calendar, Sunday 6 and 1
            assertEquals((day + 1) % 7 + 1, when.get(Calendar.DAY_OF_WEEK));
            // Days between the trigger and buildDateFrom(0, 0), divided by 86,400,000 ms and
            // rounded, so an hour's daylight saving shift does not change the count.
            int ahead = Math.round((when.getTimeInMillis() - ReminderManager.buildDateFrom(0, 0).getTime()) / 86400000f);
            assertTrue("day " + day + ": " + ahead + " days ahead", ahead >= 0 && ahead < 7);
        }
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void dayPickerCountsFromMondayWhereTheWeekStartsOnSunday() {
        openSchedule();
        // (DAY_OF_WEEK + 5) % 7 maps Monday 2 to 0 and Sunday 1 to 6, the same as under the German
        // locale.
        assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, picker(R.id.day_picker));
        schedule.findViewById(R.id.top_container).performClick();
        // Sunday stays the last picker value 6 in a locale whose week starts on Sunday, and
        // reopening shows 6 again.
        plan(6, 8, 15); // Sunday
        openSchedule();
        assertEquals(6, picker(R.id.day_picker));
    }
}
