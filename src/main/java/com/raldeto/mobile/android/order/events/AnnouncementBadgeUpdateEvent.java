/*
 * Event for the announcement badge, carrying an Action, whose enum has the single value UPDATE,
 * and an optional count.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class AnnouncementBadgeUpdateEvent implements ApplicationEvent {
    public enum Action {UPDATE};

    private Action action;
    private int count;

    /**
     * No count is taken here, so count stays at its default of 0 and getCount returns 0 for events
     * built this way.
     */
    public AnnouncementBadgeUpdateEvent(Action action) {
        this.action = action;
    }

    public AnnouncementBadgeUpdateEvent(Action action, int count) {
        this.action = action;
        this.count = count;
    }

    public Action getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }
}
