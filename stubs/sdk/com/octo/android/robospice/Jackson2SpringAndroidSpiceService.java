// Stand-in for RoboSpice's robospice-spring-android module, which no registry serves: a SpiceService that hands
// each Spring request its RestTemplate (with the Jackson 2 converter) before it runs.
package com.octo.android.robospice;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Set;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public abstract class Jackson2SpringAndroidSpiceService extends SpiceService {
	private RestTemplate restTemplate;

	public RestTemplate createRestTemplate() {
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		return template;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		restTemplate = createRestTemplate();
	}

	@Override
	public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
		if (request.getSpiceRequest() instanceof SpringAndroidSpiceRequest) {
			((SpringAndroidSpiceRequest<?>) request.getSpiceRequest()).setRestTemplate(restTemplate);
		}
		super.addRequest(request, listRequestListener);
	}
}
