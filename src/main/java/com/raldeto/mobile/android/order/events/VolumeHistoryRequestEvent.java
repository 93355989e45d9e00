/*
 * Immutable request for volume history, carrying the user, the year and month, and two flags;
 * every value is set once in the constructor and only read afterwards.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Asks for a member's volume history of the months of a year up to the given month (1 to 12).
 * Pull to refresh drops the cached current year first.
 */
public class VolumeHistoryRequestEvent implements ApplicationEvent {
    private final String userId;
    private final int year;
    private final int month;
    private final boolean currentYear;
    private final boolean pullToRefresh;

    public VolumeHistoryRequestEvent(String userId, int year, int month, boolean currentYear, boolean pullToRefresh) {
        this.userId = userId;
        this.year = year;
        this.month = month;
        this.currentYear = currentYear;
        this.pullToRefresh = pullToRefresh;
    }

    public String getUserId() {
        return userId;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Returns month as the number of months to fetch: the months run from the first up to month,
     * so a month of 7 gives a size of 7.
     */
    public int getSize() {
        return month;
    }

    public boolean isCurrentYear() {
        return currentYear;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }
}
