/*
 * Tests how TaskManager builds and keeps the 30-task program. The helper program() resets app
 * state and the saved order, saves the analysis answers and gets the manager. counts() tallies the
 * program by category and fails on a repeated task ID. The tests cover the counts for several
 * answer sets and show that a saved order wins over changed answers. They also cover the day-based
 * status, done and seen marks, and liked tasks.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import com.cybelor.enterprise.dbn.mibelle.balea.AppState;
import com.cybelor.enterprise.dbn.mibelle.balea.Screens;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * One hour in milliseconds, used to back-date the first launch.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final List<String> NONE = Collections.emptyList();

    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /** The program made from these answers, as on the first start after the analysis. */
    private TaskManager program(List<String> categories, List<String> habits, List<String> characteristics)
            throws Exception {
        AppState.reset();
        // The saved order is removed too, because a saved kSortedTasksIds is reused whatever the
        // answers say, as the first test shows.
        prefs.remove("kSortedTasksIds");
        Screens.saveAnalysis(categories, habits, characteristics);
        return TaskManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Tasks per category; each task may come once only. */
    private static Map<String, Integer> counts(TaskManager manager) {
        Map<String, Integer> counts = new HashMap<>();
        Set<Integer> ids = new HashSet<>();
        for (Task task : manager.getSortedTasks()) {
            // Set.add returns false for an ID already seen, so a duplicate task fails here.
            assertTrue(ids.add(task.getTaskId()));
            // merge starts a category at 1 and adds 1 for each further task.
            counts.merge(task.getCategory(), 1, Integer::sum);
        }
        return counts;
    }

    @Test
    public void programIsMadeOnceFromTheAnswersWithinTheLimitsAndFilledUpWithGeneralToThirty() throws Exception {
        Map<String, Integer> one = counts(program(asList("trockene_haut"), asList("wenig_schlaf", "viel_bildschirm"),
                asList("sport")));
        // One skin category, two habits and one characteristic give 10 + 1 + 1 + 2 tasks, and 16
        // general tasks fill up to 30.
        assertEquals(asList(10, 1, 1, 2, 16), asList(one.get("trockene_haut"), one.get("wenig_schlaf"),
                one.get("viel_bildschirm"), one.get("sport"), one.get("general")));
        Map<String, Integer> two = counts(program(asList("unreine_haut", "entspannung"), NONE, asList("viel_draussen")));
        // Two categories take 6 each; 6 + 6 + 2 + 16 = 30.
        assertEquals(asList(6, 6, 2, 16), asList(two.get("unreine_haut"), two.get("entspannung"),
                two.get("viel_draussen"), two.get("general")));
        // With no answers at all, every task is general.
        assertEquals(Collections.singletonMap("general", 30), counts(program(NONE, NONE, NONE)));

        // made once: later starts keep the saved order whatever the answers say
        List<Task> order = program(asList("fahle_haut"), NONE, NONE).getSortedTasks();
        // Only the saved categories change, and clear() is called, yet the next manager must still
        // give the first order.
        prefs.setStringArray("kSelectedCategoryIds", asList("entspannung"));
        TaskManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        assertEquals(order, TaskManager.getInstance(RuntimeEnvironment.getApplication()).getSortedTasks());
    }

    @Test
    public void statusIsTheRoundedDayCountSinceTheFirstStartAndDoneAndSeenAreKeptByPosition() throws Exception {
        TaskManager manager = program(asList("ausstrahlung"), NONE, NONE);
        List<Task> tasks = manager.getSortedTasks();
        // Right after the program is made, the status is 0 and task 1 cannot be opened yet.
        manager.setStartDate();
        assertEquals(0, manager.getCurrentStatus());
        assertFalse(manager.canOpenTask(1));
        // 11 hours back still rounds to day 0.
        prefs.setLong("kFirstLaunchDate", System.currentTimeMillis() - 11 * HOUR);
        assertEquals(0, manager.getCurrentStatus());
        // 36 hours is 1.5 days, which rounds to 2; the test expects setStartDate not to move an
        // existing date back to now.
        prefs.setLong("kFirstLaunchDate", System.currentTimeMillis() - 36 * HOUR);
        manager.setStartDate();
        assertEquals(2, manager.getCurrentStatus());
        // At status 2, task 2 opens and task 3 does not.
        assertEquals(asList(true, false), asList(manager.canOpenTask(2), manager.canOpenTask(3)));

        assertFalse(manager.isTaskDone(tasks.get(0)));
        // Tasks are marked out of order (1, then 0); each must still read done, and the count is
        // 2.
        manager.setTaskDone(tasks.get(1));
        manager.setTaskDone(tasks.get(0));
        assertEquals(asList(true, true, false), asList(manager.isTaskDone(tasks.get(0)),
                manager.isTaskDone(tasks.get(1)), manager.isTaskDone(tasks.get(2))));
        assertEquals(2, manager.howManyTasksDone());
        // Expected false, true, false: task 1 is done, task 2 is not done and within status 2, and
        // task 3 lies past it.
        assertEquals(asList(false, true, false), asList(manager.isTaskSolvable(tasks.get(1), 1),
                manager.isTaskSolvable(tasks.get(2), 2), manager.isTaskSolvable(tasks.get(3), 3)));
        manager.setTaskSeen(tasks.get(5));
        // Seeing task 5 twice counts once, task 29 (the last of 30) counts, and seen marks leave
        // the done count at 2.
        manager.setTaskSeen(tasks.get(5));
        manager.setTaskSeen(tasks.get(29));
        assertEquals(2, manager.howManyTasksSeen());
        assertEquals(2, manager.howManyTasksDone());
    }

    @Test
    public void likingKeepsEachTaskOnceInProgramOrderAndUnlikingDropsThatTask() throws Exception {
        TaskManager manager = program(asList("entspannung"), NONE, NONE);
        Task later = manager.getSortedTasks().get(9);
        Task earlier = manager.getSortedTasks().get(3);
        manager.saveLikedTask(later.getTaskId());
        // The second like of the same ID stores nothing new; like(manager) on the task goes to the
        // same list.
        manager.saveLikedTask(later.getTaskId());
        earlier.like(manager);
        // Storage keeps liking order, while getLikedTasks is expected in program order (index 3
        // before 9).
        assertEquals(asList(later.getTaskId(), earlier.getTaskId()), prefs.getIntArray("kFavedTasksIDs"));
        assertTrue(later.liked);
        assertEquals(asList(earlier, later), manager.getLikedTasks());

        manager.removeLikedTask(earlier.getTaskId());
        assertFalse(earlier.liked);
        assertEquals(asList(later), manager.getLikedTasks());

        // After clear(), a new instance must read the liked mark of task 9 back from storage.
        manager.clear();
        assertTrue(TaskManager.getInstance(RuntimeEnvironment.getApplication()).getSortedTasks().get(9).liked);
    }
}
