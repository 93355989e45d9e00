/*
 * Contract for a controller that is given a RestServiceRequestManager, started with the
 * application (returning an AppController), and stopped.
 */
package com.raldeto.mobile.android.controller;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.services.RestServiceRequestManager;

public interface AppController {

	public void setRequestManager(RestServiceRequestManager manager);

	public AppController start(HlApplication hlApplication);

	public void stop();

}
