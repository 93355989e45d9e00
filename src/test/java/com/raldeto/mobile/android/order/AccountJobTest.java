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
	private interface Call {
		void on(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws Exception;
	}

	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void authenticatorReturnsTokenAfterSignIn() throws Exception {
		new AppUser().launch().signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];

		Bundle result = ask((authenticator, response) -> authenticator.getAuthToken(response, account,
				app.getString(R.string.account_token_type), new Bundle()));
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
		assertTrue(app.getAuthorizationEnforcer().isUserLogged(user.activity()));
		assertTrue(AppHost.waitFor(() -> token.equals(app.getSession().getAuthToken()), 5000));
		assertEquals("CN1001", app.getSession().getAuthenticatedUser().getId());
	}

	/** Does what Android's account service does: binds the authenticator service the manifest names and calls it. */
	private static Bundle ask(Call call) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
		Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
		shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		Bundle[] result = new Bundle[1];
		call.on(IAccountAuthenticator.Stub.asInterface(service.onBind(intent)), new IAccountAuthenticatorResponse.Stub() {
			@Override
			public void onResult(Bundle value) {
				result[0] = value;
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				fail(errorCode + " " + errorMessage);
			}
		});
		return result[0];
	}
}
