/*
 * Holds a system notification read from JSON: a title, an alert style, a message and a list of
 * actions, with unknown keys ignored. Besides the JSON fields it keeps a processed flag that
 * starts false and changes only through setProcessed.
 */
package com.raldeto.mobile.android.order.models.notification;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemNotification {

	@JsonProperty("title") private String title;
	@JsonProperty("alertStyle") private String alertStyle;
	@JsonProperty("message") private String message;
	/**
	 * Stays null when the key is absent, since no default list is created.
	 */
	@JsonProperty("actions") private ArrayList<SystemNotificationAction> actions;
	
	@JsonIgnore private boolean isProcessed;	

	/**
	 * The no-arg constructor lets Jackson create the object before it fills the annotated fields.
	 */
	public SystemNotification() { }

	/**
	 * Stores the given actions list itself, not a copy.
	 */
	public SystemNotification(String title, String alertStyle, String message, ArrayList<SystemNotificationAction> actions) {
		this.title = title;
		this.alertStyle = alertStyle;
		this.message = message;
		this.actions = actions;
	}

	public String getTitle() {
		return title;
	}

	public String getAlertStyle() {
		return alertStyle;
	}

	public String getMessage() {
		return message;
	}

	public boolean getProcessed() {
		return isProcessed;
	}

	public ArrayList<SystemNotificationAction> getActions() {
		return actions;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAlertStyle(String alertStyle) {
		this.alertStyle = alertStyle;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}

	public void setActions(ArrayList<SystemNotificationAction> actions) {
		this.actions = actions;
	}
}
