package com.raldeto.mobile.hlresource.models;

import com.raldeto.mobile.hlresource.models.parser.ResourceParser;

import java.util.Date;

/**
 * 
 * This class holds all the information used for resolving a remote resource.
 * 
 * The user must at least specify the resource file name and the base url for
 * resolving this resource.
 * 
 * If the resource is located on somePath/resources/en_US/resource.json then
 * the baseUrl must be set to somePath and the resourceFileName must be resource.json
 * 
 * Note that the localeCode field is optional and you do not need to set it explicitly
 * 
 * @param <RESOURCE_TYPE> 
 */
public class ResourceRequest <RESOURCE_TYPE extends GenericResourceModel>{

	private String localeCode;
	private String resourceFileName;
	private String resourceBaseUrl;
	private String resourceFullUrl;
	private Date remotelastUpdatedDate;
	private String params;
    private ResourceParser<RESOURCE_TYPE> resourceParser;
	
	/**
	 * Default constructor for creating a ResourceRequest
	 */
	public ResourceRequest(){
		//Leave un-initialized fields
	}
	
	/**
	 * Creates a ResourceRequest with the specified resource file name and the resource url
	 * @param resourceFileName
	 * @param resourcePath
	 */
	public ResourceRequest(String resourceFileName, String resourcePath,
                           ResourceParser<RESOURCE_TYPE> resourceParser) {
		this.resourceFileName = resourceFileName;
		this.resourceBaseUrl = resourcePath;
        this.resourceParser = resourceParser;
	}
	
	/**
	 * Creates a ResourceRequest with the specified locale code, resource file name and the resource url
	 * @param resourceFileName
	 * @param localeCode
	 * @param resourcePath
	 */
	public ResourceRequest(String localeCode, String resourceFileName, String resourcePath,
                           ResourceParser<RESOURCE_TYPE> resourceParser) {
		
		this.localeCode = localeCode;
		this.resourceFileName = resourceFileName;
		this.resourceBaseUrl = resourcePath;
        this.resourceParser = resourceParser;
		
	}

    /**
     * The locale code associated with this resource request, the locale code is optional.
     */
	public String getLocaleCode() {
		return localeCode;
	}
	
	/**
	 * Sets the object locale code this can be null
	 * @param localeCode
	 */
	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}
	
	public String getResourceFileName() {
		return resourceFileName;
	}
	
	/**
	 * Provides the name of the remote resource file
	 * The fileName must have an extension in order to be processed properly.
	 *   
	 * @param resourceFileName
	 */
	public void setResourceFileName(String resourceFileName) {
		this.resourceFileName = resourceFileName;
	}
	
	/**
	 * Returns the resourceUrl for this request.
	 * This is the resourceFullUrl if set, otherwise it is derived from the resourceBaseUrl field and the resourceFileName
	 */
	public String getResourceUrl() {
		
		// An explicit full URL, when non-empty, takes precedence over the base URL and locale
		// entirely.
		return (resourceFullUrl != null && !resourceFullUrl.isEmpty()) ? resourceFullUrl:getLocalizedUrl();
	}

	/**
	 * Returns the resourceBasePath to this request.
	 * It's taken into consideration the locale code in order to adjust the resulting url.
	 */
	private String getLocalizedUrl() {
		// Without a locale code the base URL is returned unchanged and the file name is ignored.
		String resourceUrl = resourceBaseUrl;
		
		if(localeCode!=null && !localeCode.isEmpty())
			resourceUrl = String.format("%s/resources/%s/%s", resourceBaseUrl,localeCode,resourceFileName);
		
		return resourceUrl;
	}

	/**
	 * Provides the base path for resolving the resource specifed by 'resourceFileName'.
	 * Without a locale code this base URL is used as the resource url as it is.
	 * 
	 * @param resourceBaseUrl - The base URL to resolve from
	 */
	public void setResourceBaseUrl(String resourceBaseUrl) {
		this.resourceBaseUrl = resourceBaseUrl;
	}

	public Date getRemotelastUpdatedDate() {
		return remotelastUpdatedDate;
	}

	public void setRemotelastUpdatedDate(Date remoteLastUpdatedDate) {
		this.remotelastUpdatedDate = remoteLastUpdatedDate;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

    /**
     * Returns a wildcard type, so callers must cast the parsed result back to RESOURCE_TYPE.
     */
    public ResourceParser<? extends GenericResourceModel> getResourceParser() {
        return resourceParser;
    }

    public void setResourceParser(ResourceParser<RESOURCE_TYPE> resourceParser) {
        this.resourceParser = resourceParser;
    }

	/**
	 * Private and only readable here; external code can set the full URL but only observe it
	 * through getResourceUrl.
	 */
	private String getResourceFullUrl() {
		return resourceFullUrl;
	}

	public void setResourceFullUrl(String resourceFullUrl) {
		this.resourceFullUrl = resourceFullUrl;
	}
}
