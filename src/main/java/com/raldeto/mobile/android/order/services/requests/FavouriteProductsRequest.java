package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsResponse;

import org.springframework.http.HttpMethod;

/**
 * This class is used to make a request to HL to retrieve a list of favorite Product items for the currently authenticated
 * user.  This method is not intended to be used directly.
 * 
 *
 */
public class FavouriteProductsRequest extends AbstractRestServiceRequest<Void, FavouriteProductsResponse> {
	private String memberId;

	/**
	 * cachable is not set here, so caching depends on the superclass default.
	 */
	public FavouriteProductsRequest(String memberId) {
		super(FavouriteProductsResponse.class);
		super.method = HttpMethod.GET;
		this.memberId = memberId;
	}

	@Override
	public String getResourcePath() {
		return String.format(this.resourceLocator.getUrlResource(R.string.product_favourite_get), this.memberId);
	}

	@Override
	public Void getPayload() {
		return null;
	}

	@Override
	public String getCacheKeySeed() {
		// The cache key is per member, matching the member-scoped URL.
		return FavouriteProductsRequest.class.getName() + ":" + this.memberId;
	}

}
