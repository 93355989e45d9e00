/*
 * Holds the state shared by the synced models, and ORMLite maps its annotated fields into each
 * subclass's table. Jackson reads the cloud id and time stamp from JSON, skips unknown keys, and
 * leaves the dirty flag and the nick name out.
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the models kept both on the server and in the local database: the cloud id is the
 * primary key of every table ("cloud_id"), lastUpdatedDate is the server's time stamp as text, and
 * the dirty flag marks local changes not yet sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractCloudObject implements CloudObject {

    public static final String CLOUD_ID = "cloud_id";
    public static final String LAST_UPDATED_DATE = "lastUpdatedDate";

    @DatabaseField(columnName = CLOUD_ID, id = true)
    protected String cloudId;

    @DatabaseField(columnName = LAST_UPDATED_DATE)
    protected String lastUpdatedDate;

    /**
     * Neither a database column nor a JSON field, so it lives only in memory and starts false on
     * every object loaded or parsed, unless a setter marks it.
     */
    @JsonIgnore
    protected boolean dirty = false;

    /**
     * Stored in the local row but left out of JSON in both directions.
     */
    @JsonIgnore
    @DatabaseField(columnName = "user_nick_name")
    protected String userNickName;

    @Override
    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @JsonIgnore
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @JsonIgnore
    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
