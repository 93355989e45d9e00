/*
 * One request class saves or deletes an address. The flag given to the constructor chooses DELETE
 * or POST, the URL template, and whether the address is sent as the body. Both paths need
 * setMemberId. A delete also needs setPayload, because its URL uses the address's cloud id.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.services.responses.AddressResponse;

import org.springframework.http.HttpMethod;

public class AddressSaveDeleteRequest extends AbstractRestServiceRequest<Address, AddressResponse> {

	private Address address;
	private boolean isDeleteAction;
	private String memberId;
	
	public AddressSaveDeleteRequest(Class<AddressResponse> responseType, boolean isDeleteMethod) {
		super(responseType);
		this.isDeleteAction = isDeleteMethod;
		super.method = isDeleteMethod ? HttpMethod.DELETE : HttpMethod.POST;
		super.cachable = false;
	}
	
	@Override
	public String getResourcePath() {
		return this.isDeleteAction ?
				String.format(this.resourceLocator.getUrlResource(R.string.address_delete_url), this.memberId, this.address.getCloudId())
				: String.format(this.resourceLocator.getUrlResource(R.string.address_create_url), this.memberId);
	}

	@Override
	public Address getPayload() {
		// A delete sends no body, and the address only supplies its cloud id to the URL.
		return this.isDeleteAction ? null : this.address;
	}

	@Override
	public String getCacheKeySeed() {
		// No cache key seed is given, which matches cachable being set to false.
		return null;
	}
	
	public void setPayload(Address address) {
		this.address = address;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
