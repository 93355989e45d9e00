/*
 * AbstractCrudEvent typed to Recipient; the constructor hands the action straight to the
 * superclass.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.Recipient;

public class RecipientRequestEvent extends AbstractCrudEvent<Recipient> {
    public RecipientRequestEvent(ACTION action) {
        super(action);
    }
}
