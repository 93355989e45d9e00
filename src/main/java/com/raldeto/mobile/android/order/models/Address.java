package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A postal address of the member, as sent by the server and kept in the "address" table. visible,
 * selected and lastUpdatedDateMills are local only: hidden rows (donation or shipping copies) are
 * left out of the address book, selected marks the one last chosen, and the millis sort the list.
 */
@DatabaseTable(tableName = "address")
public class Address extends AbstractCloudObject {

    public static final String NICK_NAME = "nick_name";
    public static final String TYPE = "type";
    public static final String LINE1 = "line1";
    public static final String LINE2 = "line2";
    public static final String LINE3 = "line3";
    public static final String CITY = "city";
    public static final String COUNTY = "county";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";
    public static final String POSTAL_CODE = "postal_code";
    public static final String PRIMARY = "primary";
    public static final String PERSON_ID = "person_id";
    public static final String VISIBLE = "visible";
    public static final String SELECTED = "selected";
    public static final String LAST_UPDATE_DATE_MILLS = "last_update_date_mills";

    /**
     * Types of the member's own addresses, which cannot be edited or deleted in the app.
     */
    public enum Type {
        BILLING("Billing"), MAILING("Mailing"), FISCAL("Fiscal");

        String val;

        Type(String val) {
            this.val = val;
        }

        @Override
        public String toString() {
            return val;
        }
    }

    @DatabaseField(columnName = NICK_NAME)
    private String nickName;

    @DatabaseField(columnName = TYPE)
    private String type;

    @DatabaseField(columnName = LINE1)
    private String line1;

    @DatabaseField(columnName = LINE2)
    private String line2;

    @DatabaseField(columnName = LINE3)
    private String line3;

    @DatabaseField(columnName = CITY)
    private String city;

    @JsonProperty("countyDistrict")
    @DatabaseField(columnName = COUNTY)
    private String county;

    @JsonProperty("stateProvinceTerritory")
    @DatabaseField(columnName = STATE)
    private String state;

    @DatabaseField(columnName = COUNTRY)
    private String country;

    @DatabaseField(columnName = POSTAL_CODE)
    private String postalCode;

    @JsonProperty("isPrimary")
    @DatabaseField(columnName = PRIMARY)
    private boolean primary;

    @DatabaseField(columnName = PERSON_ID)
    private String personCloudId;

    @JsonIgnore
    @DatabaseField(columnName = VISIBLE)
    private boolean visible = true;

    @JsonIgnore
    @DatabaseField(columnName = SELECTED)
    private short selected;

    @JsonIgnore
    @DatabaseField(columnName = LAST_UPDATE_DATE_MILLS)
    private long lastUpdatedDateMills;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("countyDistrict")
    public String getCounty() {
        return county;
    }

    @JsonProperty("countyDistrict")
    public void setCounty(String county) {
        this.county = county;
    }

    @JsonProperty("stateProvinceTerritory")
    public String getState() {
        return state;
    }

    @JsonProperty("stateProvinceTerritory")
    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @JsonProperty("isPrimary")
    public boolean isPrimary() {
        return primary;
    }

    @JsonProperty("isPrimary")
    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getPersonCloudId() {
        return personCloudId;
    }

    public void setPersonCloudId(String personCloudId) {
        this.personCloudId = personCloudId;
    }

    @JsonIgnore
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @JsonIgnore
    public short getSelected() {
        return selected;
    }

    @JsonIgnore
    public void setSelected(short selected) {
        this.selected = selected;
    }

    @JsonIgnore
    public void setLastUpdatedDateMills(long lastUpdatedDateMills) {
        this.lastUpdatedDateMills = lastUpdatedDateMills;
    }

    /**
     * The address as one line, province first, as the delivery type shows it.
     */
    @Override
    public String toString() {
        return state + city + county + line1;
    }
}
