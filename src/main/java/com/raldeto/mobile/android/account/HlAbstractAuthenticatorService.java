package com.raldeto.mobile.android.account;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raldeto.mobile.android.application.HlApplication;

/**
 * Bound service that hands the system the binder of an authenticator supplied by a subclass.
 */
public abstract class HlAbstractAuthenticatorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The cast requires the application class to extend HlApplication, or binding throws
		// ClassCastException.
		HlApplication application = (HlApplication) getApplicationContext();
		/* Creates an instance of the authenticator */
		AbstractAccountAuthenticator authenticator = getAuthenticator(application);
		/*
		 * Returns the binder associated with the authenticator that will be returned to the bounded service
		 */
		return authenticator.getIBinder();
	}

	/**
	 * Creates an {@link AbstractAccountAuthenticator} instance to authenticate against a custom implementation
	 * 
	 * @param application
	 * @return
	 */
	protected abstract AbstractAccountAuthenticator getAuthenticator(HlApplication application);

}
