/*
 * Jackson-bound error entry with a code, a message, a reason and the SKUs it concerns; unknown
 * JSON properties are skipped rather than failing the read.
 */
package com.raldeto.mobile.android.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A validation error a service answers in a response's "validationErrors" list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidationError {
	private String code;
	private String message;
	private String reason;
	/**
	 * Null when the JSON has no skus field; otherwise each entry's maxQuantity gives the amount
	 * still available.
	 */
	private List<Sku> skus;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<Sku> getSkus() {
		return skus;
	}

	public void setSkus(List<Sku> skus) {
		this.skus = skus;
	}
}
