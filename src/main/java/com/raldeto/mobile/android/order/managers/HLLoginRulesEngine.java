/*
 * Decides whether a membership may proceed for a given locale.
 */
package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.membership.MemberShip;

public interface HLLoginRulesEngine {
    boolean isDistributorShipValid(MemberShip membership,String locale);
}
