/*
 * Tutorial step for the progress bar. It draws arrow 2 and a caption offset from the bar's
 * coordinates and places an empty copy of the bar there. START_DELAY ms later the base handler's
 * MSG_START_PROGRESS sets that copy to 0.03, and the copy becomes visible after the medium
 * animation time.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.rey.material.widget.ProgressView;

public class TutorialProgressFragment extends BaseTutorialFragment {

    /**
     * Delay in milliseconds before MSG_START_PROGRESS reaches the handler.
     */
    private static final long START_DELAY = 100;

    public TutorialProgressFragment() {
        layoutId = R.layout.fragment_tutorial_progress;
    }

    public static TutorialProgressFragment newInstance() {
        TutorialProgressFragment fragment = new TutorialProgressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getViewPosition() {
        super.getViewPosition();
        TasksFragment tasksFragment = getTasksFragment();
        if(tasksFragment != null) {
            position = tasksFragment.getProgressPosition();
        }
    }

    @Override
    protected void setupFragment() {
        super.setupFragment();

        // Both arrow ends sit left of and below the bar, x minus and y plus the dimension offsets.
        Point tail = new Point(position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_progress_tail_x),
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_progress_tail_y));
        Point head = new Point(position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_progress_head_x),
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_progress_head_y));

        // ARROW
        addArrowView(2, tail, head);

        // PROGRESS BAR
        ProgressView progressView = (ProgressView) viewLayout.findViewById(R.id.tut_progress_bar);
        int width = getResources().getDimensionPixelOffset(R.dimen.progress_bar_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.progress_bar_height);
        // Fixed width and height from dimensions, with the top-left corner at position.
        RelativeLayout.LayoutParams progLayoutParams = new RelativeLayout.LayoutParams(width, height);
        progLayoutParams.setMargins(position[0], position[1], 0, 0);
        progressView.setLayoutParams(progLayoutParams);
        progressView.setVisibility(View.GONE);

        // TEXTVIEW
        int txt_left = position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_progress_text_left);
        int txt_top = position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_progress_text_top);
        addTextView(R.string.firstLaunch_thirdElement, txt_left, txt_top);

        // Reset to 0 here; the delayed message later sets 0.03 on the view it finds by the same id
        // in viewLayout.
        progressView.setProgress(0);
        // Queued on mHandler, the handler whose message called setupFragment, and delivered after
        // START_DELAY ms.
        mHandler.sendEmptyMessageDelayed(MSG_START_PROGRESS, START_DELAY);

        startAnimation(progressView);
    }

}
