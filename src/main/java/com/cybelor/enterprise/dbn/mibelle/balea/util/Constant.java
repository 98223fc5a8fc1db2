/*
 * Holds the string keys under which saved app state is stored and looked up: liked products and
 * tasks, selections, task order and states, the tutorial and analysis flags, notification flags
 * and dates, the first launch date and the tracking opt-out. It also holds a demo switch fixed at
 * build time.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

/**
 * Collection of all keys and constant values used in this project
 */
public class Constant {
    /**
     * Changing a key's value leaves any data already stored under the old key unreachable.
     */
    public static final String FAVED_PRODUCT_IDS = "kFavedProductIDs";
    public static final String SELECTED_CHARACTERISTIC_IDS = "kSelectedCharacteristicIds";
    public static final String SELECTED_CATEGORY_IDS = "kSelectedCategoryIds";
    public static final String SELECTED_HABIT_IDS = "kSelectedHabitIds";
    public static final String FAVED_TASKS_IDS = "kFavedTasksIDs";
    public static final String TASK_STATES = "kTaskStates";
    public static final String SORTED_TASKS_IDS = "kSortedTasksIds";
    public static final String TASK_SEEN = "kTaskSeen";
    public static final String HAS_TUTORIAL = "kHasTutorial";
    public static final String HAS_SKIN_ANALYSIS = "kHasSkinAnalysis";
    public static final String NOTIFICATION_SET = "kNotificationSet";
    public static final String WEEKLY_NOTIFICATION_SET = "kWeeklyNotificationSet";
    public static final String NOTIFICATION_DATE = "kNotificationDate";
    public static final String WEEKLY_NOTIFICATION_DATE = "kWeeklyNotificationDate";
    public static final String FIRST_LAUNCH_DATE = "kFirstLaunchDate";
    public static final String TRACKING_DISABLED = "kTrackingDisabled";

    /**
     * A compile-time constant, so any code it guards is chosen at build time; here it is off.
     */
    public static final boolean DEMO_MODE = false;
}
