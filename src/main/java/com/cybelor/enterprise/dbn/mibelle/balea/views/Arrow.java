package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.graphics.Point;

/**
 * An arrow of the tutorial, from tail to head in window coordinates; index is its tutorial page.
 */
public class Arrow {
    /**
     * The setters keep the given Points, not copies: changing one afterwards changes what
     * TutorialView draws next.
     */
    private int index;
    private Point tail;
    private Point head;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Point getTail() {
        return tail;
    }

    public void setTail(Point tail) {
        this.tail = tail;
    }

    public Point getHead() {
        return head;
    }

    public void setHead(Point head) {
        this.head = head;
    }
}
