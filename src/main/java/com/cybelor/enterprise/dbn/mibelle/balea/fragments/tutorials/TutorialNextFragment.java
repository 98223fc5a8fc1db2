/*
 * Tutorial step for the next task. It takes the coordinates of the next control from the
 * TasksFragment, draws arrow 1 and a caption offset from them, and shows the second task's image
 * in a circle at the right edge after a delay.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;

import de.hdodenhof.circleimageview.CircleImageView;

public class TutorialNextFragment extends BaseTutorialFragment {

    public TutorialNextFragment() {
        layoutId = R.layout.fragment_tutorial_next;
    }

    public static TutorialNextFragment newInstance() {
        TutorialNextFragment fragment = new TutorialNextFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getViewPosition() {
        super.getViewPosition();
        TasksFragment tasksFragment = getTasksFragment();
        if(tasksFragment != null) {
            position = tasksFragment.getNextPosition();
        }
    }

    @Override
    protected void setupFragment() {
        super.setupFragment();

        // Unlike the like step, both arrow ends are offset right and down from position, because
        // each dimension is added.
        Point tail = new Point(position[0] + getResources().getDimensionPixelOffset(R.dimen.tutorial_next_tail_x),
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_next_tail_y));
        Point head = new Point(position[0] + getResources().getDimensionPixelOffset(R.dimen.tutorial_next_head_x),
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_next_head_y));

        // ARROW
        addArrowView(1, tail, head);

        // TEXTVIEW
        int txt_left = position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_next_text_left);
        int txt_top = position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_next_text_top);
        addTextView(R.string.firstLaunch_secondElement, txt_left, txt_top);

        // NEXT IMAGE
        Task nextTask = TaskManager.getInstance(getActivity()).getSortedTasks().get(1);
        CircleImageView taskImageView = (CircleImageView) viewLayout.findViewById(R.id.task_image);
        taskImageView.setImageDrawable(nextTask.getImage(getActivity()));
        taskImageView.setVisibility(View.GONE);
        // The image is a square of this size; getDimensionPixelSize rounds a non-zero dimension up
        // to at least one pixel.
        int size = getResources().getDimensionPixelSize(R.dimen.tutorial_next_image_size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        // Top margin is position[1] plus an offset. The right margin is the negated dimension, so
        // a 20 px value gives -20 and the right-aligned image reaches 20 px past the parent's
        // right edge.
        layoutParams.setMargins(0,
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_next_image_top),
                getResources().getDimensionPixelOffset(R.dimen.tutorial_next_image_right) * -1,
                0);
        // A non-zero value turns the rule on and anchors the image to the parent's right side, so
        // position[0] plays no part in its horizontal placement.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        taskImageView.setLayoutParams(layoutParams);


        startAnimation(taskImageView);

    }
}
