/*
 * Base for managers that run REST requests through named SyncStrategy objects. Each subclass
 * supplies a map from id to strategy, built once in the constructor. executeStrategy looks up a
 * strategy, optionally replaces its request and listener, and hands both to the application's
 * RestServiceRequestManager. An unknown id or a null map does nothing.
 */
package com.raldeto.mobile.android.order.managers;

import android.content.Context;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.services.requests.AbstractRestServiceRequest;
import com.raldeto.mobile.android.services.RestServiceRequestManager;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;

import java.util.Map;

public abstract class AbstractManager {

	Map<String, SyncStrategy> strategies;
	
	Context context;
	
	protected AbstractManager (Context context) {
		this.context = context;
		// getSyncStrategies runs before the subclass constructor body, so the subclass's own
		// instance fields are still unassigned when it is called.
		this.strategies = getSyncStrategies();
	}
	
	@Deprecated
	protected void executeStrategy(String Id) {
		this.executeStrategy(Id, null);
	}

	protected void executeStrategy(String Id,
			AbstractRestServiceRequest request) {
		if (strategies != null) {
			SyncStrategy strategy = strategies.get(Id);
			// A null request keeps the request the strategy already holds. A new one replaces it
			// for this execution and all later ones, since the strategy object is shared.
			if (request != null && strategy != null) {
				strategy.setRequest(request);
			}
			if (strategy != null)
				strategy.execute();
		}
	}

	protected void executeStrategy(String Id,
			AbstractRestServiceRequest request,
			RestServiceRequestListener listener) {
		if (strategies != null) {
			SyncStrategy strategy = strategies.get(Id);
			if (request != null && strategy != null)
				strategy.setRequest(request);
			if (listener != null && strategy != null)
				strategy.setListener(listener);

			if (strategy != null)
				strategy.execute();
		}
	}

	/**
	 * Returns null when there is no map or the id is absent; the type parameters are inferred at
	 * the call site and are not checked against the stored strategy.
	 */
	public <PAYLOAD, RESPONSE extends RestResponseWrapper, REQUEST> SyncStrategy<PAYLOAD, RESPONSE, REQUEST> getStrategy(String Id) {
		if (strategies != null) {
			return strategies.get(Id);
		}
		return null;
	}

	class SyncStrategy<PAYLOAD, RESPONSE extends RestResponseWrapper, REQUEST> {
		String id;
		AbstractRestServiceRequest<PAYLOAD, RESPONSE> request;
		RestServiceRequestListener<RESPONSE> listener;
		HlApplication context;
		RestServiceRequestManager requestManager;

		SyncStrategy(HlApplication context, String id,
				AbstractRestServiceRequest<PAYLOAD, RESPONSE> request,
				RestServiceRequestListener<RESPONSE> listener) {
			this.id = id;
			this.request = request;
			this.listener = listener;
			this.context = context;
			// The request manager is taken from the application once, at construction.
			this.requestManager = context.getRequestManager();
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setListener(RestServiceRequestListener<RESPONSE> listener) {
			this.listener = listener;
		}

		public RestServiceRequestListener<RESPONSE> getListener() {
			return listener;
		}

		public void setRequest(
				AbstractRestServiceRequest<PAYLOAD, RESPONSE> request) {
			this.request = request;
		}

		/**
		 * The cast is unchecked, so a wrong REQUEST type fails with a ClassCastException at the
		 * caller's assignment rather than here.
		 */
		@SuppressWarnings("unchecked")
		public REQUEST getRequest() {
			return (REQUEST) this.request;
		}

		public void execute() {
			requestManager.execute(request, listener);
		}

	}

	protected abstract Map<String, SyncStrategy> getSyncStrategies();

}
