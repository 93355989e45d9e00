/*
 * Base class for RoboSpice requests that the request manager executes. It builds the URL from a
 * shared resource locator plus the subclass's resource path, and it runs the network call through
 * the custom RestTemplate by passing itself to exchange. It also carries the cache settings that
 * the manager reads: a cachable flag, a duration and a hashed cache key, along with preprocessors
 * and optional sync calls. The resource locator and header builder are static, so setting either
 * one affects every request.
 */
package com.raldeto.mobile.android.services.requests;

import android.util.Log;

import com.raldeto.mobile.android.services.requests.preprocessors.HeaderBuilder;
import com.raldeto.mobile.android.services.requests.preprocessors.RequestPreprocesor;
import com.raldeto.mobile.android.services.resources.ResourceLocator;
import com.raldeto.mobile.android.services.templates.RestServiceRestTemplate;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.client.ResponseExtractor;

/**
 * Rest service request base class.
 * 
 * @param <PAYLOAD>
 *            type of the request payload
 * 
 */
@SuppressWarnings("deprecation")
public abstract class RestServiceRequest<PAYLOAD, RESPONSE> extends SpringAndroidSpiceRequest<RESPONSE> implements RequestProgressListener, CachableServiceRequest {
	private static final String TAG = RestServiceRequest.class.getName();
	/**
	 * 60 * 1000 = 60000; it is the default duration passed to the manager as the cache expiry for
	 * cachable requests.
	 */
	private static final Integer DEFAULT_MAX_DURATION = 60 * 1000;
	protected static ResourceLocator resourceLocator;
	protected static HeaderBuilder headerBuilder;

	protected boolean cachable = false;
	protected boolean retry = false;
	protected String dateFormat;
	private long duration = DEFAULT_MAX_DURATION;

	/**
	 * SHA-256 hash of the cache key seed, falls back to the seed itself
	 */
	private String keyHash;
	private Map<String, String> urlVariables;
	private List<RequestPreprocesor> preprocessors;
	private List<SyncCall> syncCalls;

	// Method
	protected HttpMethod method = HttpMethod.GET;

	private ResponseExtractor<RESPONSE> responseExtractor;

	public RestServiceRequest(Class<RESPONSE> clazz) {
		super(clazz);
	}

	/**
	 * Writes the static field, so the locator set on one request is seen by every request.
	 */
	public void setResourceLocator(ResourceLocator aResourceLocator) {
		resourceLocator = aResourceLocator;
	}

	public ResourceLocator getResourceLocator() {
		return resourceLocator;
	}

	/**
	 * Path of the resource, appended to the base URL of the resource locator
	 * 
	 * @return resource path
	 */
	public abstract String getResourcePath();

	public Map<String, String> getUrlVariables() {
		// Returns a new empty map when none is set, so entries put into it are not kept.
		return urlVariables == null ? new HashMap<String, String>() : urlVariables;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public void setMethod(HttpMethod aMethod) {
		method = aMethod;
	}

	/**
	 * The resource path is appended with no separator added, so the base URL or the path has to
	 * supply the slash between them.
	 */
	public String getURL() {
		Assert.notNull(resourceLocator, "Cant retrieve resource location with a null ResourceLocator");

		final StringBuilder baseUrl = new StringBuilder(resourceLocator.getBaseUrl());
		baseUrl.append(getResourcePath());

		Log.d(TAG, "Resource URL: " + baseUrl.toString());

		return baseUrl.toString();
	}

	@Override
	@Deprecated
	public RESPONSE loadDataFromNetwork() throws Exception {
		final RestServiceRestTemplate template = getRestTemplate();
		// The request object itself is handed to the template's exchange, which takes everything
		// it needs from this request.
		final ResponseEntity<RESPONSE> response = template.exchange(this);
		return response.getBody();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest
	 * #getRestTemplate()
	 */
	@Override
	public RestServiceRestTemplate getRestTemplate() {
		return (RestServiceRestTemplate) super.getRestTemplate();
	}

	@Override
	public String getCacheKey() {
		// Computed once and then reused; a seed that changes after the first call does not change
		// the key.
		if (keyHash == null || keyHash.isEmpty()) {
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-256");
				digest.update(getCacheKeySeed().getBytes("UTF-8"));
				String sha256 = new String(digest.digest());
				keyHash = sha256;
			} catch (Exception e) {
				// Any failure while hashing falls back to the raw seed string as the key.
				keyHash = getCacheKeySeed();
			}
		}
		return keyHash;
		
	}

	public static HeaderBuilder getHeaderBuilder() {
		return headerBuilder;
	}

	public static void setHeaderBuilder(HeaderBuilder aHeaderBuilder) {
		headerBuilder = aHeaderBuilder;
	}

	/**
	 * The payload that will be sent
	 * 
	 * @return PAYLOAD object
	 */
	public abstract PAYLOAD getPayload();

	@Override
	public void onRequestProgressUpdate(RequestProgress progress) {
		// NOOP
	}

	@Override
	public boolean isCachable() {
		return cachable;

	}

	public long getDuration() {
		return duration;
	}

	public void addSyncCall(SyncCall aSyncCallRequest) {
		if (syncCalls == null) {
			syncCalls = new ArrayList<SyncCall>();
		}
		syncCalls.add(aSyncCallRequest);
	}

	public List<SyncCall> getSyncCalls() {
		return syncCalls;
	}

	/**
	 * Returns the body of the first sync call whose type equals aType, or null when there are no
	 * sync calls or none matches; the cast is unchecked.
	 */
	public <BODY> BODY getSyncCallByType(Class<BODY> aType) {
		BODY body = null;
		if (syncCalls != null) {
			for (final SyncCall syncCall : syncCalls) {
				if (syncCall.getType().equals(aType)) {
					body = (BODY) syncCall.getBody();
					break;
				}
			}
		}
		return body;
	}

	/**
	 * Returns the first sync call with a matching entity name, or null.
	 */
	public SyncCall getSyncCallByEntityName(String aEntityName) {
		SyncCall call = null;
		if (syncCalls != null) {
			for (final SyncCall syncCall : syncCalls) {
				if (syncCall.getEntityName().equals(aEntityName)) {
					call = syncCall;
					break;
				}
			}
		}
		return call;
	}

	/**
	 * Matches on the response node name, which defaults to the entity name when a sync call is
	 * built with the three-argument constructor.
	 */
	public SyncCall getSyncCallByJsonFieldName(String aJsonFieldName) {
		SyncCall call = null;
		if (syncCalls != null) {
			for (final SyncCall syncCall : syncCalls) {
				if (syncCall.getResponseNodeName().equals(aJsonFieldName)) {
					call = syncCall;
					break;
				}
			}
		}
		return call;
	}

	public void setPreprocessors(List<RequestPreprocesor> aPreprocessors) {
		preprocessors = aPreprocessors;
	}

	public List<RequestPreprocesor> getPreprocessors() {
		return preprocessors;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean aRetry) {
		retry = aRetry;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String aDateFormat) {
		dateFormat = aDateFormat;
	}

	public void setDuration(long aDuration) {
		duration = aDuration;
	}

}
