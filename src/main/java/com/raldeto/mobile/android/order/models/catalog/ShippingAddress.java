/*
 * Holds one shipping address as seven strings that only the seven-argument constructor sets and
 * the getters read back. With the no-argument constructor every field stays null. Because there
 * are no setters, the values cannot change after construction.
 */
package com.raldeto.mobile.android.order.models.catalog;

/**
 * Model object for a shipping address.
 */
public class ShippingAddress {
	
	private static final String LINE1 = "line1";
	private static final String LINE2 = "line2";
	private static final String CITY = "city";
	private static final String COUNTY = "county";
	private static final String STATE = "state";
	private static final String POSTAL_CODE = "postal_code";
	private static final String COUNTRY_CODE = "country_code";

	public static final String ID = "id";

	/***************************************************************
	 * Data
	 ***************************************************************/

	private String line1;
	private String line2;
	private String city;
	private String countyDistrict;
	private String stateProvince;
	private String postalCode;
	private String countryCode;

	/***************************************************************
     * Constructors
     ***************************************************************/
	public ShippingAddress() {
	}
	
	public ShippingAddress(
			final String line1,
			final String line2,
			final String city,
			final String countyDistrict,
			final String stateProvince,
			final String postalCode,
			final String countryCode) 
	{
		// Arguments are stored as given, with no null, empty or format checks, so each getter
		// returns exactly what was passed.
		this.line1 = line1;
		this.line2 = line2;
		this.city = city;
		this.countyDistrict = countyDistrict;
		this.stateProvince = stateProvince;
		this.postalCode = postalCode;
		this.countryCode = countryCode;
	}
		
	/***************************************************************
	 * Getters
	 ***************************************************************/

	public final String getLine1() {
		return line1;
	}

	public final String getLine2() {
		return line2;
	}

	public final String getCity() {
		return city;
	}

	public final String getCountyDistrict() {
		return countyDistrict;
	}

	public final String getStateProvince() {
		return stateProvince;
	}

	public final String getPostalCode() {
		return postalCode;
	}

	public final String getCountryCode() {
		// Returned unchanged from the constructor argument; no case or format normalization is
		// applied.
		return countryCode;
	}

	
}
