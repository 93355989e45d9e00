/*
 * Plugs the app's account into Android's AccountManager. getAuthToken first looks for a token in
 * AccountManager's cache, then in the app preferences under a key built from the account's stored
 * user name. If both are empty, it returns an intent for the sign-in activity instead of a token.
 * addAccount and updateCredentials always return that intent, and it carries the authenticator
 * response so the activity can report back.
 */
package com.raldeto.mobile.android.order.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;

/**
 * Authenticator of the app's account. Tokens come only from signing in on A01LoginActivity, which
 * stores them on the account (AuthRequestListener); when none is stored the sign-in screen is
 * returned to be shown.
 */
public class HlAuthenticator extends AbstractAccountAuthenticator {

	private static final String TAG = HlAuthenticator.class.getName();

	/**
	 * Kept as the concrete application class because getAuthToken reads that class's preferences.
	 */
	private final HlMainApplication context;

	public HlAuthenticator(HlMainApplication context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Log.d(TAG, "addAccount " + accountType);
		return loginIntentBundle(response);
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		AccountManager accountManager = AccountManager.get(context);
		// peekAuthToken returns only a cached token and does not call back into this
		// authenticator, so this lookup cannot recurse.
		String token = accountManager.peekAuthToken(account, authTokenType);
		if (TextUtils.isEmpty(token)) {
			String userName = accountManager.getUserData(account, "HL_USER_NAME");
			// Fallback key example: user name "jdoe" gives "ORDER.HL_AUTH_TOKEN_jdoe". If the
			// account stores no user name, string concatenation makes the key end in "null".
			token = context.getPreferences().getPreference("ORDER.HL_AUTH_TOKEN_" + userName);
		}
		if (TextUtils.isEmpty(token)) {
			Log.d(TAG, "No stored token, asking the user to sign in");
			// Returning KEY_INTENT instead of KEY_AUTHTOKEN tells AccountManager that the caller
			// must show the sign-in screen first.
			return loginIntentBundle(response);
		}
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, token);
		return result;
	}

	private Bundle loginIntentBundle(AccountAuthenticatorResponse response) {
		Intent intent = new Intent(context, A01LoginActivity.class);
		// The response travels in the intent so the sign-in activity can send its result to the
		// caller waiting on AccountManager.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return authTokenType;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return loginIntentBundle(response);
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		// Reports the requested features as not supported, whatever is asked.
		Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
