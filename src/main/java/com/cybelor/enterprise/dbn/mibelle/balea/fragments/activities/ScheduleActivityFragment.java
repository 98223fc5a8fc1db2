/*
 * Lets the user pick a weekday, hour and minute for a weekly reminder and hands the chosen moment
 * to ReminderManager. A switch on the top row shows or hides the pickers, and hiding them removes
 * the reminder. The set button and the acknowledge button take turns in one spot: pressing set
 * plans the reminder and shows the acknowledgement, and any later picker change brings the set
 * button back. At creation, checkForReminder asks ReminderManager whether a reminder exists and
 * restores the switch and pickers to match.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.CNumberPicker;
import com.rey.material.widget.Button;
import com.rey.material.widget.Switch;

import java.util.Calendar;
import java.util.Date;

public class ScheduleActivityFragment extends Fragment {
    private Switch toggle;
    private LinearLayout pickerContainer;
    private Button setButton;
    private ImageButton ackButton;
    private CNumberPicker dayPicker;
    private CNumberPicker hourPicker;
    private CNumberPicker minPicker;

    public static ScheduleActivityFragment newInstance() {
        ScheduleActivityFragment fragment = new ScheduleActivityFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    public ScheduleActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        RelativeLayout topContainer = (RelativeLayout) rootView.findViewById(R.id.top_container);
        pickerContainer = (LinearLayout) rootView.findViewById(R.id.picker_container);

        // initialize switch
        toggle = (Switch) rootView.findViewById(R.id.top_switch);
        setButton = (Button) rootView.findViewById(R.id.settings_set);
        // Clears any text transformation on the button, such as upper-casing, so the label shows
        // as written in the resources.
        setButton.setTransformationMethod(null);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAckButton();

                int hour = hourPicker.getValue();
                int min = minPicker.getValue();
                // Picker index 0 maps to Calendar value 2 (Monday), so the picker list is taken to
                // start on Monday; index 6 gives 8, one week after Sunday (1).
                int day = dayPicker.getValue() + Calendar.MONDAY;        // java calendar starts with sunday = index 1 ...

                // normalize day to current
                Calendar cal = Calendar.getInstance();
                int weekday = cal.get(Calendar.DAY_OF_WEEK);
                Date newDate = ReminderManager.buildDateFrom(hour, min);
                // Days from today forward to the chosen weekday. Java's % keeps the sign of the
                // left operand, so negative results are moved into 0..6. Example: Monday is day 2
                // and today Wednesday is 4, so (2 - 4) % 7 = -2, which becomes 5.
                int dayDiff = (day - weekday) % 7;
                if(dayDiff < 0)
                    dayDiff += 7;
                // The date from the chosen hour and minute is moved forward by dayDiff days, so
                // the weekday comes from the picker and the time of day from buildDateFrom.
                cal.setTime(newDate);
                cal.add(Calendar.DATE, dayDiff);
                Date n = cal.getTime();

                ReminderManager.planWeeklyReminder(n, getActivity());
            }
        });
        ackButton = (ImageButton) rootView.findViewById(R.id.settings_ack);
        // Tints the acknowledge icon white.
        ackButton.setColorFilter(Color.WHITE);

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // 1 = sunday ... Calendar is US format
        // Turns the Calendar weekday into an offset from Monday, as the picker counts, whatever
        // day the locale's week starts on. Example: Wednesday is 4, so (4 + 7 - 2) % 7 = 2.
        int realDay = ((day + 7 - Calendar.MONDAY) % 7); // 0 = Monday
        // The pickers start at the current time, unless checkForReminder later replaces the values
        // with a stored reminder.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        dayPicker = (CNumberPicker) rootView.findViewById(R.id.day_picker);
        dayPicker.setDisplayedValues(getResources().getStringArray(R.array.weekday));
        dayPicker.setOnValueChangedListener(new NumberPickerValueChangedListener(this));
        dayPicker.setValue(realDay);

        hourPicker = (CNumberPicker) rootView.findViewById(R.id.hour_picker);
        hourPicker.setOnValueChangedListener(new NumberPickerValueChangedListener(this));
        hourPicker.setValue(hour);
        // Shows hours and minutes with two digits.
        hourPicker.setFormatter(new NumberPickerFormatter());
        minPicker = (CNumberPicker) rootView.findViewById(R.id.min_picker);
        minPicker.setOnValueChangedListener(new NumberPickerValueChangedListener(this));
        minPicker.setValue(minute);
        minPicker.setFormatter(new NumberPickerFormatter());

        // Acts on the picker container's visibility rather than on the switch's checked flag.
        // Hiding also removes the weekly reminder, while showing only brings back the set button,
        // so nothing is planned until set is pressed.
        toggle.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                // check visibility and set it
                if (pickerContainer.getVisibility() == View.VISIBLE) {
                    pickerContainer.setVisibility(View.GONE);
                    ReminderManager.removeWeeklyReminder(getActivity());
                }
                else {
                    pickerContainer.setVisibility(View.VISIBLE);
                    showSetButton();
                }
            }
        });

        // A tap anywhere on the top row flips the switch, which runs the checked-change listener
        // above.
        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle switch
                toggle.toggle();
            }
        });

        // Must run after the pickers and the switch listener are set up, because it toggles the
        // switch and writes picker values.
        checkForReminder();

        return rootView;
    }

    private void showAckButton() {
        setButton.setVisibility(View.GONE);
        ackButton.setVisibility(View.VISIBLE);
    }

    private void showSetButton() {
        ackButton.setVisibility(View.GONE);
        setButton.setVisibility(View.VISIBLE);
    }

    /**
     * When a reminder is active, toggling the switch fires its listener, which calls
     * showSetButton. showAckButton is called after the toggle so the acknowledgement is what
     * remains visible.
     */
    private void checkForReminder() {
        if (ReminderManager.isWeeklyReminderActive()) {
            // toggle switch
            toggle.toggle();
            showAckButton();

            // adjust picker values
            dayPicker.setValue(ReminderManager.weeklyNotificationDateDay());
            hourPicker.setValue(ReminderManager.weeklyNotificationDateHour());
            minPicker.setValue(ReminderManager.weeklyNotificationDateMinute());
        }
        else {
            showSetButton();
            pickerContainer.setVisibility(View.GONE);
        }
    }

    private static class NumberPickerFormatter implements NumberPicker.Formatter {

        @Override
        public String format(int value) {
            // Pads to two digits with a leading zero, so 5 shows as "05" and 12 stays "12".
            return String.format("%02d", value);
        }
    }

    /**
     * Any change in the day, hour or minute picker shows the set button again, so the
     * acknowledgement never stands for values that have not been applied.
     */
    private static class NumberPickerValueChangedListener implements NumberPicker.OnValueChangeListener
    {
        ScheduleActivityFragment f;

        NumberPickerValueChangedListener(ScheduleActivityFragment fragment) {
            f = fragment;
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            f.showSetButton();
        }
    }
}
