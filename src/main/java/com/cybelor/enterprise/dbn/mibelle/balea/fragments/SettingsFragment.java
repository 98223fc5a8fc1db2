/*
 * Builds the settings screen: a daily reminder switch with hour and minute pickers, a Set button
 * that schedules the reminder and swaps to a check-mark ack button, a confirm dialog that resets
 * the app, a share button, three external links, and a list leading to the intro, privacy and
 * impressum texts. showSetButton and showAckButton each hide one of the Set and ack buttons and
 * show the other. Changing either picker brings Set back. checkForReminder runs after all
 * listeners are attached and restores the stored reminder state from ReminderManager. onResume
 * reports a screen view each time.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.android.gms.analytics.HitBuilders;
import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.PlainTextActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.TextImageAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ReminderManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.ConfigurationHelper;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Utils;
import com.cybelor.enterprise.dbn.mibelle.balea.views.CNumberPicker;
import com.cybelor.enterprise.dbn.mibelle.balea.views.ExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public Button resetButton;
    private Button setButton;
    /**
     * Shown in place of setButton once the picked time has been scheduled.
     */
    private ImageButton ackButton;
    private TextImageAdapter mAdapter;
    public Button shareButton;
    public ExpandableListView settingsListView;
    /**
     * The order of entries sets the onItemClick positions: 0 is intro, 1 is privacy and 2 is
     * impressum.
     */
    private ArrayList<String> elements;
    private Switch toggle;
    /**
     * The toggle listener reads this container's visibility, not the switch's checked flag, as the
     * reminder on/off state.
     */
    private LinearLayout pickerContainer;
    private CNumberPicker hourPicker;
    private CNumberPicker minPicker;
    private static final String SCREEN_NAME = "Einstellungen";

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MenuActivity) getActivity()).setActionBarOpaque();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, container, false);

        settingsListView = (ExpandableListView) rootView.findViewById(R.id.settings_list);
        settingsListView.setDivider(ContextCompat.getDrawable(this.getActivity(), R.drawable.gray_divider));
        settingsListView.setDividerHeight(1);

        elements = new ArrayList<>();
        elements.add(getString(R.string.settings_title_intro));
        elements.add(getString(R.string.settings_title_privacy));
        elements.add(getString(R.string.settings_title_impressum));

        mAdapter = new TextImageAdapter(getActivity(), elements);

        settingsListView.setAdapter(mAdapter);
        settingsListView.setOnItemClickListener(this);

        RelativeLayout topContainer = (RelativeLayout) rootView.findViewById(R.id.top_container);
        pickerContainer = (LinearLayout) rootView.findViewById(R.id.picker_container);
        toggle = (Switch) rootView.findViewById(R.id.top_switch);

        setButton = (Button) rootView.findViewById(R.id.settings_set);
        // A null transformation method turns off the button's default text transformation, such as
        // all caps, so the label appears exactly as written in the resource.
        setButton.setTransformationMethod(null);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button swaps to ack before scheduling. ReminderManager then builds a Date
                // from the picked hour and minute and plans the reminder with the activity as
                // context.
                showAckButton();

                // get Date from CNumberPicker
                int hour = hourPicker.getValue();
                int min = minPicker.getValue();

                // setup Notification Date
                Date newDate = ReminderManager.buildDateFrom(hour, min);
                ReminderManager.planReminder(newDate, getActivity());
            }
        });

        ackButton = (ImageButton) rootView.findViewById(R.id.settings_ack);
        ackButton.setColorFilter(Color.WHITE);

        // The pickers start at the current time of day. When a reminder is active,
        // checkForReminder later replaces these values with the stored time.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        hourPicker = (CNumberPicker) rootView.findViewById(R.id.hour_picker);
        // Any change the picker reports shows Set again, so a new time is not scheduled until Set
        // is tapped.
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showSetButton();
            }
        });
        hourPicker.setValue(hour);
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits: 7 shows as "07" and 30 as "30".
                return String.format("%02d", value);
            }
        });

        minPicker = (CNumberPicker) rootView.findViewById(R.id.min_picker);
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showSetButton();
            }
        });
        minPicker.setValue(minute);
        minPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Uses the same two-digit format as the hour picker, so 5 minutes shows as "05".
                return String.format("%02d", value);
            }
        });

        // on Toggle
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener branches on the container's visibility rather than isChecked, so
                // the switch and the container have to stay in step. Hiding the container removes
                // the scheduled reminder. Showing it only offers Set and schedules nothing until
                // Set is tapped.
                if (pickerContainer.getVisibility() == View.VISIBLE) {
                    pickerContainer.setVisibility(View.GONE);
                    ReminderManager.removeReminder(getActivity());
                    AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_NOTIFICATIONS, "disable daily", null);
                } else {
                    pickerContainer.setVisibility(View.VISIBLE);
                    showSetButton();
                    AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_NOTIFICATIONS, "enable daily", null);
                }
            }
        });

        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the top row flips the switch, which runs the same listener as
                // a tap on the switch itself.
                toggle.toggle();
            }
        });

        // Reset Daten
        resetButton = (Button) rootView.findViewById(R.id.settings_reset);
        resetButton.setTransformationMethod(null);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One listener handles both dialog buttons. Only the positive button acts; the
                // negative one just lets the dialog close.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ConfigurationHelper.resetApp(getActivity());
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
                builder.setTitle(getString(R.string.settings_alert_reset_title))
                        .setMessage(getString(R.string.settings_alert_reset_text))
                        .setPositiveButton(getString(R.string.settings_alert_reset_yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.settings_alert_reset_no), dialogClickListener);

                AlertDialog dialog = builder.create();
                dialog.show();
                // getButton returns the button only after show() has built the dialog, which is
                // why the color is set after showing.
                final Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                yes.setTextColor(getResources().getColor(R.color.primaryColor));
            }
        });

        // Share App Button
        shareButton = (Button) rootView.findViewById(R.id.settings_share);
        shareButton.setTransformationMethod(null);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tracker and the source label "from settings" on to Utils.shareApp.
                Utils.shareApp(getContext(), mTracker, "from settings");
            }
        });

        // Check for Reminder
        checkForReminder();

        View webLink = rootView.findViewById(R.id.visit_web);
        webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link opens a URL taken from string resources with ACTION_VIEW, and the
                // system picks the app that handles it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_url_dm)));
                startActivity(browserIntent);
            }
        });

        View facebookLink = rootView.findViewById(R.id.visit_facebook);
        facebookLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_url_facebook)));
                startActivity(browserIntent);
            }
        });

        View instagramLink = rootView.findViewById(R.id.visit_instagram);
        instagramLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_url_instagram)));
                startActivity(browserIntent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("track", "track screen name: " + SCREEN_NAME);
        // This runs on every resume, so returning from a text screen opened by the list records
        // another screen view.
        mTracker.setScreenName(SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void showAckButton() {
        setButton.setVisibility(View.GONE);
        ackButton.setVisibility(View.VISIBLE);
    }

    private void showSetButton() {
        ackButton.setVisibility(View.GONE);
        setButton.setVisibility(View.VISIBLE);
    }

    private void checkForReminder() {

        // When a reminder is active, toggling runs the switch listener set in onCreateView, which
        // flips the picker container. showAckButton runs after that, so the ack button wins over
        // any showSetButton call the listener made. The stored hour and minute then replace the
        // current-time preset.
        if (ReminderManager.isReminderActive()) {
            toggle.toggle();
            showAckButton();
            hourPicker.setValue(ReminderManager.notificationDateHour());
            minPicker.setValue(ReminderManager.notificationDateMinute());

        } else {
            // With no reminder, the switch is left as laid out, Set is shown and the pickers are
            // hidden, which matches the container-based state the listener reads.
            showSetButton();
            pickerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;

        // Positions match the elements list built in onCreateView, and no header view is added to
        // this list here.
        switch (position){
            case 1:
                intent = new Intent(getActivity(), PlainTextActivity.class);
                intent.putExtra(PlainTextActivity.ARG_TEXT, getString(R.string.settings_privacy));
                intent.putExtra(PlainTextActivity.ARG_TITLE, getString(R.string.settings_title_privacy));
                break;
            case 2:
                intent = new Intent(getActivity(), PlainTextActivity.class);
                intent.putExtra(PlainTextActivity.ARG_TEXT, getString(R.string.settings_impressum));
                intent.putExtra(PlainTextActivity.ARG_TITLE, getString(R.string.settings_title_impressum));
                break;
            // Position 0 (the intro entry) and any other unmatched position end up here: the
            // tutorial flag is cleared and MenuActivity is started again.
            default:
                PreferencesManager.getInstance().setBool(Constant.HAS_TUTORIAL, false);
                intent = new Intent(getActivity(), MenuActivity.class);
        }

        // Every branch assigns intent, so each tap on an entry launches an activity.
        startActivity(intent);


    }
}
