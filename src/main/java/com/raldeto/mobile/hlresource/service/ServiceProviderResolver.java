/*
 * Chooses the download implementation for the device. The DownloadManager-backed provider is used
 * when the system downloads package exists, is not disabled and the platform is not API 17;
 * otherwise the HttpURLConnection-based provider is used. Each call builds a new provider with its
 * own FileManager.
 */
package com.raldeto.mobile.hlresource.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.raldeto.mobile.hlresource.managers.FileManager;

public class ServiceProviderResolver {

	private static String TAG = ServiceProviderResolver.class.getName();

	@SuppressLint("NewApi")
	public static ServiceProvider resolveProvider(Context context) {

		ServiceProvider sp = null;

		int state;
		try {
			state = context.getPackageManager()
					.getApplicationEnabledSetting("com.android.providers.downloads");
		} catch (IllegalArgumentException noDownloadsProvider) {
			state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		}

		Log.d(TAG, "Resolving Service Provider for downloads");

		if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
				&& Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Log.d(TAG, "Resolving DownloadManager");
			sp = new ManagedServiceProvider(context, new FileManager(context));
		} else {
			Log.d(TAG,
					"Download manager not available,resolving unmanaged downloader");
			sp = new SimpleServiceProvider(context, new FileManager(context));
		}

		return sp;
	}

}
