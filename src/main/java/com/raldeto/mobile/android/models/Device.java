/*
 * Holds one device's metadata: identifiers, IP, locale, model and OS details, display, user agent
 * and a float latitude and longitude. Everything is filled through setters, and nothing here
 * validates or reads the values together.
 */
package com.raldeto.mobile.android.models;

/**
 * Device metadata sent with every request (see DeviceInformationResolver).
 */
public class Device {
	/**
	 * Every String field stays null until its setter runs, and no setter checks or normalises what
	 * it receives.
	 */
	private String id;
	private String ip;
	/**
	 * The locale is kept as a plain String, in whatever format the caller passes in.
	 */
	private String deviceLocale;
	private String model;
	private String os;
	private String osVersion;
	private String modelNumber;
	private String type;
	private String display;
	private String userAgent;
	/**
	 * Latitude and longitude are primitive floats, so they read 0 until set, and a position at 0,0
	 * looks the same as an unset one.
	 */
	private float latitude;
	private float longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDeviceLocale() {
		return deviceLocale;
	}

	public void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
}
