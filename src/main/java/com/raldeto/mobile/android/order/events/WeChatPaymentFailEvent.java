/*
 * Data-free event; each construction writes an error-level log line under the tag "test".
 */
package com.raldeto.mobile.android.order.events;

import android.util.Log;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class WeChatPaymentFailEvent implements ApplicationEvent {

    public WeChatPaymentFailEvent() {
        Log.e("test","failevent");
    }
}
