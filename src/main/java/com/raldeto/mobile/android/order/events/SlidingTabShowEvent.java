package com.raldeto.mobile.android.order.events;

/**
 * Event to hide/show the sliding tab layout
 */
public class SlidingTabShowEvent {
    /**
     * True shows the sliding tab layout and false hides it.
     */
    private final boolean show;

    public SlidingTabShowEvent(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }
}
