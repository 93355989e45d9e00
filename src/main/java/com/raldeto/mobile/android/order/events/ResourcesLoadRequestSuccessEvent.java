/*
 * Marker application event with no fields; its type alone is the signal.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class ResourcesLoadRequestSuccessEvent implements ApplicationEvent {
}
