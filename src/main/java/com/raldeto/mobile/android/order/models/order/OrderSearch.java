/*
 * Declares OrderSearch, an empty class with no fields or methods.
 */
package com.raldeto.mobile.android.order.models.order;

public class OrderSearch {
}
