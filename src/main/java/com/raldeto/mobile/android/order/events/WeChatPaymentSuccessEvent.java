/*
 * Data-free event; each construction writes an error-level log line under the tag "test".
 */
package com.raldeto.mobile.android.order.events;

import android.util.Log;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class WeChatPaymentSuccessEvent implements ApplicationEvent {

    public WeChatPaymentSuccessEvent() {
        Log.e("test","successevent");
    }
}
