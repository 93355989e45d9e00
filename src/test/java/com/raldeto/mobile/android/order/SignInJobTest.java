/*
 * Robolectric tests that walk the login screen's jobs through AppUser, whose calls chain and whose
 * waitFor hands back the activity reached, while BackendStub records every request the app sends.
 * Each test launches a fresh app, moves by clicking ids or visible texts, and waits with a timeout
 * in milliseconds for a text, an activity or a condition polled by AppHost.waitFor. Checks read
 * both sides: the request log, and the application's session, preferences and AccountManager
 * accounts. tearDown calls AppHost.stop after every test, passed or failed.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.login.A00PrivacyPolicyActivity;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.activities.login.A03TermOfUseActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.stub.server.BackendStub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen's jobs: start, sign in, privacy policy and terms of use, the guided tour of a first run, and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void startLoadsResourcesThenShowsWelcomeAndSignIn() throws Exception {
		AppUser user = new AppUser().launch();
		user.waitForText("Welcome", 10000);
		// All six resource files must be requested under the en-US path, each within 20 seconds;
		// the match is a substring of the whole received list's text, and the resource name is the
		// assertion message, so a failure names the missing file.
		for (String resource : Arrays.asList("ResourceIndex", "environments", "catalog", "announcements", "china_map", "InputValidation")) {
			assertTrue(resource, AppHost.waitFor(() -> BackendStub.received().toString().contains("/resources/en-US/" + resource + ".json"), 20000));
		}
		user.click(R.id.continueButton).waitForText("User ID", 10000);
		assertTrue(user.texts().containsAll(Arrays.asList("Sign in", "Password")));
	}

	@Test
	public void signInAsksForMissingFieldsAndShowsTheServersRefusal() throws Exception {
		AppUser user = new AppUser().launch();
		user.click(R.id.continueButton).click(R.id.signInButton).waitForText("Please enter your member ID.", 5000);
		user.clickText("OK").type(R.id.userIdText, "CN1001").click(R.id.signInButton).waitForText("Please enter your password.", 5000);
		// Both prompts come from checks inside the app: no request to /api/auth has reached the
		// backend yet.
		assertFalse(BackendStub.received().toString().contains("/api/auth"));

		// A wrong password does reach the server, which refuses with a message and the code
		// 100401; both are shown, and the login activity stays in front.
		user.clickText("OK").type(R.id.passwordText, "shake12").click(R.id.signInButton);
		user.waitForText("The member id or the password is wrong", 20000);
		assertTrue(user.texts().contains("100401"));
		assertTrue(user.activity() instanceof A01LoginActivity);

		// Only the password is retyped because the ID field still holds CN1001; success opens the
		// guided tour and sets the session user to that ID.
		user.clickText("OK").type(R.id.passwordText, "shake123").click(R.id.signInButton);
		user.waitFor(GuidedTourActivity.class, 30000);
		assertEquals("CN1001", ((HlMainApplication) RuntimeEnvironment.getApplication()).getSession().getAuthenticatedUser().getId());
	}

	@Test
	public void privacyPolicyAndTermsOfUseShowTheServedText() throws Exception {
		AppUser user = new AppUser().launch();
		user.clickText("Privacy Policy").waitFor(A00PrivacyPolicyActivity.class, 5000);
		assertTrue(AppHost.waitFor(() -> shown(user, R.id.privacyPolicyWebView).contains("We do not sell your data"), 10000));
		user.activity().onBackPressed();
		user.clickText("Terms of Use").waitFor(A03TermOfUseActivity.class, 5000);
		assertTrue(AppHost.waitFor(() -> shown(user, R.id.termsOfUseWebView).contains("Orders placed in this app are for members"), 10000));
	}

	@Test
	public void guidedTourPagesThroughAndEndsOnTheMainScreen() throws Exception {
		AppUser user = new AppUser().launch().signIn("CN2001", "aloe456");
		user.waitFor(GuidedTourActivity.class, 30000);
		// Rotation comes before paging, so the button states below are checked on the screen as it
		// is after the rotation.
		user.rotate();
		// Four clicks of next: on each of pages 1 to 4 the done button is GONE; after the fourth
		// click next turns INVISIBLE and done is the way out.
		for (int page = 1; page < 5; page++) {
			assertEquals(View.GONE, user.view(R.id.done_button).getVisibility());
			user.click(R.id.next_button);
		}
		assertEquals(View.INVISIBLE, user.view(R.id.next_button).getVisibility());
		user.click(R.id.done_button).waitFor(MainActivity.class, 10000);
		user.waitForText("Categories", 10000);
		assertTrue(((HlMainApplication) RuntimeEnvironment.getApplication()).getPreferences().getBooleanPreference(GuidedTourActivity.GUIDED_TOUR_KEY));
	}

	@Test
	public void signOutFromMoreClearsTheSessionAndTheAccount() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN1001", "shake123");
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		// Signing in leaves exactly one account of the app's account type; signing out must bring
		// that count to zero.
		assertEquals(1, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);
		user.clickText("More").clickText("Sign out").waitForText("Exit the app?", 5000);
		user.clickText("Yes").waitFor(A01LoginActivity.class, 10000);
		user.waitForText("Password", 10000);
		assertEquals("CN1001", ((TextView) user.view(R.id.userIdText)).getText().toString());
		assertNull(app.getSession().getAuthenticatedUser());
		assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);
		assertNull(app.getPreferences().getPreference("HL_USER"));
		// The per-user token key, ORDER.HL_AUTH_TOKEN_ plus the member ID, is emptied to "" rather
		// than removed, unlike HL_USER, which reads null.
		assertEquals("", app.getPreferences().getPreference("ORDER.HL_AUTH_TOKEN_CN1001"));
	}

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL on the given WebView, or "" when the
	 * view is not found or nothing is loaded yet, so the polled contains check never meets null.
	 */
	private static String shown(AppUser user, int webViewId) {
		WebView page = (WebView) user.activity().findViewById(webViewId);
		return page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data;
	}
}
