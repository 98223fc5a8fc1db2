package com.cybelor.enterprise.dbn.mibelle.balea.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TaskLikedEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Tasklist;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Constant;
import com.cybelor.enterprise.dbn.mibelle.balea.util.PreferencesManager;
import com.cybelor.enterprise.dbn.mibelle.balea.util.TaskDeserializer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TaskManager {

    /**
     * Maximum amount of tasks to be available
     */
    public static int MAX_TASKS = 30;
    public static int MAX_TASKS_CATEGORIES = 10;
    public static int MAX_TASKS_HABITS = 1;
    public static int MAX_TASKS_CHARACTERISTIC = 2;

    private static TaskManager mInstance = null;
    /**
     * List of all tasks
     */
    private List<Task> mSortedTasks;
    /**
     * Map of lists of tasks linked with a category
     */
    private HashMap<String, List<Task>> mCategoryTasks;

    // Get instance
    public static TaskManager getInstance(Context context) {
        // The instance is created lazily, and the JSON is parsed only when a new instance is made,
        // so after clear() the next call reads the assets again.
        if (mInstance == null) {
            mInstance = new TaskManager();
            mInstance.parseTasksJson(context);

        }
        return mInstance;
    }

    private TaskManager() {
        //private Constructor to avoid multiple instances
    }

    /**
     * Reads the tasks json and fills the {@link #mSortedTasks} and {@link #mCategoryTasks} lists
     *
     * @return the already loaded sorted tasks, the tasks as read from the json, or null on read error
     */
    private List<Task> parseTasksJson(Context context) {

        // Guard against parsing twice. Both the sorted list and the category map are built only
        // once per instance.
        if (mSortedTasks != null) {
            //data already loaded
            return mSortedTasks;
        }
        try {
            InputStream ims = context.getAssets().open("tasks.json");
            //use a custom deserializer for the tasks
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Task.class, new TaskDeserializer());
            Gson gson = gsonBuilder.create();
            Reader reader = new InputStreamReader(ims);
            mSortedTasks = new ArrayList<>();
            mCategoryTasks = new HashMap<>();
            List<Task> unsortedTasks;

            Tasklist tasklist = gson.fromJson(reader, Tasklist.class);
            reader.close();
            unsortedTasks = tasklist.getTasks();

            if (unsortedTasks != null) {
                for (int i = 0; i < unsortedTasks.size(); i++) {
                    Task t = unsortedTasks.get(i);
                    // Liked flags come from the preferences, so they are restored on every load
                    // before the tasks are grouped by category.
                    if (isTaskLiked(t.getTaskId())) {
                        t.like(this);
                    }
                    if (!TextUtils.isEmpty(t.getCategory())) {
                        List<Task> categoryList;
                        // Tasks are grouped under their category string in JSON order. Tasks with
                        // an empty category go into no group, so category-based sorting can never
                        // pick them.
                        if (!mCategoryTasks.containsKey(t.getCategory())) {
                            categoryList = new ArrayList<>();
                            mCategoryTasks.put(t.getCategory(), categoryList);
                        } else {
                            categoryList = mCategoryTasks.get(t.getCategory());
                        }
                        categoryList.add(t);
                    }
                }
            }

            //see if saved order
            mSortedTasks = getSavedSortedTasks(unsortedTasks);

            //if there is not a saved sort, create a new one according to user's answers.
            if (mSortedTasks == null) {
                // Only reached when nothing was saved. This call builds the order, shuffles it and
                // persists it, so later launches take the branch above.
                sortTaskByCategories();
                //else we already sorted and saved the list.
            }

            // This returns the tasks in JSON order, not the sorted list. getInstance ignores the
            // return value.
            return unsortedTasks;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the start date if not alreay set. It is used to know where is
     * this device at a given time.
     */
    public void setStartDate() {
        // A stored value of -1 counts as unset, the same as a missing key. Any other stored value
        // is never overwritten.
        if (!PreferencesManager.getInstance().hasKey(Constant.FIRST_LAUNCH_DATE) ||
                PreferencesManager.getInstance().getLong(Constant.FIRST_LAUNCH_DATE) == -1) {
            Date date = new Date(System.currentTimeMillis());
            PreferencesManager.getInstance().setLong(Constant.FIRST_LAUNCH_DATE, date.getTime());
        }
    }

    /**
     * Returns the number of days elapsed from first launch till today
     *
     * @return the number of days elapsed from first launch till today, rounded to the nearest day.
     */
    public int getCurrentStatus() {
        long startMilli = PreferencesManager.getInstance().getLong(Constant.FIRST_LAUNCH_DATE);
        Date date = new Date(System.currentTimeMillis());
        long nowMilli = date.getTime();

        long diff = nowMilli - startMilli;
        // Milliseconds are converted to days and rounded to the nearest day. For example, 36 hours
        // gives 129600000 / 86400000 = 1.5, which rounds to 2, so a task can unlock about half a
        // day before a full day has passed.
        return Math.round(diff / (24 * 60 * 60 * 1000f));
    }

    /**
     * Checks the current status and deduces if the task can be opened
     *
     * @param position The position of the task in the sortedTasks list
     * @return true if possible to open it, false if not yet
     */
    public boolean canOpenTask(int position) {
        // Position 0 is open from the first launch, and position n opens once the rounded day
        // count reaches n.
        return position <= getCurrentStatus();
    }

    /**
     * Saves the list of ids of the list of sorted tasks in the preferences
     */
    private void saveSortedTasks() {

        List<Integer> tasks = new ArrayList<>();
        // The order is stored as task ids, not list positions, so it still maps to the right tasks
        // if the JSON order changes.
        for (int i = 0; i < mSortedTasks.size(); i++) {
            tasks.add(mSortedTasks.get(i).getTaskId());
        }

        PreferencesManager.getInstance().setIntArray(Constant.SORTED_TASKS_IDS, tasks);
    }

    /**
     * Retrieves from the preferences the saved order of the tasks and rebuilds the sorted list from it.
     *
     * @param allTasks List of tasks to filter
     * @return Reordered list of tasks, or null if nothing saved.
     */
    private List<Task> getSavedSortedTasks(List<Task> allTasks) {
        List<Integer> savedTaskIds = PreferencesManager.getInstance().getIntArray(Constant.SORTED_TASKS_IDS);
        List<Task> sortedList = null;
        if (savedTaskIds != null) {
            sortedList = new ArrayList<>();
            for (int i = 0; i < savedTaskIds.size(); i++) {
                // The id is widened to long only for the comparison with getTaskId().
                long id = savedTaskIds.get(i);

                // Saved ids with no matching task are skipped, so the rebuilt list can be shorter
                // than the saved one. A saved but empty id list gives an empty list rather than
                // null, so no new sort happens.
                for (int j = 0; j < allTasks.size(); j++) {
                    Task t = allTasks.get(j);
                    if (id == t.getTaskId()) {
                        sortedList.add(t);
                        break;
                    }
                }
            }
        }
        return sortedList;
    }

    /**
     * Saves this task as a favorite one
     *
     * @param id The task id
     */
    public void saveLikedTask(int id) {
        List<Integer> savedTasks = PreferencesManager.getInstance().getIntArray(Constant.FAVED_TASKS_IDS);
        if (savedTasks == null) {
            savedTasks = new ArrayList<>();
        }
        // Keeps each id in the favorites list at most once.
        if (!savedTasks.contains(id)) {
            savedTasks.add(id);
            PreferencesManager.getInstance().setIntArray(Constant.FAVED_TASKS_IDS, savedTasks);
        }
        //mark the loaded tasks as liked, to avoid having to be using preferences
        if (mSortedTasks != null) {
            for (int i = 0; i < mSortedTasks.size(); i++) {
                Task t = mSortedTasks.get(i);
                if (t.getTaskId() == id) {
                    t.liked = true;
                }
            }
        }
        // The event is posted even when the id was already liked, so listeners refresh on every
        // call.
        EventBus.getDefault().post(new TaskLikedEvent());
    }

    /**
     * Removes this task from the favorites list
     *
     * @param id The task id
     */
    public void removeLikedTask(int id) {
        List<Integer> savedTasks = PreferencesManager.getInstance().getIntArray(Constant.FAVED_TASKS_IDS);
        if (savedTasks == null) {
            savedTasks = new ArrayList<>();
        }
        if (savedTasks.contains(id)) {
            // The element is removed by its index. Calling remove with the int id itself would
            // select the remove-by-index overload and drop the wrong entry.
            savedTasks.remove(savedTasks.indexOf(id));
            PreferencesManager.getInstance().setIntArray(Constant.FAVED_TASKS_IDS, savedTasks);

        }
        //mark the loaded tasks as not liked, to avoid having to be using preferences
        if (mSortedTasks != null) {
            for (int i = 0; i < mSortedTasks.size(); i++) {
                Task t = mSortedTasks.get(i);
                if (t.getTaskId() == id) {
                    t.liked = false;
                }
            }
        }
        // As with liking, the event is posted whether or not anything changed.
        EventBus.getDefault().post(new TaskLikedEvent());
    }

    /**
     * Checks if we have saved the id of the task as liked
     *
     * @param id The id of the task
     * @return true if liked, false otherwise
     */
    public Boolean isTaskLiked(int id) {
        List<Integer> savedTasks = PreferencesManager.getInstance().getIntArray(Constant.FAVED_TASKS_IDS);
        return (savedTasks != null && savedTasks.contains(id));
    }

    /**
     * Filters the sortedTasks list and generates a list of favorites tasks, in the same order
     * that they are already.
     *
     * @return A list of liked tasks.
     */
    public List<Task> getLikedTasks() {
        List<Task> likedTasks = new ArrayList<>();

        // Order follows the sorted list, but the liked state is read from the preferences, not
        // from the in-memory flag.
        for (Task t : mSortedTasks) {
            if (isTaskLiked(t.getTaskId())) {
                likedTasks.add(t);
            }
        }

        return likedTasks;
    }

    /**
     * Marks the task as done in the preferences.
     * The position is the index of this task in the list of sortedTasks.
     */
    public void setTaskDone(Task task) {
        // Done state is stored by position in the sorted list, not by task id. It therefore stays
        // valid only as long as the saved order is unchanged.
        int position = mSortedTasks.indexOf(task);
        if (PreferencesManager.getInstance().hasKey(Constant.TASK_STATES)) {

            SparseIntArray states = PreferencesManager.getInstance().getSparseIntArray(Constant.TASK_STATES);
            //will be 1 for done, 0 for not done
            states.put(position, 1);
            PreferencesManager.getInstance().setIntArray(Constant.TASK_STATES, states);

        } else {
            //we assume this is the first task solved, but we prepare the list
            //for all tasks states
            SparseIntArray states = new SparseIntArray(MAX_TASKS);
            for (int i = 0; i < MAX_TASKS; i++) {
                states.put(i, 0);
            }
            states.put(position, 1);
            PreferencesManager.getInstance().setIntArray(Constant.TASK_STATES, states);
        }
    }

    /**
     * Checks if the task is done.
     *
     * @param task The task to check
     * @return true if it is done, false if not.
     */
    public boolean isTaskDone(Task task) {
        boolean isDone = false;
        if (PreferencesManager.getInstance().hasKey(Constant.TASK_STATES)) {

            List<Integer> states = PreferencesManager.getInstance().getIntArray(Constant.TASK_STATES);
            int position = mSortedTasks.indexOf(task);
            // Reads the stored states as a plain list by position. This relies on the seeding in
            // setTaskDone having created an entry for this index.
            int state = states.get(position);
            isDone = (1 == state);
        }
        return isDone;
    }


    /**
     * Chechs if we can accept opening and solving the task.
     * In order to be able to solve a task, it cannot be done, and the position
     * must not be greater than the current status.
     *
     * @param task     The task to solve
     * @param position The position of the task in the list of {@link #mSortedTasks}
     * @return true if it is accesible, false otherwise.
     */
    public boolean isTaskSolvable(Task task, int position) {
        // A task is solvable only if it is not done and its day has been reached. The position is
        // passed in, not looked up, so it must match the sorted list.
        return (!isTaskDone(task) && position <= getCurrentStatus());
    }

    /**
     * Checks how many tasks are done
     *
     * @return The number of tasks done
     */
    public int howManyTasksDone() {

        int count = 0;

        if (PreferencesManager.getInstance().hasKey(Constant.TASK_STATES)) {

            List<Integer> states = PreferencesManager.getInstance().getIntArray(Constant.TASK_STATES);
            // Counts only entries equal to 1. Seeded zeros do not affect the total.
            for (int state : states) {
                if (1 == state) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Changes the state to true of seen
     *
     * @param task The task that was seen
     */
    public void setTaskSeen(Task task) {
        // Seen state uses the same position-keyed layout as the done states, but is kept under its
        // own key.
        int position = mSortedTasks.indexOf(task);

        if (PreferencesManager.getInstance().hasKey(Constant.TASK_SEEN)) {

            SparseIntArray states = PreferencesManager.getInstance().getSparseIntArray(Constant.TASK_SEEN);
            //will be 1 for seen, 0 for not seen
            states.put(position, 1);
            PreferencesManager.getInstance().setIntArray(Constant.TASK_SEEN, states);

        } else {
            //we assume this is the first task seen, but we prepare the list
            //for all tasks states
            SparseIntArray states = new SparseIntArray(MAX_TASKS);
            for (int i = 0; i < MAX_TASKS; i++) {
                states.put(i, 0);
            }
            states.put(position, 1);
            PreferencesManager.getInstance().setIntArray(Constant.TASK_SEEN, states);
        }
    }

    /**
     * Gets the amount of seen tasks
     *
     * @return the number of tasks seen (which is no matter if done if it was only seen, or also solved)
     */
    public int howManyTasksSeen() {

        int count = 0;

        if (PreferencesManager.getInstance().hasKey(Constant.TASK_SEEN)) {
            List<Integer> states = PreferencesManager.getInstance().getIntArray(Constant.TASK_SEEN);
            for (int state : states) {
                if (1 == state) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Gets all sorted tasks
     *
     * @return and arrayList of tasks
     */
    public List<Task> getSortedTasks() {
        return mSortedTasks;
    }

    /**
     * Gets the position of the task "task" in accordance to the array of sortedTasks
     *
     * @param task A task to find the position
     *
     * @return the position, 0 if not possible to find it.
     */
    public int getPositionInSortedTasks(Task task) {
        // Matching is by task id, not object identity, so an equal-id copy is also found.
        if (task != null && mSortedTasks != null) {
            for (int i = 0; i < mSortedTasks.size(); i++) {
                Task t = mSortedTasks.get(i);
                if (t.getTaskId() == task.getTaskId()) {
                    return i;
                }
            }
        }
        // A missing task yields 0, which cannot be told apart from the first position.
        return 0;
    }

    public void clear() {

        // Drops the shared instance. Preferences are untouched, so the next instance restores the
        // same saved order and states.
        mInstance = null;
        mSortedTasks = null;
    }

    // PRIVATE

    /**
     * After first launch, users answer several questions that alter the order on which Tasks should
     * be presented to the user. Here we filter the complete list of tasks by categories and those that should
     * be shown first.
     *
     */
    private void sortTaskByCategories() {

        //We are going to filter by the ids of categories, habits and characteristics

        List<String> categories = PreferencesManager.getInstance().getStringArray(Constant.SELECTED_CATEGORY_IDS);
        List<String> habits = PreferencesManager.getInstance().getStringArray(Constant.SELECTED_HABIT_IDS);
        List<String> characteristics = PreferencesManager.getInstance().getStringArray(Constant.SELECTED_CHARACTERISTIC_IDS);

        mSortedTasks = new ArrayList<>();

        if (categories != null) {
            //the fewer categories are selected, the more tasks are taken from each of them
            int maxCategoriesTasks = MAX_TASKS_CATEGORIES;
            // Fewer categories give more tasks from each. For example, 2 categories × 6 gives 12
            // tasks, and 3 × 5 gives 15. Counts outside 1–6 keep the default of 10.
            switch (categories.size()) {
                case 1:
                    maxCategoriesTasks = 10;
                    break;
                case 2:
                    maxCategoriesTasks = 6;
                    break;
                case 3:
                    maxCategoriesTasks = 5;
                    break;
                case 4:
                    maxCategoriesTasks = 4;
                    break;
                case 5:
                    maxCategoriesTasks = 4;
                    break;
                case 6:
                    maxCategoriesTasks = 3;
                    break;
            }
            int j;

            for (int i = 0; i < categories.size(); i++) {
                String category = categories.get(i);
                if (category != null && mCategoryTasks.containsKey(category)) {
                    List<Task> categoryTasks = mCategoryTasks.get(category);
                    final int amountTasks = Math.min(maxCategoriesTasks, categoryTasks.size());
                    // Takes the first tasks of each category in JSON order. Randomness comes only
                    // from the shuffle afterwards.
                    for (j = 0; j < amountTasks; j++) {
                        mSortedTasks.add(categoryTasks.get(j));
                    }
                }
            }

            // Each habit and each characteristic is looked up in the same category map. Each adds
            // at most 1 or 2 tasks respectively.
            for (int i = 0; i < habits.size(); i++) {
                String habit = habits.get(i);
                if (habit != null && mCategoryTasks.containsKey(habit)) {
                    List<Task> habitTasks = mCategoryTasks.get(habit);
                    final int amountTasks = Math.min(MAX_TASKS_HABITS, habitTasks.size());
                    for (j = 0; j < amountTasks; j++) {
                        Task addTask = habitTasks.get(j);
                        mSortedTasks.add(addTask);
                    }
                }
            }
            for (int i = 0; i < characteristics.size(); i++) {
                final String characteristic = characteristics.get(i);
                if (characteristic != null && mCategoryTasks.containsKey(characteristic)) {
                    List<Task> characteristicTasks = mCategoryTasks.get(characteristic);
                    final int amountTasks = Math.min(MAX_TASKS_CHARACTERISTIC, characteristicTasks.size());
                    for (j = 0; j < amountTasks; j++) {
                        mSortedTasks.add(characteristicTasks.get(j));
                    }
                }
            }

            //we add tasks from general to fill the 30 slots avaiable
            if (mCategoryTasks.containsKey("general")) {
                List<Task> generalTasks = mCategoryTasks.get("general");
                // "general" tasks only fill up to MAX_TASKS. If earlier steps already reached 30,
                // none are added, and nothing trims a list that went past 30.
                for (int k = 0; k < generalTasks.size() && mSortedTasks.size() < MAX_TASKS; k++) {
                    mSortedTasks.add(generalTasks.get(k));
                }
            }

        }

        //now shuffle all
        Collections.shuffle(mSortedTasks);

        //Now we save this sorting order to avoid having to calculate again
        saveSortedTasks();
    }

}
