/*
 * RestTemplate subclass that runs a RestServiceRequest in one pass. It wraps the payload and sync
 * calls, lets each preprocessor edit the request and the wrapper, and builds headers from the
 * static HeaderBuilder. It then calls execute with a callback that writes the headers and body,
 * and with an extractor that turns the response into the typed result. The preprocessors, the
 * header builder and the body all share one wrapper, so whatever state it ends in is what gets
 * sent.
 */
package com.raldeto.mobile.android.services.templates;

import com.raldeto.mobile.android.services.requests.RestRequestPayloadWrapper;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.requests.preprocessors.HeaderBuilder;
import com.raldeto.mobile.android.services.requests.preprocessors.RequestPreprocesor;
import com.raldeto.mobile.android.services.responses.extractors.RestServiceResponseExtractor;

import java.io.IOException;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate that runs a {@link RestServiceRequest}: its preprocessors, the headers of its HeaderBuilder, its
 * payload wrapped as {"data": ...} and the response read by a {@link RestServiceResponseExtractor}.
 */
public class RestServiceRestTemplate extends RestTemplate {

	public <PAYLOAD, RESPONSE> ResponseEntity<RESPONSE> exchange(RestServiceRequest<PAYLOAD, RESPONSE> request) {
		RestRequestPayloadWrapper<PAYLOAD> wrapper = new RestRequestPayloadWrapper<PAYLOAD>(request.getPayload(), request.getSyncCalls());
		// Preprocessors run in list order before the headers are built, so the headers can reflect
		// any change they make to the wrapper.
		if (request.getPreprocessors() != null) {
			for (RequestPreprocesor preprocessor : request.getPreprocessors()) {
				preprocessor.preprocess(request, wrapper);
			}
		}

		// The builder comes from a static getter, so it applies to every request; when none is
		// set, no headers are added.
		HeaderBuilder headerBuilder = RestServiceRequest.getHeaderBuilder();
		MultiValueMap<String, String> headers = headerBuilder == null ? null : headerBuilder.getHeaders(wrapper);
		// Only POST and PUT send the wrapper as the body; for every other method the callback
		// writes headers only.
		boolean hasBody = request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT;

		return execute(request.getURL(), request.getMethod(), new PayloadCallback(headers, hasBody ? wrapper : null),
				new RestServiceResponseExtractor<RESPONSE>(request, getMessageConverters()), request.getUrlVariables());
	}

	/** Sets the headers and writes the body with the first message converter that can write it. */
	private class PayloadCallback implements RequestCallback {
		private final MultiValueMap<String, String> headers;
		private final Object body;

		PayloadCallback(MultiValueMap<String, String> headers, Object body) {
			this.headers = headers;
			this.body = body;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void doWithRequest(ClientHttpRequest httpRequest) throws IOException {
			// Headers go in before the body, so the content type they set is the one used to pick
			// the converter and is passed to it.
			if (headers != null) {
				httpRequest.getHeaders().putAll(headers);
			}
			if (body != null) {
				MediaType contentType = httpRequest.getHeaders().getContentType();
				// Converters are tried in registration order, and the first that accepts the
				// wrapper's class and content type writes it; if none accepts, the request goes
				// out with no body.
				for (HttpMessageConverter converter : getMessageConverters()) {
					if (converter.canWrite(body.getClass(), contentType)) {
						converter.write(body, contentType, httpRequest);
						return;
					}
				}
			}
		}
	}
}
