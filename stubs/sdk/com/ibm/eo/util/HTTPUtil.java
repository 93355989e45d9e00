// Stand-in for the IBM Tealeaf EO core SDK, which no registry serves: cookie helpers over android.webkit.CookieManager.
package com.ibm.eo.util;

import android.webkit.CookieManager;

public final class HTTPUtil {

    private HTTPUtil() {
    }

    public static CookieManager getCookieManagerInstance() {
        return CookieManager.getInstance();
    }

    /**
     * Drops line breaks, so a header value cannot start a new header.
     */
    public static String validateData(String data) {
        return (data == null) ? null : data.replaceAll("[\\r\\n]", "");
    }

    public static void syncCookieSyncManagerInstance() {
        CookieManager.getInstance().flush();
    }
}
