package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateRequestPayload;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateResponse;

import org.springframework.http.HttpMethod;

/**
 * This class is used to make a request to HL to add or remove favorite stores in the users
 * favorite store list. The request requires a member id and a list of store names that are either to be added
 * or removed from the users favorite list. 
 * 
 *
 */
public class FavoriteStoresUpdateRequest extends AbstractRestServiceRequest<FavoriteStoresUpdateRequestPayload, FavoriteStoresUpdateResponse> {

	private FavoriteStoresUpdateRequestPayload request;
	
	public FavoriteStoresUpdateRequest(Class<FavoriteStoresUpdateResponse> responseType) {
		super(responseType);
		super.method = HttpMethod.POST;
		super.cachable = false;
	}
	
	@Override
	public String getResourcePath() {
		// The URL has no member id in it; the member id travels in the POST body.
		return this.resourceLocator.getUrlResource(R.string.store_favorite_add_remove);
	}
	
	@Override
	public FavoriteStoresUpdateRequestPayload getPayload() {
		return request;
	}
	
	@Override
	public String getCacheKeySeed() {
		// Requires a payload; a null payload makes this throw NullPointerException.
		return FavoriteStoresUpdateRequest.class.getName() + ":" + this.request.getMemberId();
	}

	public void setPayload(FavoriteStoresUpdateRequestPayload request) {
		this.request = request;		
	}

}
