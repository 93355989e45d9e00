/*
 * Drives the app under Robolectric through AppUser, with BackendStub answering on port 8080, and
 * tears the app down after each case through AppHost.stop. Restarting BackendStub ends the issued
 * session, so the next Orders call meets the expired-session path. The refused-version and notice
 * cases wait for the password screen and then call AuthRequestListener themselves, on the main
 * thread of the running app. signInAnswer builds the notice case's response from a real sign-in
 * posted to BackendStub. The resource case stops BackendStub before the app opens, so its first
 * loads fail.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.services.requests.listeners.AuthRequestListener;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.stub.server.BackendStub;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the login rests on: an expired session, a refused app version, a notice with the sign-in, and
 * resources that fail to load. Server answers the stand-in does not give are handed to the app's sign-in
 * listener, where the network layer delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void anExpiredSessionSignsOutAndAsksToSignInAgain() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN1001", "shake123");
		BackendStub.stop();
		// Same port, new process state: the token the app holds is no longer known, and the test
		// relies on that being reported as an expired session.
		BackendStub.start(8080);
		user.clickText("Orders").waitForText("Your session has expired. Please sign in again.", 20000);
		// The expiry dialog must also carry the code 99403.
		assertTrue(user.texts().contains("99403"));
		user.clickText("OK").waitFor(A01LoginActivity.class, 10000);
		// Dismissing the dialog must clear the authenticated user from the session.
		assertNull(app().getSession().getAuthenticatedUser());
		// The policy-and-terms block must stay hidden when signing in again after expiry.
		assertEquals(View.GONE, user.view(R.id.policyAndTermsLayout).getVisibility());
		// Only the password is typed, so the member id must survive the sign-out.
		user.type(R.id.passwordText, "shake123").click(R.id.signInButton).waitFor(MainActivity.class, 30000);
		assertEquals("CN1001", app().getSession().getAuthenticatedUser().getId());
	}

	@Test
	public void aRefusedAppVersionLinksToTheDownloadAndSignsOut() throws Exception {
		AppUser user = new AppUser().launch();
		user.click(R.id.continueButton).waitForText("Password", 10000);
		// The second constructor argument is null here; only the error code 30483 should pick the
		// message, since the message field holds no usable text.
		new AuthRequestListener(app(), null).onRequestFailure(new ErrorResponse("30483", "_NULL_MESSAGE_"));
		user.waitForText("Incompatible Client, Download new version here: http://www.app-portal.example/ordering/download.html", 5000);
		Spanned message = (Spanned) ((TextView) user.view(R.id.errorMessage)).getText();
		// Index 0 throws if the text carries no URLSpan, so the download address must be a real
		// link and not plain text.
		assertEquals("http://www.app-portal.example/ordering/download.html", message.getSpans(0, message.length(), URLSpan.class)[0].getURL());
		user.clickText("OK").waitFor(A01LoginActivity.class, 10000);
		// Leaving the dialog restarts the login screen with HAS_PARENT set to true.
		assertTrue(user.activity().getIntent().getBooleanExtra("HAS_PARENT", false));
	}

	@Test
	public void aNoticeSentWithTheSignInIsShownBeforeGoingOn() throws Exception {
		AppUser user = new AppUser().launch();
		user.click(R.id.continueButton).waitForText("Password", 10000);
		// The response carries one notice with a single action whose actionCode is continue.
		new AuthRequestListener(app(), null).onRequestSuccess(signInAnswer("{\"title\":\"Holiday notice\",\"message\":\"Orders ship again on 8 October.\","
				+ "\"actions\":[{\"title\":\"Go on\",\"actionCode\":\"continue\"}]}"));
		user.waitForText("Orders ship again on 8 October.", 5000);
		assertTrue(user.texts().contains("Holiday notice"));
		// While the notice is open the app must stay on the login screen.
		assertTrue(user.activity() instanceof A01LoginActivity);
		// Only pressing the notice's action moves on to the guided tour.
		user.clickText("Go on").waitFor(GuidedTourActivity.class, 30000);
	}

	@Test
	public void resourcesThatFailToLoadShowTheError() throws Exception {
		AppHost.start();
		BackendStub.stop();
		// The error code 888400 must be shown within 10 s.
		new AppUser().open().waitForText("888400", 10000);
	}

	private static HlMainApplication app() {
		// Cast so the test can reach the app's session.
		return (HlMainApplication) RuntimeEnvironment.getApplication();
	}

	/** The stand-in's answer to a sign-in, as the service would send it with a notice. */
	private static AuthResponse signInAnswer(String notice) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:8080/api/auth").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		post.getOutputStream().write("{\"memberId\":\"CN2001\",\"password\":\"aloe456\"}".getBytes(StandardCharsets.UTF_8));
		// Unknown fields are ignored so the JSON can map onto AuthResponse even if the server
		// sends fields it lacks.
		ObjectMapper json = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		ObjectNode answer = (ObjectNode) json.readTree(post.getInputStream());
		((ObjectNode) answer.get("data")).putArray("notifications").add(json.readTree(notice));
		// The edited tree is mapped back to AuthResponse, the type the listener's success method
		// takes.
		return json.treeToValue(answer, AuthResponse.class);
	}
}
