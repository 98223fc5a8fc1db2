/*
 * Drives the task screen: a ViewPager of task pages followed by one end page, with a shared
 * headline, counter, start button, like button and progress bar laid over it. These overlays are
 * rewritten whenever the adapter reports a page change through onTaskPageChanged. Start requests
 * come from the headline, the start button and TaskPageChangeEvent posts, and they all use the
 * same rule: a reachable task opens TaskItemDetail, and an unavailable one makes the start button
 * blink. The lastOpened field records which page or list was opened, and onResume and the delayed
 * handler message use it to pick the page to restore and to set up glow and done state. The
 * EventBus subscription lasts from onStart to onStop, and pending handler messages are dropped in
 * onPause.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.BaseActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.MenuActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskItemDetail;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.TaskListActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.TaskPagerAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TaskPageChangeEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.events.TaskShowEndEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.util.ConfigurationHelper;
import com.cybelor.enterprise.dbn.mibelle.balea.util.OnSwipeTouchListener;
import com.cybelor.enterprise.dbn.mibelle.balea.util.ToolbarColorizeHelper;
import com.cybelor.enterprise.dbn.mibelle.balea.util.Utils;
import com.cybelor.enterprise.dbn.mibelle.balea.views.TaskLinearLayout;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.ProgressView;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Acts as the adapter's page-change listener and as the callback of its own Handler, so both page
 * switches and the delayed start message come back into this fragment.
 */
public class TasksFragment extends BaseFragment implements TaskPagerAdapter.OnTaskChanged, Handler.Callback {

    /**
     * One page per task plus the end page, so page indexes run from 0 to TaskManager.MAX_TASKS,
     * and index MAX_TASKS is the end page wherever this class compares against it.
     */
    public static final int PAGES = TaskManager.MAX_TASKS + 1;
    public static final int FIRST_PAGE = 0;

    /**
     * DIFF_SCALE equals BIG_SCALE minus SMALL_SCALE, and DIFF_SCALE2 is MEDIUM_SCALE minus
     * SMALL_SCALE as float arithmetic yields it.
     */
    public static final float SMALL_SCALE = 0.4f;
    public static final float MEDIUM_SCALE = 0.6f;
    public static final float BIG_SCALE = 1.0f;
    public static final float DIFF_SCALE = 0.6f;
    public static final float DIFF_SCALE2 = 0.20000002f;
    /**
     * Alpha levels for the start button: dimmed marks a task that is not yet reachable, and
     * blinkStartButton animates between these two values.
     */
    public static final float BUTTON_DIMMED = 0.6f;
    public static final float BUTTON_VISIBLE = 1.0f;

    public ViewPager taskPager;
    public TaskPagerAdapter adapter;

    private android.widget.Button taskHeadline;
    private TextView taskNumber;
    private Button startButton;
    private ImageButton taskStatusButton;
    private TextView endInfo;
    private FloatingActionButton likeButton;
    private Button favTippsButton;
    private android.widget.Button restartButton;

    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    private static final String SCREEN_NAME = "Aufgaben";

    /**
     * Created in onCreateView with this fragment as its callback; onResume queues
     * MSG_START_PROGRESS START_DELAY ms ahead and onPause clears the queue.
     */
    private Handler mHandler;
    private static final int MSG_START_PROGRESS = 1000;
    private static final long START_DELAY = 200; // ms
    private ProgressView progressBar;

    /**
     * -1 means nothing was opened since the view was built, MAX_TASKS means the tips list was
     * opened, and any other value is the index of the task last opened; onResume and handleMessage
     * restore the pager from it.
     */
    private int lastOpened;

    /**
     * Arguments are an empty Bundle; the fragment reads its state from TaskManager, not from
     * arguments.
     */
    public static TasksFragment newInstance() {
        TasksFragment f = new TasksFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    public TasksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tasks, container, false);


        ((MenuActivity) getActivity()).setActionBarTransparent();
        // Reset on every view creation so the first onResume moves to the current status page
        // rather than a stale index.
        lastOpened = -1;

        taskPager = (ViewPager) rootView.findViewById(R.id.task_pager);
        taskNumber = (TextView) rootView.findViewById(R.id.task_number);
        taskHeadline = (android.widget.Button) rootView.findViewById(R.id.task_headline);
        // Requires at least one sorted task. The plain first title is only a starting value,
        // because onTaskPageChanged later writes the upper-cased title of the shown page.
        List<Task> sortedTasks = TaskManager.getInstance(getActivity()).getSortedTasks();
        Task firstTask = sortedTasks.get(0);
        taskHeadline.setText(firstTask.getTitle());
        taskHeadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = taskPager.getCurrentItem();
                // Tapping the headline acts like the start button: a task that canOpenTask refuses
                // only blinks the button.
                if (!TaskManager.getInstance(getActivity()).canOpenTask(pos)) {
                    blinkStartButton();
                } else {
                    openTask();
                }
            }
        });
        endInfo = (TextView) rootView.findViewById(R.id.task_end_info);

        favTippsButton = (Button) rootView.findViewById(R.id.fav_tipps);
        // Clearing the transformation method shows the label in the exact case of its string
        // resource.
        favTippsButton.setTransformationMethod(null);
        favTippsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the tips list so onResume refreshes the adapter and jumps to the end page
                // on return.
                lastOpened = TaskManager.MAX_TASKS;
                Intent intent = new Intent(getActivity(), TaskListActivity.class);
                startActivity(intent);
            }
        });

        restartButton = (android.widget.Button) rootView.findViewById(R.id.restart_button);
        restartButton.setTransformationMethod(null);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button resets the app through ConfigurationHelper; the
                        // negative button just lets the dialog close.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ConfigurationHelper.resetApp(getActivity());
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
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
                // The positive button is looked up after show(), when the dialog's buttons exist,
                // and is tinted with the primary color.
                android.widget.Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            }
        });

        taskStatusButton = (ImageButton) rootView.findViewById(R.id.task_status_button);
        progressBar = (ProgressView) rootView.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        likeButton = (FloatingActionButton) rootView.findViewById(R.id.like_button);
        // Both hearts are tinted once here and captured by the like listener below.
        final Drawable heartFull = ContextCompat.getDrawable(getContext(), R.drawable.heart_full);
        if (heartFull != null)  heartFull.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
        final Drawable heart = ContextCompat.getDrawable(getContext(), R.drawable.heart);
        if(heart != null) heart.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
        if (likeButton != null) {
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = taskPager.getCurrentItem();
                    Task task = TaskManager.getInstance(getActivity()).getSortedTasks().get(pos);
                    // The icon is picked from the liked state before task.like runs, so a liked
                    // task switches to the empty heart and an unliked one to the full heart.
                    if (task.liked) {
                        likeButton.setIcon(heart, false);
                    } else {
                        likeButton.setIcon(heartFull, false);
                    }
                    task.like(TaskManager.getInstance(getActivity()));
                }
            });
        }

        startButton = (Button) rootView.findViewById(R.id.start_task);
        startButton.setTransformationMethod(null);
        // This listener only lasts until the first onTaskPageChanged, which installs a per-page
        // listener.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTask();
            }
        });

        // An existing adapter is reused when the view is rebuilt, so its fragments survive view
        // recreation.
        if (adapter == null) {
            adapter = new TaskPagerAdapter(this, getChildFragmentManager());
        }

        taskPager.setAdapter(adapter);
        taskPager.addOnPageChangeListener(adapter);
        // Keeps up to three pages on each side alive, which lets setupViews reach the neighbouring
        // TaskItemFragments to switch their glow.
        taskPager.setOffscreenPageLimit(3);

        final DisplayMetrics mMetrics = getActivity().getResources().getDisplayMetrics();
        // A negative margin of half the screen width pulls pages together so neighbours show
        // beside the current one; on a 1080 px wide screen swipeMax is 540 and the margin is -540.
        final int swipeMax = mMetrics.widthPixels / 2;
        final int marginPx = -1 * swipeMax;
        taskPager.setPageMargin(marginPx);

        // Swipes on the root view page the pager one item at a time
        rootView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeRight() {
                // The bounds keep swipes inside pages 0 to MAX_TASKS.
                if(taskPager.getCurrentItem() > 0) {
                    gotoPrev();
                }
            }
            public void onSwipeLeft() {
                if(taskPager.getCurrentItem() < TaskManager.MAX_TASKS) {
                    gotoNext();
                }
            }
        });

        // Product JSON is parsed again on every view creation.
        ProductManager.getInstance().parseProductsJson(getActivity());
        mHandler = new Handler(this);

        return rootView;
    }

    /**
     * Passes the task and its page index to TaskItemDetail and records the index so onResume
     * returns to the same page.
     */
    private void openTask() {
        Task task = TaskManager.getInstance(getActivity()).getSortedTasks().get(taskPager.getCurrentItem());
        lastOpened = taskPager.getCurrentItem();
        Intent intent = new Intent(getActivity(), TaskItemDetail.class);
        intent.putExtra(TaskItemDetail.ARG_TASK, task);
        intent.putExtra(TaskItemDetail.ARG_POSITION, taskPager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * Done-state handling covers only indexes below MAX_TASKS - 1; with ten tasks, pages 0 to 8
     * are checked, while page 9 and the end page 10 go straight to the glow step. A start button
     * that is already GONE means the done icon is showing, so nothing is redone.
     */
    private void setupViews(final int index) {
        if (index < TaskManager.MAX_TASKS - 1) {
            final Task task = TaskManager.getInstance(getActivity()).getSortedTasks().get(index);
            if (TaskManager.getInstance(getActivity()).isTaskDone(task) && startButton.getVisibility() != View.GONE) {
                startButton.setVisibility(View.GONE);
                taskStatusButton.setVisibility(View.VISIBLE);
                taskStatusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.done));
                // On the current task the headline first shows the next-day text. After 3 s it
                // fades back to the task title over 2 s, unless another page is shown by then.
                if (index == TaskManager.getInstance(getActivity()).getCurrentStatus()) {
                    taskHeadline.setText(R.string.next_day);
                    taskHeadline.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (taskPager.getCurrentItem() != index) return;
                            taskHeadline.setAlpha(0.f);
                            taskHeadline.setText(task.getTitle());
                            taskHeadline.animate().alpha(1.0f).setDuration(2000);
                        }
                    }, 3000);
                }
            }
        }

        // Only the current page glows; both neighbours stop. getFragment can return null for a
        // page that has no fragment yet, hence each null check.
        TaskItemFragment current = (TaskItemFragment) adapter.getFragment(index);
        if (current != null) current.startGlow();

        TaskItemFragment prev = (TaskItemFragment) adapter.getFragment(index - 1);
        if (prev != null) prev.stopGlow();

        TaskItemFragment next = (TaskItemFragment) adapter.getFragment(index + 1);
        if (next != null) next.stopGlow();
    }

    private void checkLikeButton() {
        int pos = taskPager.getCurrentItem();
        // Every task page, the last one too, shows its task's liked state; the end page has none.
        if (pos < TaskManager.MAX_TASKS) {
            // Hearts are fetched and tinted again on each call, independent of the ones captured
            // in onCreateView.
            Task task = TaskManager.getInstance(getActivity()).getSortedTasks().get(pos);
            Drawable heartFull = ContextCompat.getDrawable(getContext(), R.drawable.heart_full);
            if (heartFull != null) heartFull.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
            Drawable heart = ContextCompat.getDrawable(getContext(), R.drawable.heart);
            if (heart != null) heart.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
            if (task.liked) {
                likeButton.setIcon(heartFull, false);
            } else {
                likeButton.setIcon(heart, false);
            }
        }
    }

    /**
     * Moves one page with smooth scrolling; ViewPager clamps an index outside its range.
     */
    public void gotoNext() {
        taskPager.setCurrentItem(taskPager.getCurrentItem() + 1, true);
    }

    public void gotoPrev() {
        taskPager.setCurrentItem(taskPager.getCurrentItem() - 1, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recolors the activity toolbar with the light nav-bar font color each time the screen
        // returns.
        ToolbarColorizeHelper.colorizeToolbar(((BaseActivity) getActivity()).toolbar, getResources().getColor(R.color.navBarLightFontColor), getActivity());

        // Progress and glow setup run START_DELAY ms later through handleMessage.
        mHandler.sendEmptyMessageDelayed(MSG_START_PROGRESS, START_DELAY);

        // A fresh view shows the current status page, a return from the tips list shows the end
        // page, and a return from a task shows that task's page.
        if (lastOpened == -1) {
            taskPager.setCurrentItem(TaskManager.getInstance(getActivity()).getCurrentStatus(), true);
        } else if (lastOpened == TaskManager.MAX_TASKS) {
            taskPager.getAdapter().notifyDataSetChanged();
            // notifyDataSetChanged is followed by a jump posted to the main looper, so it runs
            // after the current pass and without animation.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    taskPager.setCurrentItem(lastOpened);
                }
            });
        } else {
            taskPager.setCurrentItem(lastOpened, true);
        }
        // Refreshes the heart, because the like state may have changed in TaskItemDetail.
        checkLikeButton();

        Log.i("track", "track screen name: " + SCREEN_NAME);
        mTracker.setScreenName(SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, matching the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending message and callback on mHandler, so a queued
        // MSG_START_PROGRESS never fires after pause.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_PROGRESS: {
                int days = TaskManager.getInstance(getActivity()).howManyTasksDone();
                // Counts the next task as well: with 3 tasks done and MAX_TASKS of 10, progress is
                // (3 + 1) / 10 = 0.4.
                float progress = (float)(days + 1) / (float)TaskManager.MAX_TASKS;
                progressBar.setProgress(progress);

                // Uses the same page choice as onResume, so glow and done state match the page the
                // pager was sent to.
                if (lastOpened == -1) setupViews(TaskManager.getInstance(getActivity()).getCurrentStatus());
                else setupViews(lastOpened);
            } break;
        }
        // Returning false leaves the message also passed to Handler.handleMessage.
        return false;
    }

    @Override
    public void onTaskPageChanged(int pos) {
        // Task pages reset every overlay; any later index is the end page.
        if (pos < TaskManager.MAX_TASKS) {  // if position is with in permitted boundary
            checkLikeButton();
            ((MenuActivity) getActivity()).setActionBarTitle(getString(R.string.tasks_start_title));
            Task task = TaskManager.getInstance(getActivity()).getSortedTasks().get(pos);
            // for the normal task page, show everything
            taskNumber.setVisibility(View.VISIBLE);
            // The counter is one-based, so page 2 with ten tasks reads "3/10".
            taskNumber.setText((pos + 1)+"/"+TaskManager.MAX_TASKS);
            taskHeadline.setVisibility(View.VISIBLE);
            taskHeadline.setText(task.getTitle().toUpperCase());
            // Task pages post TaskShowEndEvent(-1) and the end page posts TaskShowEndEvent(1).
            EventBus.getDefault().post(new TaskShowEndEvent(-1));
            favTippsButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            endInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            taskStatusButton.setVisibility(View.GONE);
            int padding_hor = getResources().getDimensionPixelSize(R.dimen.tutorial_start_button_padding_large);
            startButton.setPadding(padding_hor, 0, padding_hor, 0);
            startButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_white_rounded));
            startButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            startButton.setText(getResources().getString(R.string.tasks_button_start));

            // Pages past the current status are dimmed, labelled not available and only blink on
            // tap.
            if (pos > TaskManager.getInstance(getActivity()).getCurrentStatus()) {    // disable start button
                startButton.setAlpha(BUTTON_DIMMED);
                startButton.setText(getString(R.string.tasks_button_not_available));
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blinkStartButton();
                    }
                });
            } else {    // enable start button
                startButton.setAlpha(BUTTON_VISIBLE);
                startButton.setText(getResources().getString(R.string.tasks_button_start));
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTask();
                    }
                });

                // normal state of the start button, check task.isDone
                if (TaskManager.getInstance(getActivity()).isTaskDone(task)) {
                    startButton.setVisibility(View.GONE);
                    taskStatusButton.setVisibility(View.VISIBLE);
                    taskStatusButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.done));
                }
            }

        } else { // show end page
            ((MenuActivity) getActivity()).setActionBarTitle("");
            taskNumber.setVisibility(View.GONE);
            taskHeadline.setVisibility(View.GONE);
            favTippsButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            endInfo.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            EventBus.getDefault().post(new TaskShowEndEvent(1));

            startButton.setVisibility(View.VISIBLE);
            taskStatusButton.setVisibility(View.GONE);
            int padding_hor = getResources().getDimensionPixelSize(R.dimen.tutorial_start_button_padding_small);
            startButton.setPadding(padding_hor, 0, padding_hor, 0);
            startButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_primary_rounded));
            startButton.setTextColor(ContextCompat.getColor(getContext(), R.color.darkButtonTextColor));
            startButton.setAlpha(BUTTON_VISIBLE);
            // Re-enables the button explicitly before it is reused for sharing.
            startButton.setEnabled(true);
            startButton.setText(getResources().getString(R.string.task_end_share));
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.shareApp(getContext(), mTracker, "from last day view");
                }
            });
        }
    }

    /**
     * Fades to fully visible and back to dimmed in sequence, each step taking the platform's
     * medium animation time, and always ends at BUTTON_DIMMED.
     */
    private void blinkStartButton() {
        startButton.setAlpha(BUTTON_DIMMED);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(startButton, "alpha", BUTTON_VISIBLE);
        fadeIn.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(startButton, "alpha", BUTTON_DIMMED);
        fadeOut.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeIn, fadeOut);
        animatorSet.start();
    }

    @Keep
    public void onEvent(TaskPageChangeEvent event) {
        // A tap on the end position moves forward one page; a tap on the shown task opens it or
        // blinks; a tap elsewhere steps one page toward it.
        if (event.position == TaskManager.MAX_TASKS) {
            gotoNext();
        } else {
            if (taskPager.getCurrentItem() == event.position) {
                if (!TaskManager.getInstance(getActivity()).canOpenTask(event.position)) {    //if button is disabled, blink feedback of start button
                    blinkStartButton();
                } else {
                    openTask();
                }
            } else {
                if (taskPager.getCurrentItem() > event.position) gotoPrev();
                else if (taskPager.getCurrentItem() < event.position) gotoNext();
            }
        }
    }

    /**
     * Returns window coordinates of whichever of the start or status button is visible, with x
     * moved to the horizontal center and y left at the top edge; a view at x 100 with width 300
     * gives x 250.
     */
    public int[] getStartButtonPosition() {
        int[] pos = new int[2];

        View view;
        if (startButton.getVisibility() == View.VISIBLE) {
            view = startButton;
        } else {
            view = taskStatusButton;
        }

        view.getLocationInWindow(pos);
        pos[0] += view.getWidth() / 2;

        return pos;
    }

    /**
     * Returns {0, 0} when the next page's fragment has no view yet.
     */
    public int[] getNextPosition() {
        int[] pos = new int[2];
        TaskItemFragment nextFragment = (TaskItemFragment) adapter.getFragment(taskPager.getCurrentItem() + 1);
        if (nextFragment.getView() == null) return pos;
        TaskLinearLayout taskLayout = (TaskLinearLayout) nextFragment.getView().findViewById(R.id.root);
        taskLayout.getLocationInWindow(pos);
        return pos;
    }

    public int[] getProgressPosition() {
        int[] pos = new int[2];
        progressBar.getLocationInWindow(pos);
        return pos;
    }

    public int[] getLikePosition() {
        int[] pos = new int[2];
        likeButton.getLocationInWindow(pos);
        return pos;
    }

    /**
     * Pages beyond the current status always hide the like button, whatever v asks for; other
     * pages take v.
     */
    public void setLikeButtonVisibility(int pos, int v) {
        int cur = TaskManager.getInstance(getActivity()).getCurrentStatus();
        if (pos > cur ) {
            likeButton.setVisibility(View.GONE);
        } else {
            likeButton.setVisibility(v);
        }
    }
}
