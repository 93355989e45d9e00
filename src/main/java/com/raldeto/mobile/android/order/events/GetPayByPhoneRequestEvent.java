package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Event to trigger a pay by phone request
 */

public class GetPayByPhoneRequestEvent implements ApplicationEvent {
}
