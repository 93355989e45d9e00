/*
 * Holds one lazily created process-wide instance and builds a plain-text summary of the device
 * maker and model, OS release, display build and default language. The instance must first be
 * created through the overload taking the application, because the no-argument accessor only
 * returns an existing one.
 */
package com.raldeto.mobile.android.data.helpers;

import android.os.Build;

import com.raldeto.mobile.android.application.HlApplication;

import java.util.Locale;

public class DeviceHelper {
	private static DeviceHelper instance;
	private HlApplication context;

	/**
	 * Only the first call's context is kept, and later arguments are ignored.
	 */
	public static DeviceHelper getInstance(HlApplication context) {
		if (instance == null) {
			instance = new DeviceHelper(context);
		}
		return instance;
	}

	public static DeviceHelper getInstance() {
		// Throws when called before the context-taking overload has created the instance.
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}

	private DeviceHelper(HlApplication context) {
		this.context = context;
	}

	public String getInfoForFeedback() {
		String info = "";

		info += "Device: " + Build.MANUFACTURER + " - " + Build.MODEL + "\n";
		info += "OS: Android " + Build.VERSION.RELEASE + "\n";
		info += "Display: " + Build.DISPLAY + "\n";
		info += "Language: " + Locale.getDefault().getDisplayLanguage() + "\n";

		return info;

	}

}
