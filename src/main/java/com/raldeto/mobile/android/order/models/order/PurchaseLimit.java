/*
 * Holds two pairs of limit and amount used, one for personal volume and one for consignment
 * volume, set at construction and changeable through setters. Nothing here compares the used
 * amount with its limit or works out what is left.
 */
package com.raldeto.mobile.android.order.models.order;

public class PurchaseLimit {
    float personalVolumeLimit;
    float personalVolumeLimitUsed;
    float consignmentVolumeLimit;
    float consignmentVolumeLimitUsed;

    /**
     * All four parameters are float, so passing them in the wrong order still compiles; the order
     * is personal limit, personal used, consignment limit, consignment used. No other constructor
     * exists, so every instance needs all four values.
     */
    public PurchaseLimit(float personalVolumeLimit, float personalVolumeLimitUsed, float consignmentVolumeLimit, float consignmentVolumeLimitUsed) {
        this.personalVolumeLimit = personalVolumeLimit;
        this.personalVolumeLimitUsed = personalVolumeLimitUsed;
        this.consignmentVolumeLimit = consignmentVolumeLimit;
        this.consignmentVolumeLimitUsed = consignmentVolumeLimitUsed;
    }

    public float getPersonalVolumeLimit() {
        return personalVolumeLimit;
    }

    public void setPersonalVolumeLimit(float personalVolumeLimit) {
        this.personalVolumeLimit = personalVolumeLimit;
    }

    public float getPersonalVolumeLimitUsed() {
        return personalVolumeLimitUsed;
    }

    public void setPersonalVolumeLimitUsed(float personalVolumeLimitUsed) {
        this.personalVolumeLimitUsed = personalVolumeLimitUsed;
    }

    public float getConsignmentVolumeLimit() {
        return consignmentVolumeLimit;
    }

    public void setConsignmentVolumeLimit(float consignmentVolumeLimit) {
        this.consignmentVolumeLimit = consignmentVolumeLimit;
    }

    public float getConsignmentVolumeLimitUsed() {
        return consignmentVolumeLimitUsed;
    }

    public void setConsignmentVolumeLimitUsed(float consignmentVolumeLimitUsed) {
        this.consignmentVolumeLimitUsed = consignmentVolumeLimitUsed;
    }
}
