package com.raldeto.mobile.android.order.models.order;

/**
 * The payment screens' name for {@link com.raldeto.mobile.android.order.models.CreditCard}; it
 * adds nothing.
 */
public class CreditCard extends com.raldeto.mobile.android.order.models.CreditCard {
}
