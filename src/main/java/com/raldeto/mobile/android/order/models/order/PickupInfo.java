/*
 * Holds who picks up an order, their phone number and when, as a plain bean with no checks.
 */
package com.raldeto.mobile.android.order.models.order;

import java.util.Date;

public class PickupInfo {
    /**
     * Both start as empty strings, so the getters return non-null until a setter stores null;
     * pickupDate has no default and stays null until set.
     */
    private String pickupPerson = "";
    private String pickupPhone = "";

    private Date pickupDate;

    public PickupInfo() {

    }

    public String getPickupPerson() {
        return pickupPerson;
    }

    public String getPickupPhone() {
        return pickupPhone;
    }

    public void setPickupPerson(String _pickupPerson) {
        this.pickupPerson = _pickupPerson;
    }

    public void setPickupPhone(String _pickupPhone) {
        this.pickupPhone = _pickupPhone;
    }

    public Date getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(Date pickupDate) {
        this.pickupDate = pickupDate;
    }

}
