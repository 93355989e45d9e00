package com.raldeto.mobile.android.order.security;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlAbstractProtectedActivity;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.models.HlUser;

import java.io.IOException;

import org.apache.http.auth.AuthenticationException;

/**
 * This class enforces authorization on activities with it's {@link #enforceAuthroization(HlAbstractProtectedActivity)} method.
 * 
 * It makes sure that a user has been authenticated before allowing access to any restricted areas in
 * the app.
 * 
 */
public class HlAuthorizationEnforcer {
	private static final String TAG = HlAuthorizationEnforcer.class.getName();

	public static final int LOGIN_REQUEST = 0;
	private final HlMainApplication context;

	private boolean loginLaunched;

	public HlAuthorizationEnforcer(HlMainApplication context) {
		this.context = context; // need application context during creation so no activity leaks.
	}

	/**
	 * Checks to see if a user has been authenticated. If not calls the login activity for the user
	 * to authenticate.
	 * 
	 * @param protectedActivity
	 *            - needs to be an activity that has to be called only after authentication.
	 * @throws AuthenticationException
	 */
	public void enforceAuthroization(final HlAbstractProtectedActivity protectedActivity)
			throws AuthenticationException {
		// This local TAG shadows the class constant, so these logs carry the activity's class
		// name.
		String TAG = protectedActivity.getLocalClassName();
		final String accountType = protectedActivity.getString(R.string.account_type);
		String tokenType = protectedActivity.getString(R.string.account_token_type);
		AccountManager accountManager = AccountManager.get(protectedActivity.getBaseContext());
		Account[] accounts = accountManager.getAccountsByType(accountType);
		// Only the first account of the configured type is used; any further accounts are ignored.
		if (accounts.length > 0) {
			final Account hlAccount = accounts[0];
			Log.d(TAG, "Account Found " + hlAccount);
			try {
				// The callback runs later, so a token or login prompt arrives after this method
				// has already returned.
				accountManager.getAuthToken(hlAccount, tokenType, null, protectedActivity,
						new AccountManagerCallback<Bundle>() {
							@Override
							public void run(AccountManagerFuture<Bundle> future) {
								try {
									Bundle bundle = future.getResult();
									// A KEY_INTENT result means the account manager needs user
									// interaction before it can issue a token, so that screen is
									// shown instead.
									if (bundle.containsKey(AccountManager.KEY_INTENT)) {
										Intent intent = ((Intent) bundle.getParcelable(AccountManager.KEY_INTENT));
										intent.putExtra("HAS_PARENT", true);
										protectedActivity.navigateToActivityForResult(intent, LOGIN_REQUEST, true);
									} else {
										// The stored user is attached to the session only when a
										// token came back in the same result.
										if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
											String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
											protectedActivity.getSession().setAuthToken(token);
											HlUser user = protectedActivity.getApplicationContext()
													.getPreferences().getPreference("HL_USER", HlUser.class);
											protectedActivity.getSession().setAuthenticatedUser(user);
										}
									}
								} catch (Exception e) {
									// Failures inside the callback are logged and the protected
									// activity is closed; the caller has already returned and is not told.
									Log.e(HlAuthorizationEnforcer.TAG, e.getMessage(), e);
									protectedActivity.finish();
								}
							}
						}, null);
			} catch (Exception e) {
				// Errors raised while starting the token request are rethrown as
				// AuthenticationException, keeping only the message.
				throw new AuthenticationException(e.getMessage());
			}
		} else {
			// loginLaunched alternates: the first pass without an account opens login, the next
			// pass backs out of the activity and resets the flag.
			if (loginLaunched) { // this is a hack to prevent from coming here when user presses back
									// button on login dialog.
				protectedActivity.onBackPressed();
				loginLaunched = false;
			} else {
				Intent loginIntent = new Intent(protectedActivity.getApplicationContext(), A01LoginActivity.class);
				loginIntent.putExtra("HAS_PARENT", true);
				protectedActivity.navigateToActivityForResult(loginIntent, LOGIN_REQUEST, false);
				loginLaunched = true;
			}
		}
	}

	/**
	 * Removes every account of the configured type, then clears the stored token and user if a
	 * session user exists.
	 */
	public void invalidateUserAccount() {
		String accountType = context.getString(R.string.account_type);

		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType(accountType);
		for (Account account : accounts) {
			// Removal is asynchronous with no callback, so the accounts may still exist when this
			// method returns.
			accountManager.removeAccount(account, null, null);
		}

		if (context.getSession() != null && context.getSession().getAuthenticatedUser() != null) {
			// invalidate the current auth token
			context.getPreferences().setPreference(
					"ORDER.HL_AUTH_TOKEN_" + context.getSession().getAuthenticatedUser().getId(), "");

			context.getSession().setAuthenticatedUser(null);
			String authToken = context.getSession().getAuthToken();
			// The stored HL_USER is cleared only when the session still holds an auth token.
			if (authToken != null)
				context.getPreferences().setPreference("HL_USER", (String) null);
		}
	}

	/**
	 * Returns true immediately when the session already has a user; otherwise restores the stored
	 * user and requests a token in the background.
	 */
	public boolean isUserLogged(Activity currentActivity) {
		// get the user from session if exist
		User user = context.getSession().getAuthenticatedUser();

		boolean isLogged = false;
		if (user == null) {
			// try to get the logged user from the Accounts preferences
			String accountType = context.getString(R.string.account_type);
			String tokenType = context.getString(R.string.account_token_type);
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager.getAccountsByType(accountType);
			Bundle options = new Bundle();

			if (accounts.length > 0) {
				try {
					// get the user from preferences
					HlUser hlUser = context.getPreferences().getPreference("HL_USER", HlUser.class);
					if (hlUser != null) {
						context.getSession().setAuthenticatedUser(hlUser);
						accountManager.getAuthToken(accounts[0], tokenType, options, currentActivity,
								new OnTokenAcquired(), new Handler(new OnError()));
						// True is returned before the token arrives, so a logged-in result does
						// not mean a token is present yet.
						isLogged = true;
					}
				} catch (Exception e) {
					// Any failure while restoring the stored user drops the HL_USER preference so
					// the next check does not retry it.
					context.getPreferences().getEditor().remove("HL_USER").commit();
				}
			}
		} else {
			isLogged = true;
		}
		return isLogged;
	}

	public class OnTokenAcquired implements AccountManagerCallback<Bundle> {
		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			try {
				// A result without KEY_AUTHTOKEN makes toString throw NullPointerException, which
				// none of the catch clauses below handle.
				String token = result.getResult().get(AccountManager.KEY_AUTHTOKEN).toString();
				context.getSession().setAuthToken(token);
				User authenticatedUser = context.getSession().getAuthenticatedUser();
				context.getPreferences().setPreference("ORDER.HL_AUTH_TOKEN_" + authenticatedUser.getId(), token);
				Log.d("onTokenAcquired", "auth token acquired");
			} catch (OperationCanceledException e) {
				Log.e("onTokenAcquired", "operationcanceled");
			} catch (AuthenticatorException e) {
				Log.e("onTokenAcquired", "authenticatorexception");
			} catch (IOException e) {
				Log.e("onTokenAcquired", "IOException");
			}

		}
	}

	public class OnError implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false leaves the message to the Handler's own handling.
			return false;
		}
	}
}
