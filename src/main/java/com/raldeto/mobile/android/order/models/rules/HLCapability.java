/*
 * Holds one named capability with its default result and the HLRule entries that belong to it.
 */
package com.raldeto.mobile.android.order.models.rules;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class HLCapability {
	String capabilityName;
	/**
	 * The JSON key is "default", which is a Java keyword, so this mapping is what lets the field
	 * be filled from JSON.
	 */
	@JsonProperty("default")
	String default_result;
	/**
	 * Starts as an empty list, so getRules returns a list rather than null unless setRules is
	 * given null.
	 */
	ArrayList<HLRule> rules = new ArrayList<HLRule>();
	public String getCapabilityName() {
		return capabilityName;
	}
	public void setCapabilityName(String capabilityName) {
		this.capabilityName = capabilityName;
	}
	public String getDefault_result() {
		return default_result;
	}
	public void setDefault_result(String default_result) {
		this.default_result = default_result;
	}
	public ArrayList<HLRule> getRules() {
		return rules;
	}
	public void setRules(ArrayList<HLRule> rules) {
		this.rules = rules;
	}
}
