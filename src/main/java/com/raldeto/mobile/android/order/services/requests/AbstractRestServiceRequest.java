/*
 * Base class for this app's REST requests. It applies the pattern "yyyy-MM-dd HH:mm:ss Z" to every
 * subclass and exposes the resource locator as the app-specific type.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.services.resources.HlResourceLocator;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;

public abstract class AbstractRestServiceRequest<PAYLOAD, RESPONSE> extends RestServiceRequest<PAYLOAD, RESPONSE> {

	public AbstractRestServiceRequest(Class<RESPONSE> responseType) {
		super(responseType);
		dateFormat = "yyyy-MM-dd HH:mm:ss Z";
	}

	@Override
	public HlResourceLocator getResourceLocator() {
		return (HlResourceLocator) this.resourceLocator;
	}
}
