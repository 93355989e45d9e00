/*
 * Declares an empty notification error type with no fields or methods.
 */
package com.raldeto.mobile.android.order.models.notification;

public class Error {
}
