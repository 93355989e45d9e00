/*
 * Event that hands on a list of QuickPay banks; the list is stored by reference as given, and
 * getBankList returns that same list.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;

import java.util.List;

public class QuickPayBankListRequestSuccessEvent implements ApplicationEvent {
    private final List<BankInfo> bankList;

    public QuickPayBankListRequestSuccessEvent(List<BankInfo> bankList) {
        this.bankList = bankList;
    }

    public List<BankInfo> getBankList() {
        return bankList;
    }
}
