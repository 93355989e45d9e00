/*
 * Sorts orders by month, newest first, and then by order number, highest first. Order numbers are
 * parsed as integers, so within a month "105" comes before "99", and a non-numeric number throws
 * NumberFormatException.
 */
package com.raldeto.mobile.android.order.adapters;

import com.raldeto.mobile.android.order.models.order.Order;

import java.util.Comparator;

class OrderComparator implements Comparator<Order> {

	/**
	 * {@inheritDoc}
	 * 
	 * Orders by month, newest first, then by order number, highest first
	 */
	@Override
	public int compare(Order value1, Order value2) {

		int comparedResult = value2.getOrderMonth().compareTo(
				value1.getOrderMonth());

		if (comparedResult == 0) {
			if (Integer.valueOf(value1.getOrderNumber()).compareTo(
					Integer.valueOf(value2.getOrderNumber())) == 0) {
				comparedResult = 0;
			} else {
				comparedResult = (Integer.valueOf(value1.getOrderNumber())
						.compareTo(Integer.valueOf(value2.getOrderNumber())) > 0 ? -1
						: 1);
			}
		}

		return comparedResult;
	}

}
