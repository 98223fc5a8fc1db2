/*
 * Event carrying a page position; the fragment at that position starts the result calculation.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class AnalysisStartEvent {
    public final int position;

    public AnalysisStartEvent(final int position) {
        this.position = position;
    }
}
