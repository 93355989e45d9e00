/*
 * Immutable event carrying the card type as a plain int; nothing here limits which values are
 * accepted.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Asks for the banks that support the given card type.
 */
public class QuickPayBankListRequestEvent implements ApplicationEvent {
    private final int cardType;

    public QuickPayBankListRequestEvent(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }
}
