/*
 * Wraps a WechatPrepaidIdResponse in an event; the field is final, so an instance always reports
 * the response object it was built with.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.WechatPrepaidIdResponse;

public class WechatPrepaidRequestSuccessEvent implements ApplicationEvent{
    private final WechatPrepaidIdResponse response;

    public WechatPrepaidRequestSuccessEvent (WechatPrepaidIdResponse response) {
        this.response = response;
    }

    public WechatPrepaidIdResponse getResponse() {return this.response;}
}
