package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Event for PayByPhone Data wrapper
 */

public class PayByPhoneGetRequestSuccessEvent implements ApplicationEvent {
    /**
     * Var to hold the status of Pay By Phone service
     */
    boolean enabled = false;
    /**
     * Learning points remaining
     */
    int learningPoints = 0;

    /**
     * The field defaults of false and zero are always overwritten here, because this is the only
     * constructor.
     */
    public PayByPhoneGetRequestSuccessEvent(boolean enabled, int learningPoints) {
        this.enabled = enabled;
        this.learningPoints = learningPoints;
    }


    /**
     * Returns whether Pay by Phone is enabled
     *
     * @return status of Pay by Phone
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the availability status of the service
     *
     * @param enabled Enable or disable
     */
    public void setEnabled(boolean enabled) {
        // The setters let a subscriber alter the flag and the points count that later subscribers
        // receive.
        this.enabled = enabled;
    }

    /**
     * Get the learning points remaining
     *
     * @return learning points remaining
     */
    public int getLearningPoints() {
        return learningPoints;
    }

    /**
     * Set the learning points remaining
     *
     * @param learningPoints total learning points
     */
    public void setLearningPoints(int learningPoints) {
        this.learningPoints = learningPoints;
    }

}
