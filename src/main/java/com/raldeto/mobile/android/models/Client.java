package com.raldeto.mobile.android.models;

/**
 * The client application a request manager serves.
 */
public class Client {
}
