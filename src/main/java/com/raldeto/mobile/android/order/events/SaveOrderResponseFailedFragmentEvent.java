package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Save Order Failure response
 */
public class SaveOrderResponseFailedFragmentEvent implements ApplicationEvent {
}
