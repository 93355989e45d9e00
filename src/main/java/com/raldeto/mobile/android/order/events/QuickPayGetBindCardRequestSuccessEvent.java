package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Get Bind Card success request
 */
public class QuickPayGetBindCardRequestSuccessEvent implements ApplicationEvent {
}
