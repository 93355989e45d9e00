/*
 * Carries the saved recipients; B06SelectRecipientFragment keeps this list for its taps and treats
 * a null list as nothing to show.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Recipient;

import java.util.List;

public class RecipientGetAllResponseEvent implements ApplicationEvent {
    private final List<Recipient> recipients;

    public RecipientGetAllResponseEvent(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }
}
