/*
 * A request body that Jackson serializes as a "data" field holding the payload and a "syncData"
 * list of sync calls, with null fields left out of the JSON.
 */
package com.raldeto.mobile.android.services.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The payload wrapper for all http request. Holds the payload plus optional
 * sync calls
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestRequestPayloadWrapper<REQ_PAYLOAD> {
	@JsonProperty(value = "data")
	private REQ_PAYLOAD payload;

	@JsonProperty(value = "syncData")
	private List<SyncCall> syncCalls;

	/**
	 * Sync calls are only stored when the payload is non-null; with a null payload both fields
	 * stay null and neither key is written to the JSON.
	 */
	public RestRequestPayloadWrapper(REQ_PAYLOAD aPayload, List<SyncCall> aSyncCalls) {
		if (aPayload != null) {
			payload = aPayload;
			syncCalls = aSyncCalls;
		}
	}

	public RestRequestPayloadWrapper(REQ_PAYLOAD aPayload) {
		payload = aPayload;
	}

	public RestRequestPayloadWrapper() {
	}

	public REQ_PAYLOAD getPayload() {
		return payload;
	}

	public void setPayload(REQ_PAYLOAD aPayload) {
		payload = aPayload;
	}

	public List<SyncCall> getSyncCalls() {
		return syncCalls;
	}

	public void setSyncCalls(List<SyncCall> aSyncCalls) {
		syncCalls = aSyncCalls;
	}

	public void addSyncCalls(SyncCall aSyncCall) {
		// The list is created on the first add, so getSyncCalls stays null until a call is added
		// or set.
		if (syncCalls == null) {
			syncCalls = new ArrayList<SyncCall>();
		}
		syncCalls.add(aSyncCall);
	}

}
