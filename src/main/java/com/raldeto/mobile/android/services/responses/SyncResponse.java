/*
 * Pairs a deserialized sync payload with the SyncCall that describes it. The no-argument
 * constructor leaves both fields null until the setters fill them.
 */
package com.raldeto.mobile.android.services.responses;

import com.raldeto.mobile.android.services.requests.SyncCall;

/**
 * This is type-ed response object wrapper for Sync data contained in
 * RestServiceResponse objects
 * 
 */

public class SyncResponse<TYPE>
{
	private TYPE							responsePayload;
	private SyncCall<TYPE>	syncCall;

	public SyncResponse()
	{

	}

	/**
	 * Both arguments are stored as given, without null checks.
	 */
	public SyncResponse(final SyncCall<TYPE> syncCall, final TYPE response)
	{
		this.syncCall = syncCall;
		this.responsePayload = response;
	}

	public TYPE getResponsePayload()
	{
		return responsePayload;
	}

	public void setResponsePayload(final TYPE responsePayload)
	{
		this.responsePayload = responsePayload;
	}

	public SyncCall<TYPE> getSyncCall()
	{
		return syncCall;
	}

	public void setSyncCall(SyncCall<TYPE> syncCall)
	{
		this.syncCall = syncCall;
	}

}
