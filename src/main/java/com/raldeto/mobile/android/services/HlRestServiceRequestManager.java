/*
 * Runs REST requests through one RoboSpice SpiceManager, which a static field shares across every
 * instance and which the first constructor call creates. The execute overloads route a request to
 * the async or the sync path. Both paths check for a mobile or wifi connection, start the manager
 * on first use, and pass the request's cache key and duration to the manager when the request is
 * cachable. The sync path blocks the calling thread until the wrapped listener fires, then returns
 * the captured result. A request that has no preprocessors of its own gets the manager's default
 * list.
 */
package com.raldeto.mobile.android.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import com.raldeto.mobile.android.models.Client;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.requests.preprocessors.RequestPreprocesor;
import com.raldeto.mobile.android.services.resources.ResourceLocator;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import org.springframework.util.Assert;

/**
 * RestServiceRequestManager implementation. Basically a wrapper for ${@link com.octo.android.robospice.SpiceManager}
 */
public class HlRestServiceRequestManager implements RestServiceRequestManager {
	private static final String TAG = HlRestServiceRequestManager.class.getName();
	/**
	 * Static, so stop() on any instance stops the manager used by all of them, and the next
	 * execute starts it again through initializeSpiceManager.
	 */
	protected static SpiceManager spiceManager;
	protected final Context context;
	protected ResourceLocator resourceLocator;
	protected Client client;
	protected List<RequestPreprocesor> requestPreprocessors;

	/**
	 * Only the first instance creates the manager, and later constructors reuse it; the context is
	 * kept for connectivity checks and for starting the manager.
	 */
	public HlRestServiceRequestManager(Context context) {
		if (spiceManager == null) {
			spiceManager = new SpiceManager(RestDataService.class);
		}
		this.context = context;
	}

	@Override
	public final <P> void execute(RestServiceRequest aRequest, RequestListener<P> aListener) {
		// The two-argument form always takes the async path.
		this.execute(aRequest, aListener, true);
	}

	@Override
	public <P> void execute(RestServiceRequest aRequest, RequestListener<P> aListener, boolean async) {
		Assert.notNull(spiceManager, "Can't execute with a null SpiceManager");
		// Fills in the default preprocessors only when the request has none, so a request's own
		// list always takes precedence; the list may still be null if addRequestPreprocessor was
		// never called.
		if (aRequest.getPreprocessors() == null || aRequest.getPreprocessors().isEmpty()) {
			aRequest.setPreprocessors(requestPreprocessors);
		}
		if (async) {
			executeAsync(aRequest, aListener);
		} else {
			this.executeSync(aRequest, aListener);
		}
	}

	@Override
	public <P> void executeAsync(RestServiceRequest aRequest, RequestListener<P> aListener) {
		// When offline the listener fails at once with a SpiceException and nothing reaches the
		// manager; aListener must be non-null here, unlike in executeSync.
		if (isOnline()) {
			initializeSpiceManager();

			// Cachable requests go through the keyed overload, so a result stored under the same
			// key within getDuration() can be served from the cache.
			if (aRequest.isCachable()) {
				spiceManager.execute(aRequest, aRequest.getCacheKey(), aRequest.getDuration(), aListener);
			} else {
				spiceManager.execute(aRequest, aListener);
			}
		} else {
			aListener.onRequestFailure(new SpiceException("No Internet connection"));
		}
	}

	@Override
	public <P> P executeSync(RestServiceRequest aRequest, RequestListener<P> aListener) {
		// Blocks on a latch below, so calling it from the main looper thread is rejected before
		// any work starts.
		Assert.isTrue(Looper.getMainLooper() != Looper.myLooper(), "Executing synchronous network request on the main thread is punishable by rusty can lid neutering for all offending developers!");

		final WrappedListenerResponse<P> response = new WrappedListenerResponse<P>();
		// The request should have it's pre-processors set. if not, it will use
		// default one
		if (aRequest.getPreprocessors() == null || aRequest.getPreprocessors().isEmpty()) {
			aRequest.setPreprocessors(requestPreprocessors); // Default
			// pre-processors
		}

		if (isOnline()) {
			// We can get network access! Execute
			initializeSpiceManager();

			// Counted down exactly once, by either callback of the wrapped listener, which
			// releases latch.await() on this thread.
			final CountDownLatch latch = new CountDownLatch(1);

			// We listen for data, either from the cache on by a network call
			final RequestListener<P> wrappedListener = new RequestListener<P>() {
				public void onRequestFailure(SpiceException spiceException) {
					if (aListener != null) {
						aListener.onRequestFailure(spiceException);
					}
					// Notify the called that something went wrong. null
					// notification is fine
					response.setResponse(null);
					latch.countDown();
				};

				public void onRequestSuccess(P result) {
					if (aListener != null) {
						aListener.onRequestSuccess(result);
					}
					response.setResponse(result);
					latch.countDown();
				};
			};

			try {
				if (aRequest.isCachable()) {
					spiceManager.execute(aRequest, aRequest.getCacheKey(), aRequest.getDuration(), wrappedListener);
				} else {
					spiceManager.execute(aRequest, wrappedListener);
				}
				// Waits with no timeout until the manager delivers success or failure.
				latch.await();
			} catch (InterruptedException e) {
				// An interrupt is routed through the same failure path, so the caller's listener
				// sees the failure and the stored response is null.
				wrappedListener.onRequestFailure(new SpiceException(e));
			}

		} else {
			// Don't even bother, we have no internet connection!
			if (aListener != null) {
				aListener.onRequestFailure(new SpiceException("No Internet connection"));
			}
		}

		// Returns null when offline, on failure or on interrupt, and otherwise the payload passed
		// to onRequestSuccess.
		return response.getResponse();
	}

	@Override
	public <P> void executeNoWrappedSync(RestServiceRequest aRequest, RequestListener<P> aListener) {
	}

	@Override
	public void setResourceLocator(ResourceLocator aResourceLocator) {
		resourceLocator = aResourceLocator;
	}

	public final void executeAsync() {
		throw new RuntimeException("Async call not implemented");
	}

	@Override
	public void stop() {
		// Asks the manager to stop only when it is running.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		Log.d(TAG, "Rest request manager stopped");
	}

	/**
	 * Check if the device is online. Weak implementation, leaves much to be
	 * desired
	 * 
	 * @return Online or not
	 */
	public boolean isOnline() {
		// Counts as online only when the mobile or the wifi network reports a connection; either
		// NetworkInfo may be null, which counts as not connected.
		boolean online = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Online if either the mobile or the wifi network is connected
		if ((mobileNetinfo != null && mobileNetinfo.isConnected()) || (wifiNetinfo != null && wifiNetinfo.isConnected())) {
			online = true;
		} else {
			Log.d(TAG, "Application is offline");
		}

		return online;
	}

	protected void initializeSpiceManager() {
		Assert.notNull(context, "Null context while initializing SpiceManager");
		Assert.notNull(spiceManager, "Can't initialize a null SpiceManager");
		// Starts the shared manager only once; later calls find it started and do nothing.
		if (!spiceManager.isStarted()) {
			spiceManager.start(context);
		}
	}

	@Override
	public void addRequestPreprocessor(RequestPreprocesor aRequestPreprocessor) {
		// Created on the first add, so execute sees null until a preprocessor is registered.
		if (requestPreprocessors == null) {
			requestPreprocessors = new ArrayList<RequestPreprocesor>();
		}
		requestPreprocessors.add(aRequestPreprocessor);
	}

	public <T> Future<?> removeDataFromCache(Class<T> aClazz) {
		return spiceManager.removeDataFromCache(aClazz);
	}

	public <T> Future<?> removeDataFromCache(Class<T> aClazz, Object aCacheKey) {
		return spiceManager.removeDataFromCache(aClazz, aCacheKey);
	}

	public Future<?> removeAllDataFromCache() {
		return spiceManager.removeAllDataFromCache();
	}
}
