/*
 * Plain bean of delivery preferences: an id, flags for invoice packing and email confirmation, a
 * delivery time, a phone number, an address and free-text instructions. It has no persistence or
 * JSON annotations, and every setter simply assigns its argument.
 */
package com.raldeto.mobile.android.order.models.order;

import com.raldeto.mobile.android.order.models.Address;

public class ShippingDetails {
	/**
	 * The fields are package-private, so code in this package can read or write them directly
	 * without using the setters.
	 */
	String id;
	/**
	 * Both flags default to false and the address defaults to null until a setter is called.
	 */
	boolean packInvoice = false;
	boolean emailConfirmation = false;
	String deliveryTime;
	String shippingPhone;
	Address shippingAddress = null;
	String shippingInstructions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public final boolean getPackInvoice() {
		return packInvoice;
	}

	public final void setPackInvoice(final boolean packinvoice) {
		this.packInvoice = packinvoice;
	}

	public final boolean getEmailConfirmation() {
		return emailConfirmation;
	}

	public final void setEmailConfirmation(
			final boolean emailconfirmation) {
		this.emailConfirmation = emailconfirmation;
	}

	public final String getDeliveryTime() {
		return deliveryTime;
	}

	public final void setDeliveryTime(final String deliverytime) {
		this.deliveryTime = deliverytime;
	}

	public final String getShippingPhone() {
		return shippingPhone;
	}

	public final void setShippingPhone(final String shippingphone) {
		this.shippingPhone = shippingphone;
	}

	public final Address getShippingAddress() {
		return shippingAddress;
	}

	public final void setShippingAddress(
			final Address shippingaddress) {
		this.shippingAddress = shippingaddress;
	}

	public final String getShippingInstructions() {
		return shippingInstructions;
	}

	public final void setShippingInstructions(
			final String shippinginstructions) {
		this.shippingInstructions = shippinginstructions;
	}
}
