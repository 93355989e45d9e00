// Stand-in for RoboSpice's robospice-spring-android module, which no registry serves: a request run with a RestTemplate.
package com.octo.android.robospice.request.springandroid;

import com.octo.android.robospice.request.SpiceRequest;

import org.springframework.web.client.RestTemplate;

public abstract class SpringAndroidSpiceRequest<RESULT> extends SpiceRequest<RESULT> {
	private RestTemplate restTemplate;

	public SpringAndroidSpiceRequest(Class<RESULT> clazz) {
		super(clazz);
	}

	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}
}
