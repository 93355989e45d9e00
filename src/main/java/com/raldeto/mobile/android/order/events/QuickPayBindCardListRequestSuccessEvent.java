/*
 * Event carrying the result of a bound-card list request: any validation errors, the banks, and
 * the phone number and cNID the result belongs to. All four values are kept as passed, with no
 * checks and no copies.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;

import java.util.List;

public class QuickPayBindCardListRequestSuccessEvent implements ApplicationEvent {
    private final List<ValidationError> validationErrors;
    private final List<BankInfo> bankList;
    private final String phoneNumber;
    private final String cNID;

    public QuickPayBindCardListRequestSuccessEvent(List<ValidationError> validationErrors, List<BankInfo> bankList, String phoneNumber, String cNID) {
        this.validationErrors = validationErrors;
        this.bankList = bankList;
        this.phoneNumber = phoneNumber;
        this.cNID = cNID;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public List<BankInfo> getBankList() {
        return bankList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The getter keeps the lower-case c of the field name, so callers must use getcNID.
     */
    public String getcNID() {
        return cNID;
    }
}
