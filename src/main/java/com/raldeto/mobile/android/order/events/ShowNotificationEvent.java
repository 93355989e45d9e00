/*
 * Application event that pairs a SystemNotification with an AuthResponse so a receiver gets both
 * together. Both can be replaced after construction through setters.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.notification.SystemNotification;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;

public class ShowNotificationEvent implements ApplicationEvent {
	SystemNotification notification;
	/**
	 * Private, unlike the package-visible notification field, so it is reached only through its
	 * getter and setter.
	 */
	private AuthResponse authResponse;

	public ShowNotificationEvent(SystemNotification notification, AuthResponse authResponse) {
		this.notification = notification;
        this.authResponse = authResponse;
	}

	public SystemNotification getNotification() {
		return notification;
	}

	public void setNotification(SystemNotification notification) {
		this.notification = notification;
	}

    public AuthResponse getAuthResponse() {
        return authResponse;
    }

    public void setAuthResponse(AuthResponse authResponse) {
        this.authResponse = authResponse;
    }
}
