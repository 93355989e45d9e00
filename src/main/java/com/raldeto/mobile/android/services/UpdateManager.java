package com.raldeto.mobile.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raldeto.mobile.android.application.HlApplication;

import org.springframework.util.Assert;

/**
 * Manager that runs services in the background on a schedule or triggered by
 * broadcast events.
 * 
 */
public abstract class UpdateManager extends BroadcastReceiver {
	public static final String SYNC_ACTION = "com.raldeto.mobile.${appName}.SYNC_UPDATE";

	public static final String TAG = UpdateManager.class.getName();
	protected RestServiceRequestManager requestManager;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		Assert.notNull(aContext, "No context found");
		// The application context must be an HlApplication, because setup() receives it cast to
		// that type.
		Assert.isAssignable(HlApplication.class, aContext.getApplicationContext().getClass(), "Incompatible context, cant update");

		Log.d(TAG, "Sync triggered by " + aIntent.getAction());

		// When offline the broadcast is dropped silently; neither setup() nor update() runs.
		if (isOnline(aContext)) {
			final HlApplication mobileContext = (HlApplication) aContext.getApplicationContext();
			setup(mobileContext);
			update();
		}
	}

	/**
	 * Check if the device is online. Weak implementation, leaves much to be
	 * desired
	 * 
	 * @return Online or not
	 */
	protected boolean isOnline(Context aContext) {
		boolean online = false;
		ConnectivityManager conManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Online if either the mobile or the wifi network is connected
		if ((mobileNetinfo != null && mobileNetinfo.isConnected()) || (wifiNetinfo != null && wifiNetinfo.isConnected())) {
			online = true;
		}

		return online;
	}

	/**
	 * Make the magic happen. Called from {@link #onReceive(Context, Intent)}
	 * only if there is a working internet connection
	 */
	public abstract void update();

	/**
	 * Called just before update() on every online broadcast, so it must be safe to run more than
	 * once.
	 */
	protected abstract void setup(HlApplication aMobileContext);
}
