package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.CustomerRequestPayload;
import com.raldeto.mobile.android.order.services.responses.CustomerResponse;

import org.springframework.http.HttpMethod;
import org.springframework.util.Assert;

/**
 * This class is used to make a request to HL to retrieve a Customer object for the currently authenticated
 * user.  This method is not intended to be used directly.
 * 
 *
 */
public class CustomerRequest extends AbstractRestServiceRequest<CustomerRequestPayload, CustomerResponse> {

	private CustomerRequestPayload request;
	
	public CustomerRequest(Class<CustomerResponse> responseType) {
		super(responseType);
		super.method = HttpMethod.GET;
		super.cachable = false;
	}
	
	@Override
	public String getResourcePath() {
		// Fails fast on an empty or null member id instead of requesting a malformed URL.
		Assert.hasLength(getPayload().getMemberId(), "Cant call Customer service with no member id");
		// The payload must be set before the path is built.
		String resourceUrl = String.format(this.resourceLocator.getUrlResource(R.string.customers_url), getPayload().getMemberId());
		
		return resourceUrl;
	}
	
	@Override
	public CustomerRequestPayload getPayload() {
		return request;
	}
	
	@Override
	public String getCacheKeySeed() {
		return CustomerRequest.class.getName() + ":" + this.request.getMemberId();
	}

	public void setPayload(CustomerRequestPayload request) {
		this.request = request;		
	}

}
