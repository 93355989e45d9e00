package com.raldeto.mobile.android.services.requests;

/**
 * Interface for cachable requests
 * 
 */
public interface CachableServiceRequest {

	/**
	 * @return String the cache key
	 */
	String getCacheKey();

	/**
	 * @return whether the request is cachable
	 */
	boolean isCachable();

	/**
	 * @return the cache key seed the cache key is derived from
	 */
	String getCacheKeySeed();
}
