package com.raldeto.mobile.android.models;

/**
 * The signed-in user kept in the {@link com.raldeto.mobile.android.application.UserSession}.
 */
public class User {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
