/*
 * Binds a name in one script from JSON and keeps only first and last. The middle name and any
 * other keys are dropped because unknown properties are ignored.
 */
package com.raldeto.mobile.android.order.models.membership;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A name in one script: {"first":"..","last":"..","middle":".."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Name {
	private String first;
	private String last;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}
}
