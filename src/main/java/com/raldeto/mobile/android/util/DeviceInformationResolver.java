/*
 * Builds a Device record describing this handset from secure settings, the network address helper,
 * build constants and the context's resource configuration. getDeviceMetadata fills the record in
 * one pass and reuses the locale, OS and user-agent helpers, so their string formats appear
 * unchanged in it. The context passed to the constructor is used for the id and locale lookups.
 */
package com.raldeto.mobile.android.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.raldeto.mobile.android.models.Device;

import java.util.Locale;

/**
 * Util for encapsulating common device information operations.
 */
public class DeviceInformationResolver
{

	private final Context	context;

	private static final String	OS_NAME	= "android";

	public DeviceInformationResolver(Context mContext)
	{
		super();
		this.context = mContext;
	}

	public Device getDeviceMetadata()
	{
		Device deviceMetadata = new Device();
		deviceMetadata.setId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		deviceMetadata.setIp(NetAddressUtil.getIPAddress());
		deviceMetadata.setDeviceLocale(getLocaleCode());
		// Model joins manufacturer, model and build fingerprint with single spaces.
		deviceMetadata.setModel(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.FINGERPRINT);
		deviceMetadata.setOs(getOs());
		deviceMetadata.setOsVersion(getOsVersion());
		deviceMetadata.setModelNumber(android.os.Build.PRODUCT);
		deviceMetadata.setType(android.os.Build.TYPE.toString());
		deviceMetadata.setDisplay(android.os.Build.DISPLAY);
		deviceMetadata.setUserAgent(getUserAgent());
		// Location is not resolved, coordinates are left at zero
		deviceMetadata.setLatitude(0.0f);
		deviceMetadata.setLongitude(0.0f);
		return deviceMetadata;
	}

	/*
	 * This is a helper method to generate the following format "en-US".
	 */
	public String getLocaleCode()
	{
		Locale mLocale = getLocale();
		// Example: English with country US gives "en-US"; a locale without a country gives "en-"
		// with a trailing dash.
		String mLocaleCode = mLocale.getLanguage() + "-" + mLocale.getCountry();
		return mLocaleCode;

	}

	public Locale getLocale()
	{
		return context.getResources().getConfiguration().locale;
	}

	public String getOs()
	{
		// Example: release "4.4" with incremental "abc" gives "android/4.4:abc", which is also the
		// user agent.
		return OS_NAME + "/" + getOsVersion();
	}

	public String getOsVersion()
	{
		return Build.VERSION.RELEASE + ":" + Build.VERSION.INCREMENTAL;
	}

	public String getUserAgent()
	{
		// Currently using same value as os
		return getOs();
	}
}
