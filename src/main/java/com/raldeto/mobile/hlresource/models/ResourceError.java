/*
 * Plain bean pairing an error code and message with the ResourceRequest that produced them, so
 * whoever handles the failure gets the request and the reason together.
 */
package com.raldeto.mobile.hlresource.models;

/**
 * Why a resource could not be resolved, with the request that failed.
 */
public class ResourceError {
	private String errorCode;
	private String errorMessage;
	private ResourceRequest request;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public ResourceRequest getRequest() {
		return request;
	}

	public void setRequest(ResourceRequest request) {
		this.request = request;
	}
}
