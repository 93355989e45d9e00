package com.raldeto.mobile.android.order.services;

import com.raldeto.mobile.android.application.AppConfig;
import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.application.HlAppConfig;
import com.raldeto.mobile.android.services.HlRestServiceRequestManager;
import com.raldeto.mobile.android.services.RestServiceRequestManager;

import org.springframework.util.Assert;

/**
 * Generates an instance of {@link RestServiceRequestManager}.  It either returns an instance of {@link HlRestServiceRequestManager}
 * or {@link StubRestServiceRequestManager} depending on if the application is in stub mode.  Stub mode is defined
 * by the variable isStubMode which is set in the {@link AppConfig} for the application.
 *
 */
public class RestServiceRequestManagerFactory {

	/**
	 * Get an instance of a {@link RestServiceRequestManager}.
	 */
	public static RestServiceRequestManager getRequestManager(HlApplication context) {
		// A missing app config fails here, before any manager is created.
		Assert.notNull(context.getAppConfig(), "Application configuration must be set to generate RestServiceRequest");

		RestServiceRequestManager restServiceRequestManager;
		AppConfig config = context.getAppConfig();
		// Only an HlAppConfig with stub mode off gets the real manager; any other config type
		// falls back to the stub.
		if (config instanceof HlAppConfig && !((HlAppConfig) config).isStubMode()) {
			restServiceRequestManager = new HlRestServiceRequestManager(context);
		} else {
			restServiceRequestManager = new StubRestServiceRequestManager(context);
		}

		return restServiceRequestManager;
	}

}
