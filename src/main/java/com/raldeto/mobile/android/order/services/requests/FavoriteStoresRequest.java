package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresRequestPayload;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresResponse;

import org.springframework.http.HttpMethod;

/**
 * This class is used to make a request to HL to retrieve a list of favorite store ids for the currently authenticated
 * user.  This method is not intended to be used directly.
 * 
 *
 */
public class FavoriteStoresRequest extends AbstractRestServiceRequest<FavoriteStoresRequestPayload, FavoriteStoresResponse> {

	private FavoriteStoresRequestPayload request;
	
	public FavoriteStoresRequest(Class<FavoriteStoresResponse> responseType) {
		super(responseType);
		super.method = HttpMethod.GET;
		super.cachable = false;
	}
	
	@Override
	public String getResourcePath() {
		// The member id comes from the payload, so the payload must be set before the path is
		// built.
		return String.format(this.resourceLocator.getUrlResource(R.string.store_favorite_get), this.request.getMemberId());
	}
	
	@Override
	public FavoriteStoresRequestPayload getPayload() {
		return request;
	}
	
	@Override
	public String getCacheKeySeed() {
		// Even though the request is not cachable, the key is still derived from the member id.
		return FavoriteStoresRequest.class.getName() + ":" + this.request.getMemberId();
	}

	public void setPayload(FavoriteStoresRequestPayload request) {
		this.request = request;		
	}

}
