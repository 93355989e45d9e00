/*
 * Cached GET request that lists a customer's addresses. The customer id fills both the URL
 * template and the cache key, so it must be set before either is used.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.AddressGetAllResponse;

import org.springframework.http.HttpMethod;

public class AddressGetAllRequest extends AbstractRestServiceRequest<Object, AddressGetAllResponse> {

	/**
	 * 600000 ms is 10 minutes, and this value is passed to setDuration in the constructor.
	 */
	public static final long DURATION = 600000; // 10 minutes
	
	private String customerId;
	
	public AddressGetAllRequest(Class<AddressGetAllResponse> responseType) {
		super(responseType);
		super.method = HttpMethod.GET;
		super.cachable = true;
		super.setDuration(DURATION);
	}
	
	@Override
	public String getResourcePath() {
		return String.format(this.resourceLocator.getUrlResource(R.string.address_fetch_url), this.customerId);
	}

	@Override
	public Object getPayload() {
		return null;
	}
	
	@Override
	public String getCacheKeySeed() {
		// The key includes the customer id, so different customers get separate cache entries. An
		// unset id gives the suffix "null".
		return AddressGetAllRequest.class.getName() + ":" + this.customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCacheable (boolean cacheable)
	{
		this.cachable = cacheable;
	}
}
