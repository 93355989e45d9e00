package com.raldeto.mobile.android.order.services;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.services.UpdateManager;

/**
 * Provide HL specific updates for HlMainApplication.update() calls.
 */
public class MainUpdateManager extends UpdateManager {
	/**
	 * No setup is needed because update does nothing.
	 */
	@Override
	protected void setup(HlApplication mobileContext) {
		// Do nothing for now.
	}

	/**
	 * Any mirrored or static resources specific to HL should go here.
	 */
	@Override
	public void update() {
	}
}
