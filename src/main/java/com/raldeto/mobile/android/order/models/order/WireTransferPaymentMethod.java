/*
 * Payment method that also carries readable and writable instruction text.
 */
package com.raldeto.mobile.android.order.models.order;

public interface WireTransferPaymentMethod extends PaymentMethod {

    public String getInstructions();
    public void setInstructions(String instructions);
}
