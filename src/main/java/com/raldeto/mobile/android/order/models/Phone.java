/*
 * ORMLite entity for the phone table, holding the country prefix, area code, number, type and
 * primary flag of one phone, linked to its owning Customer through the person_id foreign key. The
 * value setters call setDirty(true) before assigning, so any edit flags the phone, even one that
 * writes the same value. Person.isDirty then reports that change for phones in its list. The
 * nickname is kept in the superclass.
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "phone")
public class Phone extends AbstractCloudObject implements Serializable {

    public static final String COUNTRY_PREFIX = "country_prefix";
    public static final String AREA_CODE = "area_code";
    public static final String NUMBER = "number";  //db column
    public static final String TYPE = "type";
    public static final String USER_NICK_NAME = "user_nick_name";

    @DatabaseField(columnName = COUNTRY_PREFIX)
    String countryPrefix;
    @DatabaseField(columnName = AREA_CODE)
    String areaCode;
    @DatabaseField(columnName = NUMBER)
    String number;
    @DatabaseField(columnName = TYPE)
    String type;
    @DatabaseField(columnName = "is_primary")
    boolean isPrimary = false;

    /**
     * JsonIgnore keeps the customer back-reference out of JSON; for ORMLite, canBeNull=false
     * requires a parent when the row is stored, foreignAutoCreate inserts the customer if it has
     * no id yet, and foreignAutoRefresh loads the customer's fields when the phone is queried.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, columnName = "person_id", canBeNull = false, foreignAutoCreate = true, foreignAutoRefresh = true)
    Customer parentCustomer;

    String personCloudId;

    /**
     * Country prefix and type stay null here; the nickname goes to the superclass.
     */
    public Phone(String nickName, String number, String areaCode) {
        super.setUserNickName(nickName);
        this.areaCode = areaCode;
        this.number = number;
    }

    /**
     * The no-arg constructor that ORMLite and Jackson use to build instances; it leaves every
     * value null.
     */
    public Phone() {
        this(null, null, null);
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {

        // Flagged dirty before the assignment and whatever the value; the same pattern holds in
        // every value setter below.
        this.setDirty(true);

        this.number = number;
    }

    public final String getAreaCode() {
        return areaCode;
    }

    public final void setAreaCode(String areaCode) {

        this.setDirty(true);

        this.areaCode = areaCode;
    }

    public final String getCountryPrefix() {
        return countryPrefix;
    }

    public final void setCountryPrefix(String countryPrefix) {

        this.setDirty(true);

        this.countryPrefix = countryPrefix;
    }

    @Override
    public String toString() {
        // A phone with nickname "Home" and number "5550100" prints "Home - 5550100"; unset values
        // print as "null".
        return super.getUserNickName() + " - " + getNumber();
    }

    public final boolean isPrimary() {
        return isPrimary;
    }

    /**
     * This is used in the UX to signify which value should be shown as the primary phone.
     *
     * @param isPrimary the primary status of this phone
     */
    public void setPrimary(boolean isPrimary) {
        this.setDirty(true);
        this.isPrimary = isPrimary;
    }

    public final void setType(String type) {
        this.setDirty(true);
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    public Customer getParentCustomer() {
        return parentCustomer;
    }

    /**
     * The parent customer.
     *
     * @param parentCustomer the customer object that this phone is joined to
     */
    public void setParentCustomer(Customer parentCustomer) {
        // Assigning the parent does not mark the phone dirty, unlike the value setters.
        this.parentCustomer = parentCustomer;
    }
}
