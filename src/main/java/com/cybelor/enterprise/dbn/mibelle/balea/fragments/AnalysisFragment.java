/*
 * Shows one page of an analysis questionnaire hosted by AnalysisActivity, choosing its layout from
 * a type string: start, end, single- or multi-choice list, or number picker. newInstance stores
 * position, type and question as arguments, and onCreate reads them back before onCreateView uses
 * them. Taps on list answers add or remove the answer's category, habit and characteristic in
 * AnalysisManager and add or remove follow-up pages in the activity. While attached it listens on
 * the default EventBus: an AnalysisStartEvent with its position tracks and calculates the result,
 * and an AnalysisCalculatedEvent makes an end page slide its result into view and save it.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.AnalysisActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.events.AnalysisCalculatedEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.events.AnalysisStartEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.AnalysisManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Answer;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Question;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.views.CNumberPicker2;
import com.cybelor.enterprise.dbn.mibelle.balea.views.HeartView;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageButton;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AnalysisFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_TYPE = "type";
    private static final String ARG_QUESTION = "question";

    /**
     * Page index of this fragment, compared with AnalysisStartEvent.position to decide whether
     * this page runs the calculation.
     */
    private Integer mPosition;
    /**
     * Layout selector: "start", "end", "radio", "multiple" or "picker"; any other value gets the
     * start layout. It also decides the list's choice mode and row layout.
     */
    private String mType;
    private Question mQuestion;

    private ListView list;
    private ImageButton nextButton;
    /**
     * These view fields are only set by the layout that uses them and stay null on other page
     * types, which is why the event handler checks endButton before touching the end-page views.
     */
    private Button endButton;
    private TextView text1, text2, headline1, headline2;
    private HeartView heart;

    /**
     * Settings go into the argument Bundle so the system can recreate the fragment through the
     * empty constructor with the same page. putInt unboxes position, so it must not be null.
     */
    public static AnalysisFragment newInstance(Integer position, String type, Question question) {
        AnalysisFragment fragment = new AnalysisFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TYPE, type);
        args.putParcelable(ARG_QUESTION, question);
        fragment.setArguments(args);
        return fragment;
    }

    public AnalysisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mType = getArguments().getString(ARG_TYPE);
            mQuestion = getArguments().getParcelable(ARG_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Each case inflates its own layout and wires only the views that layout owns.
        switch (mType) {
            case "start":
                view = inflater.inflate(R.layout.fragment_analysis_start, container, false);
                Button start = (Button) view.findViewById(R.id.start_analysis);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        nextPage();
                    }});
                break;
            case "end":
                view = inflater.inflate(R.layout.fragment_analysis_end, container, false);
                // Screen width in pixels parks the result button, headline and text at twice the
                // width, e.g. x = 2160 on a 1080-pixel screen, past the right edge, until
                // AnalysisCalculatedEvent slides them in.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics ();
                display.getMetrics(outMetrics);
                heart = (HeartView) view.findViewById(R.id.heart_view);
                ImageView glow = (ImageView) view.findViewById(R.id.heart_glow);
                animateGlow(glow);
                float screenWidth = outMetrics.widthPixels;
                endButton = (Button) view.findViewById(R.id.end_analysis);
                endButton.animate().x(2 * screenWidth);
                headline1 = (TextView) view.findViewById(R.id.result_generation_headline);
                text1 = (TextView) view.findViewById(R.id.result_generation_info);
                headline2 = (TextView) view.findViewById(R.id.result_generation_headline_skin);
                headline2.animate().x(2 * screenWidth);
                text2 = (TextView) view.findViewById(R.id.result_generation_info_skin);
                text2.animate().x(2 * screenWidth);
                endButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Records that an analysis was finished before asking the activity to
                        // close the flow.
                        PreferencesManager.getInstance().setBool(Constant.HAS_SKIN_ANALYSIS, true);
                        ((AnalysisActivity) getActivity()).closeAnalysis();
                    }});
                break;
            case "radio":
            case "multiple":
                view = inflater.inflate(R.layout.fragment_analysis_multiple, container, false);
                TextView title = (TextView) view.findViewById(R.id.analysis_headline_multiple);
                title.setText(mQuestion.title);
                nextButton = (ImageButton) view.findViewById(R.id.analysis_next_button);
                // Hidden until showNextButton finds an optional question or a selection.
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        nextPage();
                    }
                });
                list = (ListView) view.findViewById(R.id.analysis_list_multiple);
                list.setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.line_color)));
                list.setDividerHeight(1);
                // Radio lists allow one checked row and multiple lists any number; the fragment
                // itself is the click listener, so every tap reaches AnalysisManager through
                // onItemClick.
                if (mType.equals("multiple")) {
                    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                } else if (mType.equals("radio")) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
                list.setOnItemClickListener(this);
                if (mType.equals("multiple")) {
                    list.clearChoices();
                }
                MultipleListAdapter adapter = new MultipleListAdapter(getActivity(), mQuestion.answers);
                list.setAdapter(adapter);
                // Runs after the adapter is set, because the multi-choice check loops over the
                // adapter's count.
                showNextButton();
                break;
            case "picker":
                view = inflater.inflate(R.layout.fragment_analysis_picker, container, false);
                TextView title1 = (TextView) view.findViewById(R.id.analysis_headline_multiple);
                title1.setText(mQuestion.title);
                CNumberPicker2 picker = (CNumberPicker2) view.findViewById(R.id.analysis_number_picker);
                picker.setMinValue(mQuestion.start);
                picker.setMaxValue(mQuestion.end);
                // Blocking descendant focus keeps the picker's inner text field from taking focus,
                // so the value is changed by scrolling.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                setDividerColor(picker);
                picker.setValue(25);
                // The picker page's next button is left visible: showNextButton has no branch for
                // this type and never hides it.
                nextButton = (ImageButton) view.findViewById(R.id.analysis_next_button);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        nextPage();
                    }
                });
                break;
            // Unknown types get the start layout but no button listener.
            default:
                view = inflater.inflate(R.layout.fragment_analysis_start, container, false);
                break;
        }
        return view;
    }

    public void nextPage() {
        ((AnalysisActivity) getActivity()).nextPage();
    }

    /**
     * Optional questions always show the button; otherwise a multi-choice page needs at least one
     * checked row and a single-choice page a checked position. Start, end and picker pages are
     * left as they are.
     */
    private void showNextButton() {
        if (mQuestion != null && mQuestion.optional) {
            nextButton.setVisibility(View.VISIBLE);
        } else if (mType != null) {
            if (mType.equals("multiple")) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Stops at the first checked row with the button shown; each unchecked row before
                // it hides the button, so with no checks it ends hidden. Example: only row 2
                // checked, rows 0 and 1 hide it, row 2 shows it and returns. With an empty adapter
                // the loop does nothing and visibility stays unchanged.
                for (int i=0; i < list.getAdapter().getCount(); i++) {
                    if (checked.get(i)) {
                        nextButton.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        nextButton.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (mType.equals("radio")) {
                if (list.getCheckedItemPosition() != AdapterView.INVALID_POSITION) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Tracking reports the current selections before AnalysisManager's calculateResult is invoked.
     * heart is only set on the end page, so other pages skip the animation.
     */
    private void calculateResult() {
        // start heart animation
        if (heart != null) {
            heart.startAnim();
        }

        trackAnalysisCombination();

        AnalysisManager.getInstance(getContext()).calculateResult();
    }

    /**
     * Rechecks the next button each time the page becomes visible, so it reflects the list's
     * current checked state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showNextButton();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The ListView has already updated its checked state when this runs, so redrawing the rows
        // lets getView show the new check or radio mark.
        MultipleListAdapter adapter = (MultipleListAdapter) ((ListView) parent).getAdapter();
        adapter.notifyDataSetChanged();

        // follow up question
        Answer answer = mQuestion.answers.get(position);
        Question followUp = answer.followUp;
        // A single-choice answer replaces the one picked before, with its page and selections.
        if (mType.equals("radio")) {
            for (Answer other : mQuestion.answers) {
                if (other != answer) {
                    // Removals run for every other answer even when its values are empty, unlike
                    // the add path below, which skips empty strings.
                    if (other.followUp != null) {
                        ((AnalysisActivity) getActivity()).removePage(other.followUp);
                    }
                    AnalysisManager.getInstance(getContext()).removeCategory(other.category);
                    AnalysisManager.getInstance(getContext()).removeHabit(other.habit);
                    AnalysisManager.getInstance(getContext()).removeCharacteristic(other.characteristic);
                }
            }
        }
        // A follow-up question is its own page while its answer is checked: checking adds the
        // page, unchecking removes it. In single-choice mode tapping the checked row again keeps
        // it checked, so addPage runs again.
        if (followUp != null) {
            SparseBooleanArray checked = ((ListView) parent).getCheckedItemPositions();
            if (checked.get(position)) {
                ((AnalysisActivity) getActivity()).addPage(followUp);
            } else {
                ((AnalysisActivity) getActivity()).removePage(followUp);
            }
        }

        // The same checked state decides whether the answer's category, habit and characteristic
        // are added to or removed from AnalysisManager; TextUtils.isEmpty treats null and ""
        // alike, so both are skipped. Example: unchecking an answer with category "x" and no habit
        // or characteristic calls only removeCategory("x").
        SparseBooleanArray checked = ((ListView) parent).getCheckedItemPositions();
        if (checked.get(position)) {
            if (!TextUtils.isEmpty(answer.category)) {
                AnalysisManager.getInstance(getContext()).addCategory(answer.category);
            }
            if(!TextUtils.isEmpty(answer.habit)) {
                AnalysisManager.getInstance(getContext()).addHabit(answer.habit);
            }
            if(!TextUtils.isEmpty(answer.characteristic)) {
                AnalysisManager.getInstance(getContext()).addCharacteristic(answer.characteristic);
            }
        } else {
            if (!TextUtils.isEmpty(answer.category)) {
                AnalysisManager.getInstance(getContext()).removeCategory(answer.category);
            }
            if(!TextUtils.isEmpty(answer.habit)) {
                AnalysisManager.getInstance(getContext()).removeHabit(answer.habit);
            }
            if(!TextUtils.isEmpty(answer.characteristic)) {
                AnalysisManager.getInstance(getContext()).removeCharacteristic(answer.characteristic);
            }
        }
        // Refreshed last so the button reflects the selection just made.
        showNextButton();
    }

    /**
     * Draws answer rows for both list types; recycled views keep the right layout because mType is
     * fixed for the fragment's lifetime.
     */
    private class MultipleListAdapter extends ArrayAdapter<Answer> {
        public MultipleListAdapter(Context context, ArrayList<Answer> answers) {
            // Resource id 0 is never inflated by the base class because getView builds every row
            // itself.
            super(context, 0, answers);
        }

        @Nullable
        @Override
        public View getView(final int position, View convertView, @Nullable final ViewGroup parent) {
            Answer answerObj = getItem(position);
            if (convertView == null) {
                if (mType.equals("multiple")) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.multiple_list_row, parent, false);
                } else if (mType.equals("radio")) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.radio_list_row, parent, false);
                }
            }
            if (convertView != null && answerObj != null) {
                TextView answer = (TextView) convertView.findViewById(R.id.multiple_list_row_text);
                answer.setText(answerObj.answer);
                if (mType.equals("multiple")) {
                    ImageView check = (ImageView) convertView.findViewById(R.id.multiple_list_row_check);
                    check.setColorFilter(ContextCompat.getColor(getContext(), R.color.firstLaunchColor), PorterDuff.Mode.SRC_ATOP);
                    // The check mark comes from the ListView's checked positions, which is why
                    // onItemClick calls notifyDataSetChanged.
                    SparseBooleanArray checked = ((ListView) parent).getCheckedItemPositions();
                    if (checked.get(position)) {
                        check.setVisibility(View.VISIBLE);
                    } else {
                        check.setVisibility(View.INVISIBLE);
                    }
                } else if (mType.equals("radio")) {
                    // At most one row gets the selected radio image; with nothing checked the
                    // position is INVALID_POSITION and every row shows the plain one.
                    int checkedPosition = ((ListView) parent).getCheckedItemPosition();
                    ImageView radio = (ImageView) convertView.findViewById(R.id.multiple_list_row_radio);
                    if (position == checkedPosition) {
                        radio.setImageResource(R.drawable.radio_select);
                    } else {
                        radio.setImageResource(R.drawable.radio);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Replaces NumberPicker's private selection divider drawable by reflection, finding the field
     * by name and stopping after the first match. If no such field exists nothing changes; the
     * caught exceptions are logged and the picker keeps its default divider.
     */
    private void setDividerColor(NumberPicker picker) {
        Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
        for (Field field : numberPickerFields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, ContextCompat.getDrawable(getContext(), R.drawable.customdivider));
                } catch (IllegalArgumentException e) {
                    Log.v("np", "Illegal Argument Exception");
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    Log.v("np", "Resources NotFound");
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.v("np", "Illegal Access Exception");
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Gives the glow an endless sway and pulse: it rotates 0 to 15 degrees over 4000 ms and scales
     * 0.8 to 1.04 over 3800 ms, both about its centre and reversing each cycle, so the two motions
     * drift out of step.
     */
    private void animateGlow(View view) {
        // View.findViewById returns the view itself when its own id matches, so the glow passed in
        // resolves to itself.
        ImageView glow = (ImageView) view.findViewById(R.id.heart_glow);
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotation = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(4000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1.04f, 0.8f, 1.04f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(3800);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(rotation);
        animationSet.addAnimation(scale);
        glow.setAnimation(animationSet);
    }

    /**
     * Registration lasts from attach to detach, so every attached page, not only the visible one,
     * receives both events.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    ///////////
    // EVENTS /
    ///////////

    @Keep
    public void onEventMainThread(AnalysisCalculatedEvent event) {
        // Only the end page has endButton, so other pages ignore the result. Views are centred by
        // measured width: on a 1080-pixel screen halfWidth is 540, and a 300-pixel button goes to
        // x = 390.
        if (endButton != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            // widthPixels / 2 is integer division before the float conversion, so an odd width
            // loses its half pixel.
            float halfWidth = outMetrics.widthPixels / 2;
            int xDest = (int) (halfWidth - (endButton.getMeasuredWidth() / 2));
            int xDest2 = (int) (halfWidth - (headline2.getMeasuredWidth() / 2));
            int xDest3 = (int) (halfWidth - (text2.getMeasuredWidth() / 2));

            text2.setText(AnalysisManager.getInstance(getContext()).resultString(getActivity()));

            endButton.animate().x(xDest);
            // The result headline and text land 15 dp left of centre, e.g. 45 px at density 3.
            headline2.animate().x(xDest2-15*density);
            text2.animate().x(xDest3-15*density);
            // The waiting headline and text move to minus the screen width, off the left edge,
            // opposite to where the result came in.
            headline1.animate().x(-2 * halfWidth);
            text1.animate().x(-2 * halfWidth);
            endButton.bringToFront();
            headline2.bringToFront();

            // Gives the button the round-button height with 80 dp above and 25 dp below; the
            // params type expects a LinearLayout parent.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int)getResources().getDimension(R.dimen.round_button_height));
            llp.setMargins(0,(int)(80 * density),0,(int)(25*density));
            endButton.setLayoutParams(llp);

            // Saves the analysis only after the result is shown.
            AnalysisManager.getInstance(getContext()).saveAnalysis();
        }
    }

    /**
     * Delivered on the posting thread; every attached page gets it, and only the page whose
     * position equals the event's runs calculateResult. mPosition is unboxed for the comparison.
     */
    @Keep
    public void onEvent(AnalysisStartEvent event) {
        if (mPosition == event.position) {
            calculateResult();
        }
    }

    /**
     * Sends one analytics event per selected category, habit and characteristic, then one
     * combination string: categories and habits are each joined by "-" and closed by "*",
     * characteristics joined by "-" with no closing mark. Example: categories [a, b], habits [h],
     * characteristics [x, y] give "a-b*h*x-y"; an empty group adds nothing, so with no categories
     * it is "h*x-y".
     */
    private void trackAnalysisCombination() {
        // track categories used
        String combination = "";
        if (AnalysisManager.getInstance(getContext()).getCategories() != null) {
            // Elements are cast to String, so the collections must hold only strings.
            Object[] categories = AnalysisManager.getInstance(getContext()).getCategories().toArray();
            for (int i = 0; i < categories.length; i++) {
                String category = (String) categories[i];
                AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_ANALYSIS, "goal", category);
                combination += category;
                if (i == categories.length - 1) {
                    combination += "*";
                } else {
                    combination += "-";
                }
            }
        }
        // track habits used
        if (AnalysisManager.getInstance(getContext()).getHabits() != null) {
            Object[] habits = AnalysisManager.getInstance(getContext()).getHabits().toArray();
            for (int i = 0; i < habits.length; i++) {
                String habit = (String) habits[i];
                AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_ANALYSIS, "habit", habit);
                combination += habit;
                if (i == habits.length - 1) {
                    combination += "*";
                } else {
                    combination += "-";
                }
            }
        }
        // track characteristics used
        if (AnalysisManager.getInstance(getContext()).getCharacteristics() != null) {
            Object[] characteristics = AnalysisManager.getInstance(getContext()).getCharacteristics().toArray();
            for (int i = 0; i < characteristics.length; i++) {
                String characteristic = (String) characteristics[i];
                AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_ANALYSIS, "characteristic", characteristic);
                combination += characteristic;
                if (i < characteristics.length-1) {
                    combination += "-";
                }
            }
        }
        // Sent even when every group is empty, with an empty combination string.
        AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_ANALYSIS, "combination", combination);
    }
}
