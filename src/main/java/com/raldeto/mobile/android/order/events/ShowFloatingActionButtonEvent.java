package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Floating Action Post event. Adds the button to the screen.
 */
public class ShowFloatingActionButtonEvent implements ApplicationEvent {
}
