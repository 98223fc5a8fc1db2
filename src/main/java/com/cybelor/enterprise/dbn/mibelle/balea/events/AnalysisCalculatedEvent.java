/*
 * Event type with no fields; AnalysisFragment reacts to it on the main thread.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class AnalysisCalculatedEvent {

    public AnalysisCalculatedEvent() {
    }
}
