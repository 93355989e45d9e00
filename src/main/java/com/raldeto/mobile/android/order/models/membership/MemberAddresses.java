/*
 * Groups a member's billing, fiscal and mailing addresses and can hand them out together as one
 * list.
 */
package com.raldeto.mobile.android.order.models.membership;

import com.raldeto.mobile.android.order.models.Address;

import java.util.ArrayList;
import java.util.List;

public class MemberAddresses {

	private ArrayList<Address> addresses;
	private Address billingAddress;
	private Address fiscalAddress;
	private Address mailingAddress;

	public Address getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(Address billingAddress) {
		this.billingAddress = billingAddress;
	}

	public Address getMailingAddress() {
		return mailingAddress;
	}

	public void setMailingAddress(Address mailingAddress) {
		this.mailingAddress = mailingAddress;
	}

	public Address getFiscalAddress() {
		return fiscalAddress;
	}

	public void setFiscalAddress(Address fiscalAddress) {
		this.fiscalAddress = fiscalAddress;
	}

	/**
	 * Builds the list once, in billing, mailing, fiscal order, and then returns that same list;
	 * addresses set after the first call are not reflected, and an unset address appears as a null
	 * entry.
	 */
	public List<Address> getAddressesList() {
		if (this.addresses == null) {
			this.addresses = new ArrayList<Address>();
			this.addresses.add(getBillingAddress());
			this.addresses.add(getMailingAddress());
			this.addresses.add(getFiscalAddress());
		}

		return addresses;
	}
}
