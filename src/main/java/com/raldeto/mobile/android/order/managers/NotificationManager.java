package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.notification.SystemNotification;

import java.util.List;

/**
 * Maintains a list of notifications that need to be displayed to the user.
 * 
 *
 */
public interface NotificationManager {

	/**
	 * Sets the notifications list to be managed.
	 * 
	 * @param notifications
	 */
	void setNotifications(List<SystemNotification> notifications);
	
	/**
	 * Marks the current notification as processed and moves on to the next one.
	 */
	void remove();
	
	/**
	 * Returns the next notification that has not been processed yet, or null if there is none.
	 * @return <code>SystemNotification</code>
	 */
	SystemNotification getNextNotification();
}
