/*
 * Builds one page of a task pager: a task card with its image and an open button, or, when no task
 * is passed, a closing page showing how many tasks are done out of the maximum. The position,
 * scale and task travel in the arguments Bundle made by newInstance and are read back in
 * onCreateView. The button on either page posts a TaskPageChangeEvent with that position on the
 * default EventBus. startGlow and stopGlow act on the layout kept by onCreateView.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TaskPageChangeEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.views.TaskLinearLayout;
import com.rey.material.widget.Button;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class TaskItemFragment extends BaseFragment {

    private static final String ARG_POS = "pos";
    private static final String ARG_SCALE = "scale";
    private static final String ARG_TASK = "task";

    /**
     * Scaled layout of whichever page was inflated; it stays null until onCreateView runs with a
     * container, so the glow methods check it first.
     */
    private TaskLinearLayout root;


    /**
     * Passing a null task makes this the closing summary page; a non-null task must be Parcelable
     * to fit in the arguments Bundle.
     */
    public static Fragment newInstance(Context context, int pos, float scale, Task task) {
        Bundle args = new Bundle();
        args.putInt(ARG_POS, pos);
        args.putFloat(ARG_SCALE, scale);
        args.putParcelable(ARG_TASK, task);
        return Fragment.instantiate(context, TaskItemFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and root stays null, so glow calls do nothing.
        if (container == null) {
            return null;
        }

        LinearLayout linearLayout;

        Task task = getArguments().getParcelable(ARG_TASK);

        if (task != null) {
            linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_task_item, container, false);

            final int pos = getArguments().getInt(ARG_POS);

            root = (TaskLinearLayout) linearLayout.findViewById(R.id.root);

            float scale = getArguments().getFloat(ARG_SCALE);
            // Scale is applied to the root layout, which holds the image and button found below.
            root.setScaleBoth(scale);

            CircleImageView image = (CircleImageView) root.findViewById(R.id.task_image);
            image.setImageDrawable(task.getImage(getActivity()));

            Button openButton = (Button) root.findViewById(R.id.task_item_button);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is captured at creation, so each page reports its own index when tapped.
                    EventBus.getDefault().post(new TaskPageChangeEvent(pos));
                }
            });
        } else {
            // No task: this is the closing page showing the done/total summary
            linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_task_item_end, container, false);

            root = (TaskLinearLayout) linearLayout.findViewById(R.id.root);

            float scale = getArguments().getFloat(ARG_SCALE);
            root.setScaleBoth(scale);

            final int pos = getArguments().getInt(ARG_POS);

            Button openButton = (Button) root.findViewById(R.id.task_item_button);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new TaskPageChangeEvent(pos));
                }
            });

            // The done count is read once here and is not refreshed until the view is created
            // again.
            int doneTasks = TaskManager.getInstance(getActivity()).howManyTasksDone();

            TextView statusText = (TextView) root.findViewById(R.id.task_status_text);

            String doneTasksStr = Integer.toString(doneTasks);
            String finalStr = doneTasksStr + "/" + TaskManager.MAX_TASKS;
            SpannableString ss1 = new SpannableString(finalStr);
            // Only the leading digits are tripled in size: with 12 tasks done the span covers
            // characters 0 to 2, and the "/" and the maximum keep their normal size.
            ss1.setSpan(new RelativeSizeSpan(3f), 0, doneTasksStr.length(), 0); // set size
            statusText.setText(ss1);

            // bringToFront moves each view to the end of its parent's drawing order, so the status
            // text and button are drawn above their siblings.
            statusText.bringToFront();
            openButton.bringToFront();
        }

        return linearLayout;
    }

    /**
     * startGlow and stopGlow do nothing if called before the view exists.
     */
    public void startGlow() {
        if (root != null) {
            root.startGlowing();
        }
    }

    public void stopGlow() {
        if (root != null) {
            root.stopGlowing();
        }
    }

}
