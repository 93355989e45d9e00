/*
 * A rule row stored through ORMLite and read by Jackson, which skips unknown keys. A rule belongs
 * to one shipping method through shipping_method_code and carries a precedence number and an
 * onMatch value from MatchType. It also holds optional text criteria for SKUs and address parts,
 * and no matching happens in this class.
 */
package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A rule deciding whether a shipping method is offered: each non-empty field is a pattern matched
 * against the order's SKUs or address, onMatch says what a match does, and rules apply in
 * ascending precedence. Stored per shipping method under shipping_method_code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "visibility_rule")
public final class VisibilityRule {

    /**
     * Column names for ORMLite queries over this table.
     */
    public static final String ID = "id";
    public static final String SHIPPING_METHOD_CODE = "shipping_method_code";
    public static final String PRECEDENCE = "precedence";
    public static final String ON_MATCH = "on_match";
    public static final String SKUS = "skus";
    public static final String LINE1 = "line1";
    public static final String LINE2 = "line2";
    public static final String CITY = "city";
    public static final String COUNTY_DISTRICT = "county_district";
    public static final String STATE = "state";
    public static final String COUNTRY_CODE = "country_code";
    public static final String POSTAL_CODE = "postal_code";

    /**
     * ORMLite stores an enum field by its constant name by default, and Jackson reads it from JSON
     * by that name, so renaming a constant stops rows or JSON that use the old name from mapping.
     */
    public enum MatchType {
        INCLUDE, EXCLUDE, INCLUDE_ONLY
    }

    /**
     * generatedId lets the database assign the key on insert; with no getter or setter here, only
     * ORMLite sets it.
     */
    @DatabaseField(columnName = ID, generatedId = true)
    private Integer id;

    /**
     * Only a setter is declared, so this class links a rule to its shipping method by setting the
     * code before saving.
     */
    @DatabaseField(columnName = SHIPPING_METHOD_CODE)
    private String shippingMethodCode;

    /**
     * An Integer, so a rule without a precedence holds null, and code that sorts or unboxes it has
     * to allow for that.
     */
    @DatabaseField(columnName = PRECEDENCE)
    private Integer precedence;

    @DatabaseField(columnName = ON_MATCH)
    private MatchType onMatch;

    /**
     * A single String rather than a list, so all SKU criteria of a rule share one text value.
     */
    @DatabaseField(columnName = SKUS)
    private String skus;

    @DatabaseField(columnName = LINE1)
    private String line1;

    @DatabaseField(columnName = LINE2)
    private String line2;

    @DatabaseField(columnName = CITY)
    private String city;

    @DatabaseField(columnName = COUNTY_DISTRICT)
    private String countyDistrict;

    /**
     * Maps to the state column, where PickupLocation uses the name stateProvince for the same part
     * of an address.
     */
    @DatabaseField(columnName = STATE)
    private String state;

    @DatabaseField(columnName = COUNTRY_CODE)
    private String countryCode;

    @DatabaseField(columnName = POSTAL_CODE)
    private String postalCode;

    public final void setShippingMethodCode(final String shippingMethodCode) {
        this.shippingMethodCode = shippingMethodCode;
    }

    public final Integer getPrecedence() {
        return precedence;
    }

    public final void setPrecedence(final Integer precedence) {
        this.precedence = precedence;
    }

    public final MatchType getOnMatch() {
        return onMatch;
    }

    public final void setOnMatch(final MatchType onMatch) {
        this.onMatch = onMatch;
    }

    public final String getSkus() {
        return skus;
    }

    public final void setSkus(final String skus) {
        this.skus = skus;
    }

    public final String getLine1() {
        return line1;
    }

    public final void setLine1(final String line1) {
        this.line1 = line1;
    }

    public final String getLine2() {
        return line2;
    }

    public final void setLine2(final String line2) {
        this.line2 = line2;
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

    public final String getState() {
        return state;
    }

    public final void setState(final String state) {
        this.state = state;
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
}
