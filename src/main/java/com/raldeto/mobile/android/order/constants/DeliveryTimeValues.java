/*
 * Builds one lazily created table that maps each localized delivery-time label from a string array
 * resource to the name of a DeliveryTime constant; all lookups come from LabeledValues.
 */
package com.raldeto.mobile.android.order.constants;

import android.content.Context;

import com.raldeto.mobile.android.order.R;

import java.util.Map;

/**
 * This class is used to define String label and actual value of delivery time.
 */
public class DeliveryTimeValues extends LabeledValues<String> {

	public static enum DeliveryTime {ANYTIME, WEEKDAY, WEEKEND}

	private static DeliveryTimeValues instance;

	/**
	 * The first call's Context fixes the labels, and later calls reuse them even when given
	 * another Context.
	 */
	public static final DeliveryTimeValues getLabeledValues (Context c) {
		if (instance == null) {
			instance = new DeliveryTimeValues(c);
		}
		return instance;
	}
	
	private DeliveryTimeValues (Context c) {
		super(c);
	}

	@Override
	public Map<String, LabeledValue<String>> initializeLabeledValues() {
		// The array needs at least three entries, read in order as anytime, weekday and weekend;
		// for example labels[1] maps to the value "WEEKDAY".
		String[] labels = context.getResources().getStringArray(R.array.delivery_time_values);
		labeledValues.put(labels[0].toString(), new LabeledValue<String>(labels[0], DeliveryTime.ANYTIME.toString()));
		labeledValues.put(labels[1], new LabeledValue<String>(labels[1], DeliveryTime.WEEKDAY.toString()));
		labeledValues.put(labels[2], new LabeledValue<String>(labels[2], DeliveryTime.WEEKEND.toString()));
		
		return labeledValues;
	}

}
