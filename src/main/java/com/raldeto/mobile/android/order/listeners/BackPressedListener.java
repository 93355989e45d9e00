package com.raldeto.mobile.android.order.listeners;

/**
 * Lets a screen consume the back press before the default handling.
 */
public interface BackPressedListener {
	/**
	 * Indicates if the event was handled.
	 * @return true if the event was handled
	 */
	public boolean onBackPressed();
}
