package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Save Order Request Event
 */
public class SaveOrderRequestFragmentEvent implements ApplicationEvent {
}
