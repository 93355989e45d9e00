/*
 * Holds the visibility rules of one shipping method, sorted by precedence. Each rule's non-empty
 * SKU and address fields are compiled into regular expressions keyed by RULE_ITEM. setRules does
 * the sorting and compiling and records whether any rule is INCLUDE_ONLY. Callers set and read the
 * matched flag; it is not computed here.
 */
package com.raldeto.mobile.android.order.util;

import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.order.models.catalog.VisibilityRule;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RuleMatcher {

	public enum RULE_ITEM {

		SKUS, LINE1, LINE2, CITY, PROVINCE, COUNTRY, STATE, ZIP;
	}

	private boolean hasIncludeOnlyRules = false;
	private boolean matched = false;
	private List<VisibilityRule> rules;
	/**
	 * Holds, per rule, a pattern only for the fields that had text. A rule with just a city and a
	 * postal code maps to the keys CITY and ZIP.
	 */
	private final Map<VisibilityRule, Map<RULE_ITEM, Pattern>> rulesItems = new HashMap<VisibilityRule, Map<RULE_ITEM, Pattern>>();
	private ShippingMethod shippingMethod;
	private VisibilityRule ruleMatched;
	
	/**
	 * Protected, so only this package and subclasses can create matchers.
	 */
	protected RuleMatcher(){

	}
	
	public final ShippingMethod getShippingMethod() {
		return shippingMethod;
	}

	public final void setShippingMethod(final ShippingMethod shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public final List<VisibilityRule> getRules() {
		return rules;
	}

	public final void setRules(final List<VisibilityRule> rules) {

		assert rules != null;

		// Sorts the caller's list in place, ascending by precedence, before storing it;
		// precedences 3, 1, 2 end up ordered 1, 2, 3.
		Collections.sort(rules, new PrecedenceComparator());

		for (VisibilityRule vr : rules) {
			VisibilityRule.MatchType matchType = vr.getOnMatch();
			// Entries are added without clearing earlier ones, and the flag is only ever set to
			// true, so repeated calls accumulate.
			rulesItems.put(vr, getRuleItemMap(vr));
			if (matchType == VisibilityRule.MatchType.INCLUDE_ONLY) {
				hasIncludeOnlyRules = true;
			}
		}
		this.rules = rules;
	}

	private Map<RULE_ITEM, Pattern> getRuleItemMap(final VisibilityRule vr) {

		Map<RULE_ITEM, Pattern> ruleItems = new HashMap<RULE_ITEM, Pattern>();

		if (vr.getSkus() != null && !vr.getSkus().isEmpty()) {
			// Pattern.compile throws PatternSyntaxException for an invalid expression. That
			// exception propagates out of setRules before the rules field is assigned.
			ruleItems.put(RULE_ITEM.SKUS, Pattern.compile(vr.getSkus()));
		}

		if (vr.getLine1() != null && !vr.getLine1().isEmpty()) {
			ruleItems.put(RULE_ITEM.LINE1, Pattern.compile(vr.getLine1()));
		}

		if (vr.getLine2() != null && !vr.getLine2().isEmpty()) {
			ruleItems.put(RULE_ITEM.LINE2, Pattern.compile(vr.getLine2()));
		}

		if (vr.getCity() != null && !vr.getCity().isEmpty()) {
			ruleItems.put(RULE_ITEM.CITY, Pattern.compile(vr.getCity()));
		}

		if (vr.getCountryCode() != null && !vr.getCountryCode().isEmpty()) {
			ruleItems.put(RULE_ITEM.COUNTRY, Pattern.compile(vr.getCountryCode()));
		}

		// County/district is filed under PROVINCE.
		if (vr.getCountyDistrict() != null && !vr.getCountyDistrict().isEmpty()) {
			ruleItems.put(RULE_ITEM.PROVINCE,
					Pattern.compile(vr.getCountyDistrict()));
		}

		if (vr.getState() != null && !vr.getState().isEmpty()) {
			ruleItems.put(RULE_ITEM.STATE, Pattern.compile(vr.getState()));
		}

		if (vr.getPostalCode() != null && !vr.getPostalCode().isEmpty()) {
			ruleItems.put(RULE_ITEM.ZIP, Pattern.compile(vr.getPostalCode()));
		}

		return ruleItems;
	}

	public Map<RULE_ITEM, Pattern> getRuleItems(final VisibilityRule vr) {
		// Returns null for a rule that was never passed to setRules.
		return rulesItems.get(vr);
	}

	public final boolean hasIncludeOnlyRules() {
		return hasIncludeOnlyRules;
	}

	public VisibilityRule.MatchType getRuleInclusionType(VisibilityRule vr) {
		return vr.getOnMatch();
	}

	@Override
	public String toString() {
		return shippingMethod + "/" + rulesItems;
	}

	public final void setMatched(final boolean matched) {
		this.matched = matched;
	}

	public final boolean isMatched() {
		return matched;
	}

	private class PrecedenceComparator implements Comparator<VisibilityRule> {

		protected PrecedenceComparator() {

		}

		@Override
		public int compare(final VisibilityRule o1,
				final VisibilityRule o2) {

			Integer o1Precedence = o1.getPrecedence();
			// Lower precedence values sort first.
			return (o1Precedence).compareTo(o2.getPrecedence());

		}

	}

}
