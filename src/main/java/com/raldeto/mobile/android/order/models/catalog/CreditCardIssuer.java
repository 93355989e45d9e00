/*
 * An immutable holder of one payment type string, fixed by the constructor and only read
 * afterwards.
 */
package com.raldeto.mobile.android.order.models.catalog;

/**
 * A card issuer the catalog accepts, keyed by its payment type like {@link WireTransferInfo}.
 */
public final class CreditCardIssuer {
	final String paymentType;

	public CreditCardIssuer(final String paymentType) {
		this.paymentType = paymentType;
	}

	public final String getPaymentType() {
		return paymentType;
	}
}
