/*
 * Reports whether a catalog update succeeded, as a flag fixed at construction and read through
 * getIsUpdateSuccess.
 */
package com.raldeto.mobile.android.order.events;

public class CatalogUpdateResponseEvent {
    private boolean isUpdateSuccess;

    public CatalogUpdateResponseEvent(boolean isUpdateSuccess) {
        this.isUpdateSuccess = isUpdateSuccess;
    }

    public boolean getIsUpdateSuccess() {
        return isUpdateSuccess;
    }
}
