package com.raldeto.mobile.android.order.constants;

/**
 * This constants define preference key names used by SharedPreferences in the application.
 */
public class PreferencesConstants {
	// Language related locale
	public static String LOCALE = "LOCALE";
	
	public static final String CURRENT_USER_ID = "CURRENT_USER_ID";
	
	/**
	 * Fallback locale tag, used when no LOCALE preference is stored.
	 */
	public static final String DEFAULT_LOCAL = "zh-CN";
}
