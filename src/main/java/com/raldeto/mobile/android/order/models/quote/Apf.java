/*
 * Binds the APF part of a quote: the fee's SKU and whether adding it may be skipped. The fields
 * are package-private, and a missing apfOptional reads as false, meaning required.
 */
package com.raldeto.mobile.android.order.models.quote;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The annual processing fee a quote says is due: {"sku":"..","apfOptional":false}. A required APF
 * is added to the cart before the order goes on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Apf {

	String sku;

	boolean apfOptional;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public boolean isApfOptional() {
		return apfOptional;
	}

	public void setApfOptional(boolean apfOptional) {
		this.apfOptional = apfOptional;
	}
}
