/*
 * A plain bean for one announcement, filled through its setters. The date fields stay as unparsed
 * text, and only id, title, content and markedRead can be read back here.
 */
package com.raldeto.mobile.android.order.models;

/**
 * One item of the Announcements resource; markedRead is local state kept in the user's
 * announcement property file.
 */
public class Announcement {

    /**
     * The id is the only identifier, and equals and hashCode are not overridden, so two objects
     * with the same id are still distinct in collections.
     */
    private String id;
    private String title;
    private String content;
    private String createdDate;
    private String lastUpdatedDate;
    private String beginDate;
    private String endDate;
    private boolean markedAsNew;
    /**
     * Defaults to false, so an announcement counts as unread until setMarkedRead(true) is called.
     */
    private boolean markedRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMarkedAsNew(boolean markedAsNew) {
        this.markedAsNew = markedAsNew;
    }

    public boolean isMarkedRead() {
        return markedRead;
    }

    public void setMarkedRead(boolean markedRead) {
        this.markedRead = markedRead;
    }
}
