/*
 * Holds one credit card payment choice as mutable strings. The constructor fills every field at
 * once, and each getter and setter reads or replaces one field with no checks, including
 * PaymentMethod's title and code.
 */
package com.raldeto.mobile.android.order.models.order;

public class CreditCardPaymentMethodImpl implements CreditCardPaymentMethod {
    /**
     * Fields are package-private, so classes in this package can change them directly, bypassing
     * the setters.
     */
    String title;
    String paymentCode;
    String expiredYear;
    String expiredMonth;
    String creditCardNumber;
    String creditCardType;
    String bankName;

    /**
     * Arguments come in a different order from the field declarations (bank, type, number, then
     * month and year), so positional callers must follow this signature; swapping two strings
     * compiles without error.
     */
    public CreditCardPaymentMethodImpl(String title, String code, String bankName, String creditCardType,
                                       String creditCardNumber, String expMonth,
                                       String expYear) {
        this.title = title;
        this.paymentCode = code;
        this.bankName = bankName;
        this.creditCardType = creditCardType;
        this.creditCardNumber = creditCardNumber;
        this.expiredMonth = expMonth;
        this.expiredYear = expYear;
    }

    @Override
    public String getBankName() {
        return bankName;
    }

    @Override
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Override
    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    @Override
    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    @Override
    public String getCreditCardType() {
        return creditCardType;
    }

    @Override
    public void setCreditCardType(String creditCardType) {
        this.creditCardType = creditCardType;
    }

    @Override
    public String getExpiredMonth() {
        return expiredMonth;
    }

    @Override
    public void setExpiredMonth(String expiredMonth) {
        this.expiredMonth = expiredMonth;
    }

    @Override
    public String getExpiredYear() {
        return expiredYear;
    }

    @Override
    public void setExpiredYear(String expiredYear) {
        this.expiredYear = expiredYear;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The PaymentMethod code lives in paymentCode, so getCode and setCode read and write that
     * field.
     */
    @Override
    public String getCode() {
        return paymentCode;
    }

    @Override
    public void setCode(String code) {
        this.paymentCode = code;
    }
}
