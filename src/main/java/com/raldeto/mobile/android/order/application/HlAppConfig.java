/*
 * Holds the app's configuration. Static constants cover favourites, volume info, key store aliases
 * and credentials, the setup-completed key and the product quantity cap. Instance fields hold the
 * client, build, protocol and date-format values that back the AppConfig getters.
 */
package com.raldeto.mobile.android.order.application;

import com.raldeto.mobile.android.application.AppConfig;

public class HlAppConfig implements AppConfig
{
    public static final String DEFAULT_FAVORITE_TYPE = "Product";
    public static final int DEFAULT_VOLUME_INFO_SIZE = 3;
    public static final String PRIVATE_KEY_ALIAS = "HL_ORDER_PRIVATE_KEY";
    public static final String PUBLIC_KEY_ALIAS = "HL_ORDER_PUBLIC_KEY";
    public static final String INITIAL_SETUP_COMPLETED = "HL_ORDER_INITIAL_SETUP_COMPLETED";
    public static final String keyStoreName = "hlstoreKeyStore";
    public static final String keyStorePassword = "KEYSTORE_PASSWORD_PLACEHOLDER";
    public static final int PRODUCT_MAX_QUANTITY_CAP = 999;

    /**
     * These instance fields are public and not final, so callers can change them directly as well
     * as read them through the getters.
     */
    public String clientName = "HLStore";
    public String build = "1.0.2866";
    public String buildId = "d7237d0";
    // Date format implemented is "yyyy-MM-dd HH:mm:ss Z"
    public String dateFormat = "yyyy-MM-dd HH:mm:ss Z";
    public String protocolVersion = "4";
    public String clientVersion = "1.0";
    public boolean stubMode = false; //False to connect to the real server and not the server stub
    public boolean analyticsEnabled = true;


    @Override
    public String getClientName()
    {
        return clientName;
    }

    @Override
    public String getProtocolVersion()
    {
        return protocolVersion;
    }

    @Override
    public String getClientVersion()
    {
        return clientVersion;
    }

    @Override
    public String getBuild()
    {
        return build;
    }

    @Override
    public String getBuildId()
    {
        return buildId;
    }

    @Override
    public boolean isStubMode()
    {
        return stubMode;
    }

    /**
     * analyticsEnabled is the only value here with a setter, and it starts as true.
     */
    public boolean isAnalyticsEnabled()
    {
        return analyticsEnabled;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled)
    {
        this.analyticsEnabled = analyticsEnabled;
    }

    /**
     * In the returned pattern, the trailing Z is a numeric zone offset such as +0100 when used
     * with SimpleDateFormat.
     */
    @Override
    public String getNetworkDateFormat()
    {
        return dateFormat;
    }

}
