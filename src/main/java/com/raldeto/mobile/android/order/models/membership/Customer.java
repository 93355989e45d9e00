/*
 * Represents a customer stored in the customer table, with the cloud id as primary key and the
 * member id and name as columns. Changing the member id or name through their setters marks the
 * object dirty, and the flag stays set until setDirty(false) is called. The selection, logged-user
 * and dirty flags have no column and live only in memory.
 */
package com.raldeto.mobile.android.order.models.membership;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.raldeto.mobile.android.order.models.HlUser;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "customer")
public final class Customer {
	public static final String MEMBER_ID = "member_id";
	public static final String FULL_NAME = "name";
	public static final String CLOUD_ID = "cloud_id";

	/**
	 * The JSON key customerId fills this field, which is also the row id.
	 */
	@JsonProperty("customerId")
	@DatabaseField(columnName = CLOUD_ID, id = true)
	protected String cloudId;

	@DatabaseField(columnName = MEMBER_ID)
	String memberId;

	@DatabaseField(columnName = FULL_NAME)
	String name;

	boolean isSelected = false;
	
	boolean isLoggedUser = false;

	boolean dirty = false;

	public Customer() {
	}

	public Customer(String customerId, String memberId, String name) {
		this.cloudId = customerId;
		this.memberId = memberId;
		this.name = name;
	}
	
	/**
	 * Builds the name as first name, a space and last name, and copies the user id into the member
	 * id; the cloud id stays null, and because both setters run the new customer starts dirty.
	 */
	static public Customer toCustomer(HlUser user) {
		Customer c = new Customer();
		c.setName(user.getFirstName()+" "+user.getLastName());
		c.setMemberId(user.getId());
		return c;
	}

	public boolean isDirty() {
		return dirty;
	}

	public final void setMemberId(final String memberId) {
		this.memberId = memberId;
		setDirty(true);
	}

	public final String getMemberId() {
		return memberId;
	}

	public final void setName(final String name) {
		this.name = name;
		setDirty(true);
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String toString() {
		return getCloudId() + ":" + getName();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isLoggedUser() {
		return isLoggedUser;
	}

	public void setLoggedUser(boolean isLoggedUser) {
		this.isLoggedUser = isLoggedUser;
	}
	
	

}
