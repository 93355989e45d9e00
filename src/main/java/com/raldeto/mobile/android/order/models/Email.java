/*
 * A local email row read by ORMLite, which fills the package-private fields by reflection. No
 * setters are declared, so only code in this package or the ORM writes them.
 */
package com.raldeto.mobile.android.order.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An email address of a person, joined to it through person_id holding the person's cloud id.
 */
@DatabaseTable(tableName = "email")
public class Email extends AbstractCloudObject {

    public static final String ADDRESS = "address";
    public static final String IS_PRIMARY = "is_primary";
    public static final String PERSON_ID = "person_id";

    @DatabaseField(columnName = ADDRESS)
    String address;

    /**
     * Stays false unless the stored row says otherwise.
     */
    @DatabaseField(columnName = IS_PRIMARY)
    boolean isPrimary = false;

    @DatabaseField(columnName = PERSON_ID)
    String personCloudId;

    public final boolean isPrimary() {
        return isPrimary;
    }
}
