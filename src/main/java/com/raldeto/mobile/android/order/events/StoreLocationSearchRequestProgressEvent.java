package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Store location search progress event
 */
public class StoreLocationSearchRequestProgressEvent implements ApplicationEvent {
}
