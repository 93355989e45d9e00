/*
 * Plain bean pairing a shipping company name with a shipping code; both start null and change only
 * through the setters, which accept any value without checks.
 */
package com.raldeto.mobile.android.order.models.JsonAddress;

/**
 * Simple representation of a shipping method object
 */
public class ShippingMethod {
    String shippingCompanyName;
    String shippingCode;

    public ShippingMethod(){

    }
    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getShippingCompanyName() {
        return shippingCompanyName;
    }

    public void setShippingCompanyName(String shippingCompanyName) {
        this.shippingCompanyName = shippingCompanyName;
    }

}
