/*
 * Both constructors register the view itself as the "tlBridge" object. addMessage passes the
 * page's message string to TLFCache with this view's id as text and returns TLFCache's result.
 */
package com.tl.uic.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tl.uic.TLFCache;

/**
 * WebView whose pages can post capture messages through the "tlBridge" JavaScript object; they are
 * added to TLFCache with this view's id.
 */
public class UICWebView extends WebView {

    public UICWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "tlBridge");
    }

    public UICWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "tlBridge");
    }

    /**
     * Only methods carrying this annotation can be called from page script; a view without an id
     * passes View.NO_ID, so messages from every such view share the id "-1".
     */
    @JavascriptInterface
    public final boolean addMessage(String bridgeMessage) {
        return TLFCache.addMessageFromJSBridge(bridgeMessage, String.valueOf(getId()));
    }
}
