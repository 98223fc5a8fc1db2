/*
 * Tutorial step for the start button. It builds a styled button in code and centres it
 * horizontally on the coordinates the TasksFragment reports. It then places arrow 0 and a caption
 * left of and above the button, and shows the button after a delay.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.rey.material.widget.Button;

public class TutorialStartFragment extends BaseTutorialFragment {

    public TutorialStartFragment() {
        layoutId = R.layout.fragment_tutorial_start;
    }

    public static TutorialStartFragment newInstance() {
        TutorialStartFragment fragment = new TutorialStartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getViewPosition() {
        super.getViewPosition();

        TasksFragment tasksFragment = getTasksFragment();
        if (tasksFragment != null) {
            // The x value serves as the button's horizontal centre and y as its top edge.
            position = tasksFragment.getStartButtonPosition();
        }
    }

    @Override
    protected void setupFragment() {
        super.setupFragment();

        // START BUTTON
        int paddingPx = getResources().getDimensionPixelOffset(R.dimen.tutorial_start_button_padding_large);
        Button startButton = new Button(getActivity());
        startButton.setTypeface(typeface);
        startButton.setPadding(paddingPx, 0, paddingPx, 0);
        startButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
        startButton.setText(getString(R.string.tasks_button_start));
        startButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_white_rounded));
        // Removes any transformation the theme sets, such as all caps, so the label shows as
        // written in the resource.
        startButton.setTransformationMethod(null);
        startButton.setVisibility(View.GONE);
        // measure(0, 0) passes UNSPECIFIED specs and gives the button's natural width before it
        // joins a layout; without it getMeasuredWidth stays 0 and the button is not centred.
        startButton.measure(0, 0);       //must call measure!
        int startButtonWidth = startButton.getMeasuredWidth();
        int startButtonHalfWidth = startButtonWidth / 2;
        RelativeLayout.LayoutParams startLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.round_button_height));
        // The left margin centres the button on position[0]: x 500 with a measured width of 240
        // gives a half width of 120 and a left margin of 380.
        startLayoutParams.setMargins(position[0] - startButtonHalfWidth, position[1], 0, 0);
        startButton.setLayoutParams(startLayoutParams);
        viewLayout.addView(startButton);

        // Arrow and caption x values start at the button's left edge and move further left by
        // dimension offsets; the head's y equals the button's top.
        Point tail = new Point(position[0] - startButtonHalfWidth - getResources().getDimensionPixelOffset(R.dimen.tutorial_start_tail_x),
                position[1] - getResources().getDimensionPixelOffset(R.dimen.tutorial_start_tail_y));
        Point head = new Point(position[0] - startButtonHalfWidth - getResources().getDimensionPixelOffset(R.dimen.tutorial_start_head_x),
                position[1]);

        // ARROW
        addArrowView(0, tail, head);

        // TEXTVIEW
        int txt_left = position[0] - startButtonHalfWidth - getResources().getDimensionPixelOffset(R.dimen.tutorial_start_text_left);
        // The caption sits tutorial_start_text_top pixels above the button's top.
        int txt_top = position[1] - getResources().getDimensionPixelOffset(R.dimen.tutorial_start_text_top);
        addTextView(R.string.firstLaunch_firstElement, txt_left, txt_top);

        startAnimation(startButton);
    }
}
