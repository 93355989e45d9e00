/*
 * Contract for any payment option exposing a settable code and title.
 */
package com.raldeto.mobile.android.order.models.order;

public interface PaymentMethod {

    public String getCode();
    public void setCode(String code);

    public String getTitle();
    public void setTitle(String title);

}
