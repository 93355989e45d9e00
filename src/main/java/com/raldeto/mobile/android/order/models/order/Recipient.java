/*
 * Stores a shipping recipient in a local ORMLite table and tracks whether it is picked on screen,
 * in memory only. The primary key is a random UUID string made at construction, so every new
 * recipient is distinct without asking the database for an id.
 */
package com.raldeto.mobile.android.order.models.order;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * A person the member ships to, kept only in the local "recipient" table; each new instance gets a
 * random id.
 */
@DatabaseTable(tableName = "recipient")
public class Recipient {

    /**
     * These column names are shared by the annotations below. Renaming one changes the stored
     * schema.
     */
    public static final String ID = "id";
    public static final String RECIPIENT_NAME = "recipient_name";
    public static final String RECIPIENT_PHONE = "recipient_phone";
    public static final String RECIPIENT_EMAIL = "recipient_email";
    public static final String ID_TYPE = "id_type";
    public static final String ID_NUMBER = "id_number";
    public static final String LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * The primary key comes from the constructor, never from the database, and there is no getter
     * or setter for it here.
     */
    @DatabaseField(columnName = ID, id = true)
    String id;

    @DatabaseField(columnName = RECIPIENT_NAME)
    String recipientName;

    @DatabaseField(columnName = RECIPIENT_PHONE)
    String recipientPhone;

    @DatabaseField(columnName = RECIPIENT_EMAIL)
    String recipientEmail;

    @DatabaseField(columnName = ID_TYPE)
    String idType;

    @DatabaseField(columnName = ID_NUMBER)
    String idNumber;

    /**
     * The date is kept as text with only a setter, so callers supply it already formatted.
     */
    @DatabaseField(columnName = LAST_MODIFIED_DATE)
    String lastModifiedDate;

    /**
     * This field is not annotated, so it is never stored. A recipient read back from the table
     * always starts unselected.
     */
    boolean selected = false;

    /**
     * ORMLite also builds loaded rows through this no-arg constructor. For those, the random id is
     * then replaced by the stored one, so only instances created in code keep it.
     */
    public Recipient() {
        id = UUID.randomUUID().toString();
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
