/*
 * Immutable request event; the three values are fixed at construction and read back unchanged by
 * the getters.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Asks to bind a card of the given quick pay type and bank to the phone number.
 */
public class QuickPayGetBindCardRequestEvent implements ApplicationEvent {
    /**
     * A plain int with no range check here; the values it may take are not defined in this class.
     */
    private final int quickPayType;
    private final String bankCode;
    private final String phoneNumber;

    public QuickPayGetBindCardRequestEvent(int quickPayType, String bankCode, String phoneNumber) {
        this.quickPayType = quickPayType;
        this.bankCode = bankCode;
        this.phoneNumber = phoneNumber;
    }

    public int getQuickPayType() {
        return quickPayType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
