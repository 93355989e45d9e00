/*
 * Declares a service that resolves URL resources by integer id and reports the base URL and
 * current locale, with context setup and stop.
 */
package com.raldeto.mobile.android.services.resources;

import com.raldeto.mobile.android.application.HlApplication;

public interface ResourceLocator
{

	public String getUrlResource(int resourceId);

	public String getBaseUrl();

	public String getCurrentLocale();

	public void stop();

	public void setContext(HlApplication hlApplication);
}
