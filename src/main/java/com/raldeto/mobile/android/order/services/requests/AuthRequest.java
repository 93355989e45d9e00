/*
 * Uncached POST that sends an AuthRequestPayload to the auth URL. The URL template takes two
 * values, the dsInfo flag and the volumeInfo number, filled in that order.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.AuthRequestPayload;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;

import org.springframework.http.HttpMethod;

/**
 * This class is used to make a request to HL to receive an authentication key. This method is not
 * intended to be used directly.
 * 
 */
public class AuthRequest extends AbstractRestServiceRequest<AuthRequestPayload, AuthResponse> {

	private AuthRequestPayload request;
	private boolean dsInfo;
	private int volumeInfo;
	
	public AuthRequest(Class<AuthResponse> responseType) {
		super(responseType);
		super.method = HttpMethod.POST;
		super.cachable = false;
	}
	
	@Override
	public String getResourcePath() {
		// With dsInfo false and volumeInfo 0, the template receives "false" and "0". Both fields
		// keep these defaults when their setters are never called.
		return String.format(this.resourceLocator.getUrlResource(R.string.auth_url), this.dsInfo, this.volumeInfo); 
	}
	
	public boolean isDsInfo() {
		return dsInfo;
	}

	public void setDsInfo(boolean dsInfo) {
		this.dsInfo = dsInfo;
	}

	public int getVolumeInfo() {
		return volumeInfo;
	}

	public void setVolumeInfo(int volumeInfo) {
		this.volumeInfo = volumeInfo;
	}
	

	@Override
	public AuthRequestPayload getPayload() {
		return request;
	}
	
	@Override
	public String getCacheKeySeed() {
		// This calls getMemberId on the payload, so setPayload must be called before a cache key
		// is requested.
		return AuthRequest.class.getName() + ":" + this.request.getMemberId();
	}

	public void setPayload(AuthRequestPayload request) {
		this.request = request;		
	}

}
