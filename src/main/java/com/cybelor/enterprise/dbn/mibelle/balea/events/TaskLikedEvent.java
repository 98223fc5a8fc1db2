/*
 * Event type with no state; only its class tells it apart from others.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class TaskLikedEvent {

    public TaskLikedEvent() {
    }
}
