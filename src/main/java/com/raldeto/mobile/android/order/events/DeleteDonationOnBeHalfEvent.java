/*
 * Event with one public float field, ammount, which is 0 until assigned directly.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class DeleteDonationOnBeHalfEvent implements ApplicationEvent {
    public float ammount;
}
