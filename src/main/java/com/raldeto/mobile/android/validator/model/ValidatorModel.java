/*
 * Bean holding one field's length bounds, pattern and required flag, with no checking logic of its
 * own; unset lengths default to 0, the flag to false and the pattern to null.
 */
package com.raldeto.mobile.android.validator.model;

/**
 * Validation rules of one input field, as the InputValidation resource gives them.
 */
public class ValidatorModel {
	private int minimumLength;
	private int maximumLength;
	private String regEx;
	private boolean required;

	public int getMinimumLength() {
		return minimumLength;
	}

	public void setMinimumLength(int minimumLength) {
		this.minimumLength = minimumLength;
	}

	public int getMaximumLength() {
		return maximumLength;
	}

	public void setMaximumLength(int maximumLength) {
		this.maximumLength = maximumLength;
	}

	public String getRegEx() {
		return regEx;
	}

	public void setRegEx(String regEx) {
		this.regEx = regEx;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
