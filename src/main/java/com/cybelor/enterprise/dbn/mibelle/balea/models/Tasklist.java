package com.cybelor.enterprise.dbn.mibelle.balea.models;

import java.util.List;

/**
 * Used for gson parsing of tasks.json
 */
public class Tasklist {
    /**
     * Stays null when the JSON has no tasks key.
     */
    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }
}
