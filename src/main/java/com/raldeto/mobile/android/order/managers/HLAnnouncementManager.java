/*
 * Declares loading announcements for a locale, reading the loaded list and a badge count.
 */
package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.Announcement;

import java.util.List;

public interface HLAnnouncementManager {

    void loadAnnouncements(String locale);
    List<Announcement> getAnnouncements();
    int getBadgeCount();

}
