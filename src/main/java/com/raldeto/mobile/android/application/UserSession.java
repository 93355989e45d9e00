/*
 * Mutable in-memory holder for the current auth token and authenticated user; nothing here
 * persists them, and both start null.
 */
package com.raldeto.mobile.android.application;

import com.raldeto.mobile.android.models.User;

public class UserSession {

	private String authToken;

	private User authenticatedUser;

	public final String getAuthToken() {
		return this.authToken;
	}

	public final void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public final User getAuthenticatedUser() {
		return this.authenticatedUser;
	}

	public void setAuthenticatedUser(User loggedUser) {
		this.authenticatedUser = loggedUser;
	}

}
