/*
 * Holds a payment type fixed at construction, plus a display title and instructions that setters
 * can change later; the fields have package access, so classes in the same package can also set
 * them directly.
 */
package com.raldeto.mobile.android.order.models.catalog;

public final class WireTransferInfo {
	String title;
	String instructions;
	final String paymentType;
	
	public WireTransferInfo(final String paymentType, final String title, final String instructions) {
		this.paymentType = paymentType;
		this.title = title;
		this.instructions = instructions;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getInstructions() {
		return instructions;
	}

	public final void setInstructions(final String instructions) {
		this.instructions = instructions;
	}

	public final String getPaymentType() {
		return paymentType;
	}

}
