/*
 * Lets shared code read a model's server id without knowing its class.
 */
package com.raldeto.mobile.android.order.models;

/**
 * An object identified by the id the server (cloud) gives it.
 */
public interface CloudObject {

    String getCloudId();
}
