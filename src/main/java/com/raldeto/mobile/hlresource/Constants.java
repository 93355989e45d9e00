package com.raldeto.mobile.hlresource;

import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.models.parser.ResourceIndexParser;

/**
 * Constants
 * 
 * Defines the variables which are used in the project
 */

@SuppressWarnings("unchecked")
public class Constants {
	/*Verbs identifying the type of web service call*/
	public static final String GET_METHOD = "GET";
	public static final String POST_METHOD = "POST";


	/*GENERIC CODES, EXCEPTION */
	public static final int INDEX_NOT_AVAILABLE = -1;
	public static final String TAG_ERROR = "Error: ";

    /**
     * Error codes are strings, set on ResourceError and compared as text by receivers.
     */
    public static final String ERROR_RESOURCE_REMOTE_RESOLUTION_FAILED = "888400";
    public static final String ERROR_NO_INTERNET_CONNECTION = "888408";

    /**
	 * Exception Based public constants
	 */
	public static final String ERROR_CODE = "error_code";
	public static final String ERROR_DATA = "error_data";
	public static final String RESPONSE_CODE = "response_code";
	public static final String RESPONSE_DATA = "response_data";
    public static final String DEFAULT_ENCODING = "UTF-8";
    
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    public static final int RESOURCE_INDEX_EVICTION_TIME = 5 * 60 * 1000; // 5 minutes

    /*Resource Index*/
    public static final ResourceRequest RESOURCE_INDEX = new ResourceRequest("ResourceIndex", "ResourceIndex.json", "http://localhost:8080/resources/%s/", new ResourceIndexParser());

}
