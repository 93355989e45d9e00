package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Event triggered when the application needs to pull Addressables from
 * the cached Recipients.
 */
public class RecipientGetAllRequestEvent implements ApplicationEvent {
}
