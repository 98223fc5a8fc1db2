/*
 * Immutable event value holding one int position, fixed at construction.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class TaskShowEndEvent {
    public final int position;

    public TaskShowEndEvent(final int position) {
        this.position = position;
    }
}
