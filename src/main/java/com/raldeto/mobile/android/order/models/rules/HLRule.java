/*
 * Holds one rule's name, its conditions and its result text. Nothing here evaluates them.
 * Conditions default to an empty list, and result stays null until set, so it never reads as
 * allowed by default.
 */
package com.raldeto.mobile.android.order.models.rules;

import java.util.ArrayList;

/**
 * A named rule of a capability: when all its conditions match a membership, result ("allowed" or
 * not) decides the login.
 */
public final class HLRule {
	String ruleName;
	ArrayList<HLCondition> conditions = new ArrayList<HLCondition>();
	String result;
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	public ArrayList<HLCondition> getConditions() {
		return conditions;
	}
	public void setConditions(ArrayList<HLCondition> conditions) {
		this.conditions = conditions;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
