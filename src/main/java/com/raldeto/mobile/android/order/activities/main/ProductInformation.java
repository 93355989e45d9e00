/*
 * Getter and setter for the active SKU, which MainActivity keeps in a field.
 */
package com.raldeto.mobile.android.order.activities.main;

public interface ProductInformation {

    public void setActiveSKU(String sku);

    public String getActiveSKU();
}
