/*
 * A bean Jackson fills with the member's pay-by-phone switch and learning-point value. Unknown
 * keys are skipped, and a missing field leaves enabled false and learningPoint 0.
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Pay by phone (wire payment) settings of the member: {"enabled":true,"learningPoint":0}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayByPhone {

    private boolean enabled;

    private int learningPoint;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLearningPoint() {
        return learningPoint;
    }

    public void setLearningPoint(int learningPoint) {
        this.learningPoint = learningPoint;
    }
}
