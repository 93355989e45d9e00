/*
 * Base for activities that may require an authorized user and a loaded catalog. On each resume it
 * either runs the authorization enforcer or calls onAuthrizationSucess directly. It then either
 * launches A01LoginActivity with request code 2489, when a catalog is required but empty, or calls
 * onCatalogSucess. onActivityResult handles request code 0 by checking the session user and
 * calling the success hook, or by finishing on cancel. It logs a successful catalog result.
 * Subclasses override the two empty hooks.
 */
package com.raldeto.mobile.android.order.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.raldeto.mobile.android.application.UserSession;
import com.raldeto.mobile.android.exceptions.MobileAppException;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.security.HlAuthorizationEnforcer;

import org.apache.http.auth.AuthenticationException;

public abstract class HlAbstractProtectedActivity<A extends Activity> extends HlSimpleActivity<A> {

	public static final String TAG = HlAbstractProtectedActivity.class.getName();
	protected HlAuthorizationEnforcer authorizationEnforcer;
	protected boolean isCatalogRequired = false;
	/**
	 * Subclasses set this to false to skip the enforcer, and the success hook then runs on each
	 * resume.
	 */
	protected Boolean authorizationProtected = true;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once per creation, and onResume relies on it being set.
		authorizationEnforcer = getApplicationContext().getAuthorizationEnforcer();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (authorizationProtected) {
			try {
				enforceAuthorization();
			} catch (AuthenticationException e) {
				// Turns the checked AuthenticationException into an unchecked one, and the
				// original exception is not attached.
				throw new RuntimeException("Unable to authorize user");
			}
		} else {
			onAuthrizationSucess();
		}
		
		// Both branches run after the authorization step, so onCatalogSucess can follow
		// onAuthrizationSucess in the same resume.
		if (isCatalogRequired && this.getApplicationContext().getCatalogManager().isEmpty()) {
			Intent getCatalogIntent = new Intent(this, A01LoginActivity.class);
			// 2489: request code for fetching the catalog
			startActivityForResult(getCatalogIntent, 2489);
		}else{
			onCatalogSucess();
		}

	}

	protected void enforceAuthorization() throws AuthenticationException {
		authorizationEnforcer.enforceAuthroization(this);
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0: authorization request code
		if (requestCode == 0 && resultCode == RESULT_OK) {

			HlUser user = this.getLoggedUser();
			// Stops the application if the user is null
			if (user == null) {
				throw new MobileAppException(
						"Unable to login_rule, user information is missing, please try again later.");
			}

			onAuthrizationSucess();
		}

		// user authorization denied
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			this.finish();
		}

		// Any other result, including the request code 0 results handled above, is also passed to
		// the superclass.
		if (requestCode == 2489 && resultCode == RESULT_OK) {
			Log.d(TAG, "Catalog Loaded");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void onAuthrizationSucess() {
		/* To be implemented by the child */
	}

	public void onCatalogSucess() {
		/* To be implemented by the child */
	}

	public UserSession getSession() {
		return this.getApplicationContext().getSession();
	}

	/**
	 * Gets the logged user. If no user is logged, then NULL is returned.
	 * 
	 * @return the logged user, NULL
	 */
	@Override
	public HlUser getLoggedUser() {
		HlUser user = null;
		// Both the session and its authenticated user must be non-null, and the cast expects the
		// user to be an HlUser.
		if (this.getApplicationContext().getSession() != null
				&& this.getApplicationContext().getSession().getAuthenticatedUser() != null) {
			user = (HlUser) this.getApplicationContext().getSession()
					.getAuthenticatedUser();
		}
		return user;
	}
}
