package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Floating Action Button hide event. Removes the button from the screen.
 */
public class HideFloatingActionButtonEvent implements ApplicationEvent {
}
