/*
 * Holds WeChat Pay app and merchant identifiers, an API key, an IP address, the payment API base
 * address and two string keys as constants shared across the app.
 */
package com.raldeto.mobile.android.order.constants;

public class WeChatConstants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String IP_ADD = "127.0.0.1";

    public static final String WEIXIN_BASE_URL = "https://api.mch.weixin.qq.com/";

    public static final String WEIXIN_RESP_CODE = "weixin_resp_code";

    public static final String CURRENT_PREPAID = "current_prepaid";
}
