/*
 * Starts a JDK HttpServer on a free localhost port with two JSON endpoints and makes the app's
 * bindService reach a RestDataService built by Robolectric, so HlRestServiceRequestManager runs a
 * real request inside the test process. Each test builds a manager with one HLRequestPreprocessor
 * whose locator gives the server's URL and whose header builder adds a fixed token, executes an
 * EchoRequest, and pumps the main looper until Listener holds a response or an error. The /echo
 * handler saves the token header and body it received, which the success test compares with what
 * the request and header builder supplied.
 */
package com.raldeto.mobile.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.services.requests.RestRequestPayloadWrapper;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.requests.preprocessors.HLRequestPreprocessor;
import com.raldeto.mobile.android.services.requests.preprocessors.HeaderBuilder;
import com.raldeto.mobile.android.services.resources.ResourceLocator;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;


/**
 * A request run by HlRestServiceRequestManager through RestDataService against a server on localhost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HlRestServiceRequestManagerTest {
	private HttpServer server;
	/**
	 * AtomicReference because the server's handler thread writes these while the test thread reads
	 * them.
	 */
	private final AtomicReference<String> receivedToken = new AtomicReference<String>();
	private final AtomicReference<String> receivedBody = new AtomicReference<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which run reads back from the server's
		// address.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", exchange -> {
			receivedToken.set(exchange.getRequestHeaders().getFirst("X-HLUser-Token"));
			receivedBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The payload sits under data, so finding name at the top of the response payload
			// shows the wrapper was taken off.
			reply(exchange, 200, "{\"data\":{\"name\":\"Ana\"}}");
		});
		// A 403 whose body carries a numeric code and a message; the test expects both as
		// ErrorResponse fields, the code as the string 3404.
		server.createContext("/expired", exchange -> reply(exchange, 403, "{\"code\":3404,\"message\":\"Session expired\"}"));
		server.start();

		// The host's part: Android binds RestDataService for the SpiceManager.
		Application app = RuntimeEnvironment.getApplication();
		// Registering the binder from onBind makes a bindService for RestDataService in this app
		// receive it.
		RestDataService service = Robolectric.buildService(RestDataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RestDataService.class),
				service.onBind(new Intent(app, RestDataService.class)));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// Headers must go out with the exact byte length before the body is written; closing the
		// stream ends the exchange.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Test
	public void requestCarriesPreprocessorHeadersAndUnwrapsData() {
		Listener listener = run("/echo");
		assertNotNull("no success: " + listener.error, listener.response);
		assertEquals("Ana", listener.response.getPayload().get("name"));
		assertEquals("token-1", receivedToken.get());
		// The payload map reaches the server wrapped under data, and the token under
		// X-HLUser-Token.
		assertEquals("{\"data\":{\"memberId\":\"m1\"}}", receivedBody.get());
	}

	@Test
	public void errorBodyBecomesErrorResponse() {
		Listener listener = run("/expired");
		assertNotNull(listener.error);
		assertEquals("3404", listener.error.getCode());
		assertEquals("Session expired", listener.error.getMessage());
	}

	private Listener run(String path) {
		HlRestServiceRequestManager manager = new HlRestServiceRequestManager(RuntimeEnvironment.getApplication());
		HLRequestPreprocessor preprocessor = new HLRequestPreprocessor(null, null);
		preprocessor.setResourceLocator(new Locator("http://localhost:" + server.getAddress().getPort()));
		preprocessor.setHeaderBuilder(new TokenHeaderBuilder());
		manager.addRequestPreprocessor(preprocessor);

		Listener listener = new Listener();
		manager.execute(new EchoRequest(path), listener);
		// Polls at most 200 times with 50 ms sleeps, about 10 s; each idle runs what has been
		// posted to the main looper, and an interrupt ends the wait early.
		for (int i = 0; i < 200 && listener.response == null && listener.error == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		// The manager is stopped even after a timeout, when both listener fields stay null and the
		// asserts report it.
		manager.stop();
		return listener;
	}

	/**
	 * A named subclass gives the request a concrete class to pass, as a class literal cannot carry
	 * the Map type argument.
	 */
	public static class EchoResponse extends RestResponseWrapper<Map<String, Object>> {
	}

	static class EchoRequest extends RestServiceRequest<Map<String, String>, EchoResponse> {
		private final String path;

		EchoRequest(String path) {
			super(EchoResponse.class);
			this.path = path;
			setMethod(HttpMethod.POST);
		}

		@Override
		public String getResourcePath() {
			return path;
		}

		@Override
		public Map<String, String> getPayload() {
			return java.util.Collections.singletonMap("memberId", "m1");
		}

		/**
		 * The path as seed gives the two endpoints different cache keys.
		 */
		@Override
		public String getCacheKeySeed() {
			return path;
		}
	}

	static class Listener extends RestServiceRequestListener<EchoResponse> {
		EchoResponse response;
		ErrorResponse error;

		@Override
		public void onRequestSuccess(EchoResponse result) {
			response = result;
		}

		@Override
		public void onRequestFailure(ErrorResponse errorResponse) {
			error = errorResponse;
		}
	}

	/**
	 * Returns the same two headers whatever fields or wrapper are asked for, so every request
	 * carries a JSON content type and token-1.
	 */
	static class TokenHeaderBuilder implements HeaderBuilder {
		@Override
		public MultiValueMap<String, String> getHeaders(String... headersRequired) {
			MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>();
			headers.add(HEADER.CONTENT_TYPE.toString(), "application/json");
			headers.add(HEADER.AUTH_TOKEN.toString(), "token-1");
			return headers;
		}

		@Override
		public <REQPAYLOAD> MultiValueMap<String, String> getHeaders(RestRequestPayloadWrapper<REQPAYLOAD> wrapper) {
			return getHeaders();
		}
	}

	/**
	 * Only getBaseUrl and getCurrentLocale give values; getUrlResource returns null, and stop and
	 * setContext do nothing.
	 */
	static class Locator implements ResourceLocator {
		private final String baseUrl;

		Locator(String baseUrl) {
			this.baseUrl = baseUrl;
		}

		@Override
		public String getUrlResource(int resourceId) {
			return null;
		}

		@Override
		public String getBaseUrl() {
			return baseUrl;
		}

		@Override
		public String getCurrentLocale() {
			return "en-US";
		}

		@Override
		public void stop() {
		}

		@Override
		public void setContext(HlApplication hlApplication) {
		}
	}
}
