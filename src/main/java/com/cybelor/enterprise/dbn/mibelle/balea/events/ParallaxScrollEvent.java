/*
 * Immutable event value that holds a single integer scroll offset.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class ParallaxScrollEvent {
    public final int offset;

    public ParallaxScrollEvent(final int offset) {
        this.offset = offset;
    }
}
