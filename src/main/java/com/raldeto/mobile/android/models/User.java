/*
 * Mutable holder of a user's id and name; the id is the key HlMainApplication uses to build the
 * member-scoped managers.
 */
package com.raldeto.mobile.android.models;

/**
 * The signed-in user kept in the {@link com.raldeto.mobile.android.application.UserSession}.
 */
public class User {
	private String id;
	private String firstName;
	private String lastName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
