/*
 * String keys and default values for account authentication: a default account name, an auth token
 * type, and the field names used to pass authentication data.
 */
package com.raldeto.mobile.android.account;

public class AuthenticationConstants {

	public static final String DEFAULT_ACCOUNT_NAME = "Herbalife Mobile";

	public static final String AUTH_TOKEN = "ORDER.HL_AUTH_TOKEN";
	
	public static final String FIELD_AUTH_TYPE = "AUTH_TYPE";
	
	public static final String FIELD_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	
	public static final String FIELD_IS_NEW_ACCOUNT = "NEW_ACCOUNT";

	public static final String FIELD_ACCOUNT_NAME = "ACCOUNT_NAME";

	public static final String FIELD_USER_PASSWORD = "USER_PASSWORD";

	public static final String FIELD_ERROR_MESSAGE = "AUTH_ERROR";
}
