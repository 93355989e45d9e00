/*
 * Holds the pixel positions of two fingers at the start and end of a pinch, plus an open flag. It
 * is a plain holder with no JSON form and no base class. Each value is filled through its own
 * setter.
 */
package com.tl.uic.model;

/**
 * Start and end positions of the two fingers of a pinch, and whether it opened or closed.
 */
public class PinchData {

    /**
     * Suffix 1 is one finger and suffix 2 the other. Every coordinate stays 0 until set, and
     * nothing checks that all eight were filled in.
     */
    private int startX1;
    private int startY1;
    private int startX2;
    private int startY2;
    private int endX1;
    private int endY1;
    private int endX2;
    private int endY2;
    /**
     * Set on its own and not derived here from the coordinates, so it can disagree with them if a
     * caller sets it inconsistently.
     */
    private boolean open;

    public final int getStartX1() { return this.startX1; }

    public final void setStartX1(int startX1) { this.startX1 = startX1; }

    public final int getStartY1() { return this.startY1; }

    public final void setStartY1(int startY1) { this.startY1 = startY1; }

    public final int getStartX2() { return this.startX2; }

    public final void setStartX2(int startX2) { this.startX2 = startX2; }

    public final int getStartY2() { return this.startY2; }

    public final void setStartY2(int startY2) { this.startY2 = startY2; }

    public final int getEndX1() { return this.endX1; }

    public final void setEndX1(int endX1) { this.endX1 = endX1; }

    public final int getEndY1() { return this.endY1; }

    public final void setEndY1(int endY1) { this.endY1 = endY1; }

    public final int getEndX2() { return this.endX2; }

    public final void setEndX2(int endX2) { this.endX2 = endX2; }

    public final int getEndY2() { return this.endY2; }

    public final void setEndY2(int endY2) { this.endY2 = endY2; }

    /**
     * Named with get rather than is, so tools that look for isOpen will not find it.
     */
    public final boolean getOpen() { return this.open; }

    public final void setOpen(boolean open) { this.open = open; }
}
