/*
 * Robolectric test of the daily reminder under a German locale. It opens startAndOpen(4), turns
 * the reminder on, sets 21:05 on the pickers and checks the AlarmManager alarms and the stored
 * kNotificationDate. It then checks what a second start shows and that tapping the top row cancels
 * every alarm.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.Screens;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.CNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class SettingsFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // AsyncTasks run on the calling thread, so work a tap hands to one has finished when
        // performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Screens.saveAnalysis();
    }

    @Test
    public void dailyReminderIsPlannedForThirtyDaysShownAgainAndCancelled() {
        MenuActivity menu = Screens.startAndOpen(4);
        // The first tap on the top row turns the reminder on and shows the picker container.
        menu.findViewById(R.id.top_container).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.picker_container).getVisibility());
        ((CNumberPicker) menu.findViewById(R.id.hour_picker)).setValue(21);
        ((CNumberPicker) menu.findViewById(R.id.min_picker)).setValue(5);
        menu.findViewById(R.id.settings_set).performClick();
        // Idling the main looper runs work posted by the set tap before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarmManager = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // ScheduledAlarm orders by trigger time, so after sorting the loop can step one day per
        // alarm.
        Collections.sort(alarms);
        // One alarm per day for 30 days, each set separately.
        assertEquals(30, alarms.size());
        // The first trigger equals buildDateFrom(21, 5), the same value kept under
        // kNotificationDate. Calendar.add(DATE, 1) keeps 21:05 local time across a daylight saving
        // change, where adding 86,400,000 ms would shift it by an hour.
        Calendar day = Calendar.getInstance();
        day.setTime(ReminderManager.buildDateFrom(21, 5));
        assertEquals(day.getTimeInMillis(), PreferencesManager.getInstance().getLong("kNotificationDate"));
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(day.getTimeInMillis(), alarm.getTriggerAtMs());
            day.add(Calendar.DATE, 1);
        }

        // A second start reads the saved state back: switch checked, pickers at 21 and 5.
        MenuActivity again = Screens.startAndOpen(4);
        assertTrue(((Switch) again.findViewById(R.id.top_switch)).isChecked());
        assertEquals(21, ((CNumberPicker) again.findViewById(R.id.hour_picker)).getValue());
        assertEquals(5, ((CNumberPicker) again.findViewById(R.id.min_picker)).getValue());
        // Tapping the top row again turns the reminder off and leaves no alarm scheduled.
        again.findViewById(R.id.top_container).performClick();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }
}
