/*
 * Declares a credit card payment method: bank name, card number, card type and expiry month and
 * year, on top of PaymentMethod's title and code.
 */
package com.raldeto.mobile.android.order.models.order;

public  interface CreditCardPaymentMethod extends PaymentMethod {

    String getBankName();

    void setBankName(String bankName);

    String getCreditCardNumber();

    void setCreditCardNumber(String creditCardNumber);

    String getCreditCardType();

    void setCreditCardType(String creditCardType);

    String getExpiredMonth();

    void setExpiredMonth(String expiredMonth);

    String getExpiredYear();

    void setExpiredYear(String expiredYear);
}
