package com.raldeto.mobile.android.order.account;

import android.accounts.AbstractAccountAuthenticator;

import com.raldeto.mobile.android.account.HlAbstractAuthenticatorService;
import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.application.HlMainApplication;

/**
 * Service to handle Account authentication.
 */
public class HlAuthenticatorService extends HlAbstractAuthenticatorService {

	/**
	 * Gets an Authenticator for the application.
	 * 
	 * @return an Authenticator for the applicaiton
	 */
	@Override
	protected AbstractAccountAuthenticator getAuthenticator(HlApplication app) {
		// Uses the application context cast to HlMainApplication rather than the app argument.
		HlMainApplication application = (HlMainApplication) getApplicationContext();
		return new HlAuthenticator(application);
	}
}
