/*
 * Holds a UnifiedWechat order and a fragment tag, both supplied at construction and replaceable
 * through setters; getOrder and setOrder read and write the unifiedWechat field, and the tag field
 * is package-private rather than private.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.UnifiedWechat;

public class WechatPrepaidRequestEvent implements ApplicationEvent{
    private UnifiedWechat unifiedWechat;
    String fragmentTag;

    public WechatPrepaidRequestEvent (UnifiedWechat unifiedWechat, String fragmentTag) {
        this.unifiedWechat = unifiedWechat;
        this.fragmentTag = fragmentTag;
    }

    public UnifiedWechat getOrder() {
        return unifiedWechat;
    }

    public void setOrder(UnifiedWechat unifiedWechat) {
        this.unifiedWechat = unifiedWechat;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}
