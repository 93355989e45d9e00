package com.raldeto.mobile.android.order.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.raldeto.mobile.android.order.R;

/**
 * Utility Adapter used for a spinner to create a numeric range spinner
 */
public class NumericRangeAdapter extends ArrayAdapter<Integer> {

	public NumericRangeAdapter(Context context, int startRange, int endRange) {
		super(context, R.layout.simple_spinner_item);

		this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Integer[] range = getRange(startRange, endRange);
		for (int cc = 0; cc < range.length; cc++) {
			add(range[cc]);
		}
	}

	/**
	 * Generates numerical range of integers between start and end range,
	 * counting down when end is not greater than start.
	 */
	private Integer[] getRange(int start, int end) {
		// The end value is excluded: 1 to 5 gives 1,2,3,4 and 5 to 1 gives 5,4,3,2; equal bounds
		// give an empty range.
		int size = end > start ? end - start : start - end;

		Integer[] range = new Integer[size];
		int value = start;
		for (int cc = 0; cc < size; cc++) {
			range[cc] = value;
			if (end > start) {
				value++;
			} else {
				value--;
			}
		}
		return range;
	}
}
