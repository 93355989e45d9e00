/*
 * Uncached POST that sends a favourite-products update for one member. The member id and body are
 * fixed in the constructor, and the id fills the URL template.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsUpdatePayload;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsUpdateResponse;

import org.springframework.http.HttpMethod;

public class FavouriteProductsUpdateRequest extends
		AbstractRestServiceRequest<FavouriteProductsUpdatePayload, FavouriteProductsUpdateResponse> {

	private String memberId;
	private FavouriteProductsUpdatePayload payload;

	public FavouriteProductsUpdateRequest(String memberId, FavouriteProductsUpdatePayload payload) {
		super(FavouriteProductsUpdateResponse.class);
		super.method = HttpMethod.POST;
		super.cachable = false;
		this.memberId = memberId;
		this.payload = payload;
	}

	@Override
	public String getResourcePath() {
		// The member id is the only value formatted into the template.
		return String.format(this.resourceLocator.getUrlResource(R.string.product_favourite_add_remove), this.memberId);
	}

	@Override
	public FavouriteProductsUpdatePayload getPayload() {
		return this.payload;
	}

	@Override
	public String getCacheKeySeed() {
		// No cache key seed is given, which matches cachable being false for this update.
		return null;
	}

}
