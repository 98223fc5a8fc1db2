/*
 * Checks the date helpers of ReminderManager. buildDateFrom gives today at the given hour and
 * minute. The weekly date stored under kWeeklyNotificationDate reads back as hour, minute and a
 * weekday counted from Monday as 0.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/**
 * The de-rDE qualifier runs these tests with German resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ReminderManagerTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void buildDateFromGivesTodayAtThatMinute() {
        Calendar today = Calendar.getInstance();
        // The expected GregorianCalendar has zero seconds and milliseconds, and Date equality
        // compares milliseconds, so buildDateFrom must clear them too.
        Calendar expected = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 23, 59);
        assertEquals(expected.getTime(), ReminderManager.buildDateFrom(23, 59));
    }

    @Test
    public void storedDatesReadBackAsTimeAndMondayFirstWeekday() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // a Sunday, then a Monday
        prefs.setLong("kWeeklyNotificationDate", new GregorianCalendar(2026, Calendar.DECEMBER, 13, 6, 7).getTimeInMillis());
        // The expected value for Sunday is 6 and for Monday 0, so the week runs Monday 0 to Sunday
        // 6.
        assertEquals(6, ReminderManager.weeklyNotificationDateDay());
        assertEquals(6, ReminderManager.weeklyNotificationDateHour());
        assertEquals(7, ReminderManager.weeklyNotificationDateMinute());
        prefs.setLong("kWeeklyNotificationDate", new GregorianCalendar(2026, Calendar.DECEMBER, 14, 22, 45).getTimeInMillis());
        assertEquals(0, ReminderManager.weeklyNotificationDateDay());
        assertEquals(22, ReminderManager.weeklyNotificationDateHour());
        assertEquals(45, ReminderManager.weeklyNotificationDateMinute());
    }
}
