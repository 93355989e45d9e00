package com.raldeto.mobile.android.order.events;

/**
 * Sign out event
 */
public class SignOutEvent {
}
