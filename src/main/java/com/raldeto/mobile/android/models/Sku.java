/*
 * Jackson-bound SKU entry; unknown JSON properties are skipped when it is read.
 */
package com.raldeto.mobile.android.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A SKU named by a validation error (e.g. out of stock); maxQuantity is what is still available
 * for an insufficient-stock error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sku {
	private String sku;
	private int maxQuantity;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(int maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	/**
	 * Prints as the bare SKU code, so a list of these reads as a list of codes; this is "null"
	 * when the code is unset.
	 */
	@Override
	public String toString() {
		return sku;
	}
}
