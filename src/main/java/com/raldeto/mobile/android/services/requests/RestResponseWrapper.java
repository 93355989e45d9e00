/*
 * Response envelope whose "data" field is deserialized into the payload. Validation errors also
 * come from the JSON, and unknown fields are ignored. The sync data and sync responses are marked
 * ignored, so Jackson neither reads nor writes them, and they must be set in code before
 * getSyncResponse is used.
 */
package com.raldeto.mobile.android.services.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.services.responses.SyncResponse;

import java.util.List;

/**
 * All responses from services are wrapped in this object
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class RestResponseWrapper<RES_PAYLOAD> {
	@JsonProperty(value = "data")
	private RES_PAYLOAD payload;

	// Sync data
	@JsonIgnore
	private List<String> syncData;
	@JsonIgnore
	private List<SyncResponse> syncResponses;

	@JsonProperty
	private List<ValidationError> validationErrors;

	public RestResponseWrapper() {

	}

	public RestResponseWrapper(RES_PAYLOAD aPayload) {
		payload = aPayload;
	}

	public RES_PAYLOAD getPayload() {
		return payload;
	}

	public void setPayload(RES_PAYLOAD aPayload) {
		payload = aPayload;
	}

	public List<String> getSyncData() {
		return syncData;
	}

	public void setSyncData(List<String> aSyncData) {
		syncData = aSyncData;
	}

	public List<ValidationError> getValidationErrors() {
		return validationErrors;
	}

	public void setValidationErrors(List<ValidationError> aValidationErrors) {
		validationErrors = aValidationErrors;
	}

	/**
	 * Scans every sync response and keeps the payload of the last one whose sync call type equals
	 * aType, returning null if none matches. The cast is unchecked, so a wrong aType fails only
	 * where the result is used.
	 */
	public <SYNC_RESPONSE> SYNC_RESPONSE getSyncResponse(Class<SYNC_RESPONSE> aType) {
		SYNC_RESPONSE response = null;
		for (SyncResponse syncResponse : syncResponses) {
			if (aType.equals(syncResponse.getSyncCall().getType())) {
				response = (SYNC_RESPONSE) syncResponse.getResponsePayload();
			}
		}
		return response;
	}

	public List<SyncResponse> getSyncResponses() {
		return syncResponses;
	}

	public void setSyncResponses(List<SyncResponse> aSyncResponses) {
		syncResponses = aSyncResponses;
	}

}
