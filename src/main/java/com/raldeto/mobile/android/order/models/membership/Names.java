/*
 * Pairs an English and a local Name; with NON_NULL, Jackson leaves out whichever of the two is
 * null when writing JSON.
 */
package com.raldeto.mobile.android.order.models.membership;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Names {
	private Name english;
	private Name local;

	public Name getEnglish() {
		return english;
	}

	public void setEnglish(Name english) {
		this.english = english;
	}

	public Name getLocal() {
		return local;
	}

	public void setLocal(Name local) {
		this.local = local;
	}
}
