/*
 * A catalog pickup location stored in the pickup_location table and read by Jackson, which skips
 * unknown keys. The column names are snake_case constants, while the Java properties, and so the
 * JSON keys Jackson expects by default, are camelCase. For example, countyDistrict in JSON lands
 * in the county_district column.
 */
package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A distribution centre the member can pick an order up from ("pickupLocations" of the catalog),
 * identified by its warehouse code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "pickup_location")
public final class PickupLocation {

    /**
     * Public column names for building ORMLite queries; renaming one changes the schema the
     * annotations declare.
     */
    public static final String WAREHOUSE_CODE = "warehouse_code";
    public static final String TITLE = "title";
    public static final String LINE1 = "line1";
    public static final String CITY = "city";
    public static final String COUNTY_DISTRICT = "county_district";
    public static final String STATE_PROVINCE = "state_province";
    public static final String COUNTRY_CODE = "country_code";
    public static final String POSTAL_CODE = "postal_code";
    public static final String PHONE = "phone";

    /**
     * The primary key, so there is one row per warehouse code.
     */
    @DatabaseField(columnName = WAREHOUSE_CODE, id = true)
    private String warehouseCode;

    /**
     * Unlike PaymentMethod, there is no toString here that returns the title.
     */
    @DatabaseField(columnName = TITLE)
    private String title;

    /**
     * Only one street line is kept, where Address keeps three.
     */
    @DatabaseField(columnName = LINE1)
    private String line1;

    @DatabaseField(columnName = CITY)
    private String city;

    @DatabaseField(columnName = COUNTY_DISTRICT)
    private String countyDistrict;

    /**
     * Holds the province text, which Address stores under the name state.
     */
    @DatabaseField(columnName = STATE_PROVINCE)
    private String stateProvince;

    /**
     * Country is held as a code here, while Address stores a country text field.
     */
    @DatabaseField(columnName = COUNTRY_CODE)
    private String countryCode;

    /**
     * The postal code is text, so leading zeros are kept.
     */
    @DatabaseField(columnName = POSTAL_CODE)
    private String postalCode;

    /**
     * The phone number is kept as text, so leading zeros and separators survive.
     */
    @DatabaseField(columnName = PHONE)
    private String phone;

    public final String getWarehouseCode() {
        return warehouseCode;
    }

    public final void setWarehouseCode(final String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getLine1() {
        return line1;
    }

    public final void setLine1(final String line1) {
        this.line1 = line1;
    }

    public final String getCity() {
        return city;
    }

    public final void setCity(final String city) {
        this.city = city;
    }

    public final String getCountyDistrict() {
        return countyDistrict;
    }

    public final void setCountyDistrict(final String countyDistrict) {
        this.countyDistrict = countyDistrict;
    }

    public final String getStateProvince() {
        return stateProvince;
    }

    public final void setStateProvince(final String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(final String phone) {
        this.phone = phone;
    }
}
