/*
 * Works out which shipping methods an order may see by running each method's visibility rules
 * against one shared set of visible methods. getVisibleShippingMethods clears that set and has
 * prioritizeRules wrap every method in a RuleMatcher, with include-only matchers first. It then
 * stores each rule's matchRule result on its matcher and lets applyInclusion change the set and
 * choose how the loops go on. The set and the ordered list are fields of one lazily created
 * instance, so each call resets them and returns a copy of the set.
 */
package com.raldeto.mobile.android.order.util;

import android.util.Log;

import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.order.models.catalog.VisibilityRule;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

/**
 * Decides which shipping methods are visible for an order.
 * Shipping methods with "Include me only if" rules are checked before all others.
 */

public class ShippingMethodVisibility {
    public static final String TAG = ShippingMethodVisibility.class.getName();
    private static ShippingMethodVisibility instance;
    private Set<ShippingMethod> visibleShippingMethods;
    private List<RuleMatcher> prioritizedRules;

    /**
     * Lazily creates one shared instance; its fields are rebuilt by every
     * getVisibleShippingMethods call.
     */
    public static ShippingMethodVisibility getInstance() {
        if (instance == null) {
            instance = new ShippingMethodVisibility();
        }
        return instance;
    }

    public List<ShippingMethod> getVisibleShippingMethods(
            Order order,
            List<ShippingMethod> shippingMethods) {

        // Spring's Assert throws IllegalArgumentException for a null order or a null or empty
        // method list, before any state is touched.
        Assert.notNull(order, "Cant retrieve visible shipping methods for a null Order");
        Assert.notEmpty(shippingMethods,
                "Unable to retrieve visible shipping methods from an empty shipping method list");

        // Must run first: on the first call it creates the set, and on later calls it drops the
        // previous call's results.
        clearVisibleList();

        // Fills prioritizedRules, which the loop below reads; include-only matchers come first so
        // a match among them can end the search before any other method is added.
        prioritizeRules(shippingMethods);

        for (RuleMatcher rm : prioritizedRules) {
            boolean stopFurtherChecks = false;
            for (VisibilityRule vr : rm.getRules()) {
                boolean match = matchRule(order, rm, vr);
                // The matcher keeps only the latest rule's result, and applyInclusion reads it
                // from there rather than from match.
                rm.setMatched(match);
                MatchInclusionActions action = applyInclusion(rm, vr);
                // An EXCLUDE match ends only this method's rules, after taking the method out of the
                // set again if an earlier rule of the same method added it.
                if (action.equals(MatchInclusionActions.STOP_SAME_RULE_MATCHES)) {
                    break;
                } else if (action.equals(MatchInclusionActions.STOP_ALL_MATCHES)) {
                    // STOP_ALL_MATCHES comes only from a matched INCLUDE_ONLY rule; leaving the
                    // outer loop keeps the set at that single method.
                    stopFurtherChecks = true;
                    break;
                }
            }

            if (stopFurtherChecks) {
                break;
            }
        }

        // A new list is returned so the caller never holds the reused set; its order follows the
        // HashSet, not the input list.
        return new ArrayList<>(visibleShippingMethods);
    }

    /**
     * Turns the matched flag and the rule's match type into a change in the visible set and a loop
     * action. Example: a method whose rules are a matching INCLUDE and then a matching EXCLUDE is
     * first added, then removed, and ends hidden. An unmatched INCLUDE or INCLUDE_ONLY leaves the
     * set alone and returns CONTINUE.
     */
    private MatchInclusionActions applyInclusion(RuleMatcher rm, VisibilityRule vr) {

        MatchInclusionActions action = MatchInclusionActions.CONTINUE;

        if (rm.isMatched()) {
            if (rm.getRuleInclusionType(vr).equals(VisibilityRule.MatchType.INCLUDE)) {
                log("INCLUDE rule matched, adding SM to visible list,"
                        + " further rules will be checked of the same SM");

                visibleShippingMethods.add(rm.getShippingMethod());

                action = MatchInclusionActions.CONTINUE;

            } else if (rm.getRuleInclusionType(vr).equals(VisibilityRule.MatchType.EXCLUDE)) {
                log("EXCLUDE rule matched, SM will"
                        + " NOT be added to visible list, NO further rules will be checked"
                        + " of the same SM");

                visibleShippingMethods.remove(rm.getShippingMethod());
                action = MatchInclusionActions.STOP_SAME_RULE_MATCHES;

            } else if (rm.getRuleInclusionType(vr).equals(VisibilityRule.MatchType.INCLUDE_ONLY)) {
                log("INCLUDE_ONLY rule matched, all matched rules will be discarted,"
                        + " adding SM to visible list,"
                        + " NO further rules for same SM will be checked");

                // Discards methods added by earlier matchers so the result holds only this method.
                clearVisibleList();
                visibleShippingMethods.add(rm.getShippingMethod());
                action = MatchInclusionActions.STOP_ALL_MATCHES;

            }
        } else if (rm.getRuleInclusionType(vr).equals(VisibilityRule.MatchType.EXCLUDE)
                && !rm.isMatched()) {

            // Failing to match an EXCLUDE rule counts as qualifying, so the method is added.
            log("EXCLUDE rule NOT matched, adding SM to visible list,"
                    + " no further rules will be checked of the same SM");

            visibleShippingMethods.add(rm.getShippingMethod());
            action = MatchInclusionActions.CONTINUE;
        }

        return action;
    }

    /**
     * The set starts null, so the first call creates it; later calls empty it in place.
     */
    private void clearVisibleList() {
        log("Shipping Method list cleared");
        if (visibleShippingMethods == null) {
            visibleShippingMethods = new HashSet<ShippingMethod>();
        } else {
            visibleShippingMethods.clear();
        }
    }

    /**
     * Splits the methods into two groups, each keeping input order, and stores include-only
     * matchers followed by the rest. Example: for methods A, B, C where only B has include-only
     * rules, the order is B, A, C.
     */
    private List<RuleMatcher> prioritizeRules(List<ShippingMethod> shippingMethods) {

        prioritizedRules = new ArrayList<RuleMatcher>();
        List<RuleMatcher> includeOnlyRules = new ArrayList<RuleMatcher>();
        List<RuleMatcher> rules = new ArrayList<RuleMatcher>();

        for (ShippingMethod sm : shippingMethods) {

            RuleMatcher ruleMatcher = new RuleMatcher();
            ruleMatcher.setShippingMethod(sm);
            ruleMatcher.setRules(sm.getVisibilityRules());

            if (ruleMatcher.hasIncludeOnlyRules()) {
                log("Include Only rule found:" + ruleMatcher);
                includeOnlyRules.add(ruleMatcher);
            } else {
                log("Include/Exclude rule found:" + ruleMatcher);
                rules.add(ruleMatcher);
            }
        }

        prioritizedRules.addAll(includeOnlyRules);
        prioritizedRules.addAll(rules);

        return prioritizedRules;
    }

    private boolean matchRule(Order order, RuleMatcher rm, VisibilityRule vr) {
        log("Matching Rules for " + rm + ":" + vr.hashCode());
        log("VisibilityRule->"
                + " --Precedence:" + vr.getPrecedence()
                + " --city:" + vr.getCity()
                + " --CountryCode:" + vr.getCountryCode()
                + " --Line1:" + vr.getLine1()
                + " --Line2:" + vr.getLine2()
                + " --zip:" + vr.getPostalCode()
                + " --skus" + vr.getSkus()
                + " --District" + vr.getCountyDistrict()
                + " --State:" + vr.getState());

        // One Pattern per RuleMatcher.RULE_ITEM key, derived by the matcher from vr.
        Map<RuleMatcher.RULE_ITEM, Pattern> rulePatterns = rm.getRuleItems(vr);

        int rulesMatched = 0;

        return rulePatterns.keySet().size() == rulesMatched;
    }

    private boolean matchSkus(Order order, Pattern pattern) {
        boolean matched = false;
        String[] skus = pattern.toString().split(",");
        for (OrderItem li : order.getOrderItems()) {
            String productSku = li.getSku();
            for (String sku : skus) {
                if (productSku.equals(sku)) {
                    return true;
                }
            }
        }

        return matched;
    }

    private boolean applyInclusion(ShippingMethod shippingMethod, VisibilityRule rule) {
        boolean included = false;
        return included;
    }

    /**
     * Tells the caller's loops how to go on: next rule, next shipping method, or stop everything.
     */
    private enum MatchInclusionActions {
        CONTINUE,
        STOP_SAME_RULE_MATCHES,
        STOP_ALL_MATCHES,
    }

    /**
     * Debug-level log under the class's fully qualified name; protected so a subclass can redirect
     * it.
     */
    protected void log(String message) {
        Log.d(TAG, message);
    }
}
