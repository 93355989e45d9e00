/*
 * Holds card data, and every setter marks the object dirty, so any change made through them counts
 * as unsent. NON_NULL inclusion leaves null fields out of the JSON written, and because Jackson
 * fills properties through these setters, a card parsed from JSON also comes out dirty.
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A bank card: the one a payment is made with (Payment's "card") and the cards a person keeps. Its
 * input rules are the "CreditCard" entries of the InputValidation resource.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreditCard extends AbstractCloudObject {

    private String accountNumber;
    private String cvv;
    private String nameOnCard;
    private String issuingBankId;
    private String issuerAssociation;
    private String expiration;

    /**
     * Ignored by JSON and with no setter here, so isPrimary returns false on every card.
     */
    @JsonIgnore
    private boolean primary = false;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        setDirty(true);
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
        setDirty(true);
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
        setDirty(true);
    }

    public String getIssuingBankId() {
        return issuingBankId;
    }

    public void setIssuingBankId(String issuingBankId) {
        this.issuingBankId = issuingBankId;
        setDirty(true);
    }

    public String getIssuerAssociation() {
        return issuerAssociation;
    }

    public void setIssuerAssociation(String issuerAssociation) {
        this.issuerAssociation = issuerAssociation;
        setDirty(true);
    }

    public String getExpiration() {
        return expiration;
    }

    /**
     * The expiration is free text; no format is checked here.
     */
    public void setExpiration(String expiration) {
        this.expiration = expiration;
        setDirty(true);
    }

    @JsonIgnore
    public boolean isPrimary() {
        return primary;
    }
}
