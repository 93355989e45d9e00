package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.CurrentOrderResponse;

import org.springframework.http.HttpMethod;

public class CurrentOrderFetchRequest extends AbstractRestServiceRequest<String, CurrentOrderResponse> {

	/**
	 * This query template is not used by any method in this class.
	 */
	private final static String PARAMS = "?from=%s&to=%s&status=%s";
	
	private String memberId;
	private String orderId;

	public CurrentOrderFetchRequest(Class<CurrentOrderResponse> responseType) {
		super(responseType);
		super.method = HttpMethod.GET;
		super.cachable = false;
	}

	@Override
	public String getResourcePath() {		
		// The order id is appended after formatting, so the URL template takes only the member id.
		return String.format(this.resourceLocator.getUrlResource(R.string.order_fetch_url) + "/" + this.orderId, this.memberId);
	}
	
	@Override
	public String getPayload() {
		// An empty string is sent as the body, not null.
		return "";
	}

	@Override
	public String getCacheKeySeed() {
		return null;
	}


	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * Get the id of the order which status will be tracked
	 * @return the id
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * Set the id of the order which status will be tracked
	 * @param orderId 
	 * 	the id 
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	

}
