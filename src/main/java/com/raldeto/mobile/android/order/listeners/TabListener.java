/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.raldeto.mobile.android.order.listeners;

public class TabListener {

}
