/*
 * Binds one bank of the QuickPay bank list, with the member's already bound card as a nested
 * object. Both levels ignore unknown keys, so extra fields in either object don't fail the parse.
 */
package com.raldeto.mobile.android.order.models.quickpay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A QuickPay bank: {"bankCode","bankName","cardType":"QC|QD","bindedCard":{..} or null}, where
 * bindedCard is the member's card already bound at that bank.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BankInfo {

    private String bankCode;
    private String bankName;
    /**
     * cardType is kept as raw text such as "QC" or "QD". Nothing here maps it to a fixed set.
     */
    private String cardType;
    private BindedCard bindedCard;

    /**
     * Only the card number and holder name are read from the bound card. A null bindedCard on the
     * bank means the member has no card there.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BindedCard {

        private String cardNumber;
        private String cardHolderName;

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public BindedCard getBindedCard() {
        return bindedCard;
    }

    public void setBindedCard(BindedCard bindedCard) {
        this.bindedCard = bindedCard;
    }
}
