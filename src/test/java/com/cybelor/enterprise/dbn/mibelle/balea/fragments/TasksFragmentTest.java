/*
 * Robolectric tests of the task program in the menu's TasksFragment. Each test saves an analysis
 * from the lists "unreine_haut", "viel_bildschirm" and an empty list, starts the menu and keeps
 * its ActivityController. The tests turn the fragment's pager to a page and check texts, buttons,
 * likes and the end page. They open the detail of today's task, mark it done, then pause and
 * resume the same controller to see the program update. Restart is checked through
 * PreferencesManager and the splash screen start.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ProductDetailActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.SplashScreenActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskItemDetail;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import static com.cybelor.enterprise.dbn.mibelle.balea.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksFragmentTest {

    /**
     * Kept so a test can pause and resume the same menu after the detail screen has changed task
     * state.
     */
    private ActivityController<MenuActivity> program;
    private MenuActivity menu;

    /** The menu opens on the program, as after the analysis and the tutorial. */
    @Before
    public void setUp() throws Exception {
        AppState.reset();
        saveAnalysis(asList("unreine_haut"), asList("viel_bildschirm"), Collections.emptyList());
        program = start(null);
        menu = program.get();
    }

    /**
     * Sets the TasksFragment's pager to the position and idles so that page is laid out before
     * views are looked up by id.
     */
    private void showPage(int position) {
        ((TasksFragment) menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .taskPager.setCurrentItem(position);
        idle(1000);
    }

    private View view(int id) {
        return menu.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void programShowsTodaysTaskLocksLaterOnesAndEndsWithShareTipsAndRestart() {
        // The first sorted task is the one on page 0, which shows number 1/30 and its title.
        Task first = TaskManager.getInstance(menu).getSortedTasks().get(0);
        assertEquals("1/30", text(R.id.task_number));
        assertEquals(first.getTitle(), text(R.id.task_headline));
        view(R.id.like_button).performClick();
        assertTrue(TaskManager.getInstance(menu).isTaskLiked(first.getTaskId()));

        // Page 1 is a later task. Its start button shows the not-available text and tapping it
        // starts nothing.
        showPage(1);
        assertEquals("2/30", text(R.id.task_number));
        assertEquals(menu.getString(R.string.tasks_button_not_available), text(R.id.start_task));
        view(R.id.start_task).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Position MAX_TASKS is one past the last task page (MAX_TASKS - 1), the end page with
        // tips, share and restart.
        showPage(TaskManager.MAX_TASKS);
        assertEquals(View.VISIBLE, view(R.id.task_end_headline).getVisibility());
        view(R.id.fav_tipps).performClick();
        assertEquals(TaskListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // On the end page the start button shares, so the started intent is a chooser.
        view(R.id.start_task).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        // Restart asks first. After the positive answer the sorted task IDs are removed and the
        // splash screen starts.
        view(R.id.restart_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertFalse(PreferencesManager.getInstance().hasKey("kSortedTasksIds"));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsEachPartLikesAndMarksTodaysTaskDone() {
        // Today's start button starts TaskItemDetail, which is built from that intent.
        view(R.id.start_task).performClick();
        TaskItemDetail detail = Robolectric.buildActivity(TaskItemDetail.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle(1000);
        Task task = TaskManager.getInstance(detail).getSortedTasks().get(0);
        assertEquals(task.getTitle().toUpperCase(), ((TextView) detail.findViewById(R.id.task_detail_title)).getText());
        assertNotNull(((ImageView) detail.findViewById(R.id.task_detail_header)).getDrawable());

        // The detail adds one child per layout name, in the same order. indexOf therefore finds a
        // module's view, and child 1 of that module is its list.
        List<String> parts = asList(task.getLayout());
        ViewGroup modules = (ViewGroup) detail.findViewById(R.id.task_detail_vertical_layout);
        assertEquals(parts.size(), modules.getChildCount());
        ListView product = (ListView) ((ViewGroup) modules.getChildAt(parts.indexOf("product1"))).getChildAt(1);
        // Tapping the first product row starts ProductDetailActivity.
        shadowOf(product).performItemClick(0);
        assertEquals(ProductDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        ListView items = (ListView) ((ViewGroup) modules.getChildAt(parts.indexOf("checklist1"))).getChildAt(1);
        // Row 1 of the checklist is checked; after rebinding only its check icon is VISIBLE and
        // row 0's stays INVISIBLE.
        shadowOf(items).performItemClick(1);
        // the rows are bound again on the list's next layout
        items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY), 0);
        items.layout(items.getLeft(), items.getTop(), items.getRight(), items.getBottom());
        assertEquals(asList(View.INVISIBLE, View.VISIBLE),
                asList(items.getChildAt(0).findViewById(R.id.multiple_list_row_check).getVisibility(),
                        items.getChildAt(1).findViewById(R.id.multiple_list_row_check).getVisibility()));

        detail.findViewById(R.id.like_button).performClick();
        assertTrue(TaskManager.getInstance(detail).isTaskLiked(task.getTaskId()));
        TextView barTitle = (TextView) detail.findViewById(R.id.toolbar_title);
        // Scrolled down by 400 the toolbar shows the task title. Back at the top it is empty
        // again.
        detail.findViewById(R.id.task_detail_content).scrollTo(0, 400);
        assertEquals(task.getTitle(), barTitle.getText().toString());
        detail.findViewById(R.id.task_detail_content).scrollTo(0, 0);
        assertEquals("", barTitle.getText().toString());

        // Done finishes the detail. The menu shows the change only after the kept controller is
        // paused and resumed: start button GONE, status button VISIBLE, progress 2 / MAX_TASKS
        // within 0.001.
        detail.findViewById(R.id.done_button).performClick();
        assertTrue(detail.isFinishing());
        program.pause().resume();
        idle(1000);
        assertEquals(View.GONE, view(R.id.start_task).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.task_status_button).getVisibility());
        assertEquals(2f / TaskManager.MAX_TASKS, ((ProgressView) view(R.id.progress_bar)).getProgress(), 0.001f);
    }

    /**
     * The last task page must reflect its own task's liked state. The task at MAX_TASKS - 1 is
     * liked through the model before its page is shown. The like icon must then share heart_full's
     * constant state, which assertSame checks by identity.
     */
    @Test
    public void lastTaskPageShowsItsOwnLikedState() {
        TaskManager tasks = TaskManager.getInstance(menu);
        tasks.getSortedTasks().get(TaskManager.MAX_TASKS - 1).like(tasks);
        showPage(TaskManager.MAX_TASKS - 1);
        assertSame(ContextCompat.getDrawable(menu, R.drawable.heart_full).getConstantState(),
                ((FloatingActionButton) view(R.id.like_button)).getIcon().getConstantState());
    }
}
