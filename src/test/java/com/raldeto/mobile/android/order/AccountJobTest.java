/*
 * Robolectric tests that drive the app's account authenticator the way the account service would.
 * The ask helper finds the service by the authenticator intent, binds it in this process, and
 * calls one authenticator method with a recording response. The static answer slot holds whatever
 * the authenticator answered, either right away or later through the response it was given. Each
 * test signs a member in through AppUser, reads the member's account from AccountManager, and
 * checks the answer against the session's token. tearDown stops AppHost after every test so the
 * next one starts with a fresh app.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's account authenticator as Android's account service reaches it: through the service the manifest
 * declares for android.accounts.AccountAuthenticator.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
	/**
	 * One authenticator call to make, given the bound authenticator and the response that records
	 * its answer; ask supplies both.
	 */
	private interface Call {
		void on(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws Exception;
	}

	/** What the authenticator last answered the account service, at once or later through the response. */
	private static final Bundle[] answer = new Bundle[1];

	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void authenticatorReturnsTokenAfterSignIn() throws Exception {
		// Waiting for the guided tour means the sign-in has finished and the account list has an
		// entry, so index 0 below is the signed-in member's account.
		new AppUser().launch().signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];

		// An authenticator that holds the token answers at once, and ask returns that answer; the
		// token must equal the session's and the name must equal the account's.
		Bundle result = ask((authenticator, response) -> authenticator.getAuthToken(response, account,
				app.getString(R.string.account_token_type), new Bundle()));
		// Checked first so that the equality below cannot pass on two nulls.
		assertNotNull(app.getSession().getAuthToken());
		assertEquals(app.getSession().getAuthToken(), result.getString(AccountManager.KEY_AUTHTOKEN));
		assertEquals(account.name, result.getString(AccountManager.KEY_ACCOUNT_NAME));
	}

	@Test
	public void authenticatorAsksForSignInAndStoredUserSignsInSilently() throws Exception {
		AppUser user = new AppUser().launch();
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		String type = app.getString(R.string.account_type);
		String tokenType = app.getString(R.string.account_token_type);

		// Before any sign-in, adding an account answers with an intent for the login screen that
		// carries the response, so the login screen can answer the account service later.
		Bundle added = ask((authenticator, response) -> authenticator.addAccount(response, type, tokenType, null, new Bundle()));
		Intent signIn = added.getParcelable(AccountManager.KEY_INTENT);
		assertEquals(A01LoginActivity.class.getName(), signIn.getComponent().getClassName());
		assertNotNull(signIn.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));

		user.signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		String token = app.getSession().getAuthToken();
		Account account = AccountManager.get(app).getAccountsByType(type)[0];
		// a token the account service lost is answered from the app's preferences
		AccountManager.get(app).invalidateAuthToken(type, token);
		Bundle result = ask((authenticator, response) -> authenticator.getAuthToken(response, account, tokenType, new Bundle()));
		assertEquals(token, result.getString(AccountManager.KEY_AUTHTOKEN));

		// the next start: the session is empty, the stored user and the account's token sign in again
		AccountManager.get(app).setAuthToken(account, tokenType, token);
		app.getSession().setAuthenticatedUser(null);
		app.getSession().setAuthToken(null);
		// isUserLogged already answers true here, while the session's token and user come back
		// only later, so they are awaited with the main looper running.
		assertTrue(app.getAuthorizationEnforcer().isUserLogged(user.activity()));
		assertTrue(AppHost.waitFor(() -> token.equals(app.getSession().getAuthToken()), 5000));
		assertEquals("CN1001", app.getSession().getAuthenticatedUser().getId());
	}

	@Test
	public void signingInAgainAnswersTheAccountManagerThatAskedForALostToken() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN1001", "shake123");
		user.clickText("More").clickText("Sign out").waitForText("Exit the app?", 5000);
		user.clickText("Yes").waitFor(A01LoginActivity.class, 10000);
		user.type(R.id.passwordText, "shake123").click(R.id.signInButton).waitFor(MainActivity.class, 30000);
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		String type = app.getString(R.string.account_type);
		String tokenType = app.getString(R.string.account_token_type);
		Account account = AccountManager.get(app).getAccountsByType(type)[0];
		// Both the account service's copy and the member's stored token are removed, leaving the
		// authenticator no token to answer with, so it answers with a sign-in intent instead.
		AccountManager.get(app).invalidateAuthToken(type, app.getSession().getAuthToken());
		app.getPreferences().setPreference("ORDER.HL_AUTH_TOKEN_CN1001", "");

		Intent signIn = ask((authenticator, response) -> authenticator.getAuthToken(response, account, tokenType, new Bundle()))
				.getParcelable(AccountManager.KEY_INTENT);
		// opened as the app's authorization enforcer opens it
		user.activity().startActivity(signIn.putExtra("HAS_PARENT", true));
		user.waitFor(A01LoginActivity.class, 10000);
		user.signIn("CN1001", "shake123");
		// The authenticator's later answer reaches the recording response carried in the intent
		// and replaces the intent answer in answer[0], so the wait is for a bundle that holds a
		// token.
		assertTrue(AppHost.waitFor(() -> answer[0].containsKey(AccountManager.KEY_AUTHTOKEN), 30000));
		assertEquals(app.getSession().getAuthToken(), answer[0].getString(AccountManager.KEY_AUTHTOKEN));
	}

	/** Does what Android's account service does: binds the authenticator service the manifest names and calls it. */
	private static Bundle ask(Call call) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
		// The first service in the app's own package that matches the authenticator intent is
		// used; a manifest without one throws here.
		String name = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
		// Built and created through Robolectric so its onCreate runs, as on a device, before it is
		// bound.
		Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
		// The authenticator's binder checks that its caller holds ACCOUNT_MANAGER, as the real
		// account service does; granting it lets the calls through.
		shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		// Cleared before each call so that a test never reads an answer left over from an earlier
		// ask.
		answer[0] = null;
		// The binder is local, so asInterface yields the service's own stub and the call runs on
		// this thread; an answer given at once has already reached onResult before call.on
		// returns.
		call.on(IAccountAuthenticator.Stub.asInterface(service.onBind(intent)), new IAccountAuthenticatorResponse.Stub() {
			@Override
			public void onResult(Bundle value) {
				answer[0] = value;
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Any error answer fails the test, showing the code and the message.
				fail(errorCode + " " + errorMessage);
			}
		});
		// null when the authenticator has not answered yet, as when it waits for the user to sign
		// in.
		return answer[0];
	}
}
