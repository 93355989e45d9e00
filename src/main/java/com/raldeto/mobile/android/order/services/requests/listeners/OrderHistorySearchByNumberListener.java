/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

public class OrderHistorySearchByNumberListener {

}
