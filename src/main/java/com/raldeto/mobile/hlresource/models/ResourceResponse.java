package com.raldeto.mobile.hlresource.models;

import com.raldeto.mobile.hlresource.util.ResourceAssert;

public class ResourceResponse <TYPE extends GenericResourceModel>{

	public ResourceRequest getRequest() {
		return request;
	}
	
	public void setRequest(ResourceRequest request) {
		this.request = request;
	}
	
	public String getFileContent() {
		return fileContent;
	}
	
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
	
	/**
	 * Returns the status of this request 
	 * @return
	 */
	public Status getStatus() {
		return status;
	}
	
	/**
	 * Sets the status of this response
	 * @param status
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

    /**
     * Parses this response content using the {@link com.raldeto.mobile.hlresource.models.ResourceResponse#request} {@link com.raldeto.mobile.hlresource.models.parser.ResourceParser}.
     * @return An implementation of the {@link com.raldeto.mobile.hlresource.models.GenericResourceModel} interface associated with the {@link com.raldeto.mobile.hlresource.models.ResourceResponse#request} {@link com.raldeto.mobile.hlresource.models.parser.ResourceParser}.
     */
	public TYPE parseResponse() {
        // Both checks run before parsing so a missing request or parser fails with a clear message
        // rather than a NullPointerException.
        ResourceAssert.notNull(getRequest(), "Cant get parser from a null response.request");
        ResourceAssert.notNull(getRequest().getResourceParser(), "Cant parse with a null parser");

        // Unchecked cast: the result is only correct if the request's parser produces TYPE; a
        // mismatch surfaces later as ClassCastException at the caller.
        return (TYPE)getRequest().getResourceParser().parseResource(getFileContent());
	}
	
	private ResourceRequest<TYPE> request;
	private String fileContent;
	private Status status;
	
	/**
	 * Defines the status of this response, either it was downloaded from network or retrieved
	 * from the local storage.
	 */
	public enum Status {
		/**
		 * Identifies that the resource was retrieved from the network
		 */
		LoadedFromNetwork,
		/**
		 * Identifies that the resource was retrieved from local files
		 */
		LoadedFromLocal
	}	
}
