/*
 * Immutable event value holding one page position as an int.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class TaskPageChangeEvent {
    public final int position;

    public TaskPageChangeEvent(final int position) {
        this.position = position;
    }
}
