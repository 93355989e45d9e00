/*
 * Integer codes for the two unit systems: imperial is 0 and metric is 1.
 */
package com.raldeto.mobile.android.data.util;

public class UnitOfMeasure {
	public static final int IMPERIAL = 0;
	public static final int METRIC = 1;
}
