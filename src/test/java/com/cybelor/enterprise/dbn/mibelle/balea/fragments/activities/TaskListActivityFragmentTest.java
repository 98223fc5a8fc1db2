/*
 * Drives the task list screen under Robolectric after setUp has saved analysis answers and started
 * the program through TaskManager. The first test likes two tasks and checks several things. The
 * list must show those tasks in program order. A row tap must open the detail with the task and
 * its program index. An unlike made in the detail must show on the row once the list is laid out
 * again, and the row heart must unlike. The reminder menu item must start ScheduleActivity. The
 * second test checks that, with nothing liked, the empty text replaces the list.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.Screens;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ScheduleActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskItemDetail;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskListActivityFragmentTest {

    private TaskManager manager;

    @Before
    public void setUp() throws Exception {
        // Order matters: the reset comes before the answers are saved, and both come before
        // getInstance, so the manager is fetched with these answers already in place.
        AppState.reset();
        Screens.saveAnalysis(Arrays.asList("fahle_haut", "entspannung"), Arrays.asList("wenig_schlaf"), Arrays.asList("sport"));
        manager = TaskManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setStartDate();
    }

    @Test
    public void likedTipsFollowTheProgramOpenTheirTaskUnlikeAndOpenTheReminder() {
        List<Task> program = manager.getSortedTasks();
        // Tasks are liked in reverse program order (7 before 2), so the check below shows the list
        // orders by program position, not by when a task was liked.
        manager.saveLikedTask(program.get(7).getTaskId());
        manager.saveLikedTask(program.get(2).getTaskId());
        ActivityController<TaskListActivity> screen = Robolectric.buildActivity(TaskListActivity.class).setup();
        ListView rows = (ListView) screen.get().findViewById(R.id.task_list);
        // Position 0 is not checked; the two liked tasks are expected at positions 1 and 2.
        assertEquals(Arrays.asList(program.get(2), program.get(7)),
                Arrays.asList(rows.getItemAtPosition(1), rows.getItemAtPosition(2)));

        // List position 2 holds program.get(7), and the detail intent is expected to carry the
        // program index 7, not the list position.
        shadowOf(rows).performItemClick(2);
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TaskItemDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("position", -1));
        assertEquals(program.get(7), open.getParcelableExtra("task"));

        // unliked in the detail while the list waits behind it
        screen.pause().stop();
        // The detail is built from the very intent the list started, so its like button acts on
        // task 7 while the list is stopped.
        Robolectric.buildActivity(TaskItemDetail.class, open).setup().get().findViewById(R.id.like_button).performClick();
        screen.restart().resume();
        // the rows are bound again on the list's next layout
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        // Exact measure specs with the list's current width and height keep its size, so the
        // layout pass only rebinds the child rows.
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // Row 2 (task 7) is now expected to show R.drawable.heart, the drawable after the unlike
        // made in the detail.
        assertEquals(R.drawable.heart, shadowOf(((ImageView) rows.getChildAt(2).findViewById(R.id.row_like_button))
                .getDrawable()).getCreatedFromResId());
        // The heart in row 1 (task 2) unlikes through the shared manager, which the next line
        // reads directly.
        rows.getChildAt(1).findViewById(R.id.row_like_button).performClick();
        assertFalse(manager.isTaskLiked(program.get(2).getTaskId()));

        // The reminder action is expected to start ScheduleActivity with a non-null byte array
        // under ARG_BG.
        shadowOf(screen.get()).clickMenuItem(R.id.action_reminder);
        Intent reminder = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), reminder.getComponent().getClassName());
        assertNotNull(reminder.getByteArrayExtra(ScheduleActivity.ARG_BG));
    }

    @Test
    public void noLikedTipShowsTheEmptyText() {
        // Nothing was liked after setUp, so the empty view is expected visible and the list gone.
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.task_list).getVisibility());
    }
}
