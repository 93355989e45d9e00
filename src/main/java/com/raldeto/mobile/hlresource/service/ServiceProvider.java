/*
 * Contract for providers that fetch a remote resource and report back through callbacks, together
 * with timeout and encoding settings, an online check and a remote date lookup. The two nested
 * interfaces carry the asynchronous results, and ServiceProviderResolver picks the implementation
 * a caller gets.
 */
package com.raldeto.mobile.hlresource.service;

import android.os.Bundle;

import com.raldeto.mobile.hlresource.models.ResourceRequest;

import java.net.URL;
import java.util.Date;

public interface ServiceProvider {
	
	/**
	 * Exception cause bundle field
	 */
	public static final String FAIL_CAUSE = "FAIL_CAUSE";

	/**
	 * Generic services provider used to fetch resources from the configured
	 * web-services.
	 * 
	 * @param remoteServiceRequest
	 */
	public abstract void execute(ResourceRequest remoteServiceRequest);

	/**
	 * Generic services provider used to fetch resources from the configured
	 * web-services.
	 * 
	 * @param remoteServiceRequest
	 * @param callback
	 */
	public abstract void execute(ResourceRequest remoteServiceRequest,
			ServiceProviderCallBack callback);

	public abstract String getEncoding();

	public abstract void setEncoding(String encoding);

	/**
	 * @return the remoteServicesTimeOut
	 */
	public abstract Integer getReadTimeOut();

	/**
	 * @param remoteServicesTimeOut
	 *            the remoteServicesTimeOut to set
	 */
	public abstract void setReadTimeOut(Integer remoteServicesTimeOut);

	/**
	 * @return the connectionTimeOut
	 */
	public abstract int getConnectionTimeOut();

	/**
	 * @param connectionTimeOut
	 *            the connectionTimeOut to set
	 */
	public abstract void setConnectionTimeOut(Integer connectionTimeOut);

	public abstract boolean isOnline();

	public abstract void getRemoteDate(URL url, RemoteDateCallBack callback);

	/**
	 * CallBack interface to be used by clients to be notified of asynchronous
	 * service call success and failure.
	 */
	public abstract static interface ServiceProviderCallBack {
		public abstract void onCallFailed(Bundle result);

		public abstract void onCallSuccess(Bundle result);
	}

	/**
	 * CallBack interface to be used by clients to be notified of asynchronous
	 * remote date calls success and failure.
	 */
	public abstract static interface RemoteDateCallBack {
		public abstract void onDateResolved(Date date);

		public abstract void onDateResolvedFailed();
	}
	
	
	public void setOverrideHttps(boolean overrideHttps);
}
