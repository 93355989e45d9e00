package com.raldeto.mobile.android.services;

import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.requests.preprocessors.RequestPreprocesor;
import com.raldeto.mobile.android.services.resources.ResourceLocator;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.concurrent.Future;

/**
 * Rest service request manager specifications.
 */
public interface RestServiceRequestManager {

	/**
	 * Executes an async network request. Response will be retrieved by the
	 * {@link RequestListener}.
	 * 
	 * @param aRequest
	 *            Rest Service Request for the call
	 * @param aListener
	 *            What to do when the request is successful or fails
	 */
	<P> void execute(RestServiceRequest aRequest, RequestListener<P> aListener);

	/**
	 * Executes a network request. Response will be retrieved by the
	 * {@link RequestListener} either async or sync.
	 * 
	 * @param aRequest
	 *            Rest service Request for the call
	 * @param aListener
	 *            What to do when the request is successful or fails
	 * @param aAsync
	 *            Will be executed async if true
	 */
	<P> void execute(RestServiceRequest aRequest, RequestListener<P> aListener, boolean aAsync);

	/**
	 * Executes an async network request. Response will be retrieved by the
	 * {@link RequestListener}.
	 * 
	 * @param aRequest
	 *            Rest Service Request for the call
	 * @param aListener
	 *            What to do when the request is successful or fails
	 */
	<P> void executeAsync(RestServiceRequest aRequest, RequestListener<P> aListener);

	/**
	 * Execute a synchronous network request. A network call will be performed
	 * and will block the execution
	 * 
	 * @param aRequest
	 *            Request with network headers
	 * @param aListener
	 *            What to do on failure or success
	 * @return Response payload, or null on failure
	 */
	<P> P executeSync(RestServiceRequest aRequest, RequestListener<P> aListener);

	/**
	 * Synchronous variant of a network request that does not wrap the
	 * listener. Otherwise use the normal {@link #executeSync(RestServiceRequest, RequestListener)}
	 * 
	 * @param aRequest
	 *            Request with network headers
	 * @param aListener
	 *            What to do on failure or success
	 */
	<P> void executeNoWrappedSync(RestServiceRequest aRequest, RequestListener<P> aListener);

	/**
	 * Set the resource locator to be used.
	 * 
	 * @param aResourceLocator
	 *            Resource locator breaking out server services. May be used by
	 *            the request as well
	 */
	void setResourceLocator(ResourceLocator aResourceLocator);

	/**
	 * Stop th rest server manager if it's running. Manager data will be
	 * released
	 */
	void stop();

	/**
	 * Add a request payload preprocessor. 
	 * 
	 * @param aRequestPreprocessor
	 *            preprocessor to add
	 */
	void addRequestPreprocessor(RequestPreprocesor aRequestPreprocessor);

	/**
	 * Removes data from the cache that are associated to the given POJO.
	 * 
	 * @param aClazz
	 *            the POJO class to remove data from the cache.
	 */
	public <T> Future<?> removeDataFromCache(final Class<T> aClazz);

	/**
	 * Removes data from the cache that are associated to the given key.
	 * 
	 * @param aCacheKey
	 *            the key to remove data from the cache.
	 */
	public <T> Future<?> removeDataFromCache(final Class<T> aClazz, final Object aCacheKey);

	/**
	 * Remove all data from the cache
	 */
	public Future<?> removeAllDataFromCache();

	/**
	 * Wrapped response object. Just for convenience. A holder for return value
	 * from the {@link RequestListener} when doing synchronous network calls
	 * 
	 * @param <P>
	 *            Payload/body type of response object
	 */
	public class WrappedListenerResponse<P> {
		/**
		 * No synchronization: the value is written on the callback thread and read after the latch
		 * is released, which orders the two.
		 */
		private P response;

		public P getResponse() {
			return response;
		}

		public void setResponse(P aResponse) {
			response = aResponse;
		}

	}
}
