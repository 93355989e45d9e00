package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.notification.SystemNotification;

import java.util.List;

/**
 * Maintains a list of notifications that need to be displayed to the user.
 * 
 */
public class NotificationManagerImpl implements NotificationManager {

	/**
	 * Lazy singleton without synchronization, so concurrent first calls could create two
	 * instances.
	 */
	private static NotificationManagerImpl instance = null;
	
	private NotificationManagerImpl() {
		
	}
	
	public static NotificationManagerImpl getInstance() {
		if (instance == null) {
			instance = new NotificationManagerImpl();
		}
		
		return instance;
	}
	
	private List<SystemNotification> notifications;
	
	/**
	 * Entries before this index are treated as processed. The index is reset when a new list
	 * is set.
	 */
	private int processToIndex = 0;
	
	/**
	 * Sets the notifications list to be managed.
	 * 
	 * @param notifications
	 */
	public void setNotifications(List<SystemNotification> notifications) {
		// Keeps the caller's list, not a copy, and starts processing from its first entry.
		this.notifications = notifications;
		processToIndex = 0;
	}
	
	/**
	 * Marks the current notification as processed and moves on to the next one.
	 */
	public void remove() {
		// Throws if no list has been set or every entry is already processed. It marks the entry
		// at the index even if getNextNotification was not called first.
		notifications.get(processToIndex).setProcessed(true);
		processToIndex++;
	}
	
	/**
	 * Returns the next notification that has not been processed yet, or null if there is none.
	 * @return <code>SystemNotification</code>
	 */
	public SystemNotification getNextNotification() {
		SystemNotification targetNotification = null;
		
		//If the notifications list has not been initialized or the notifications
		//from the list have been already processed
		if (notifications == null || notifications.size() <= processToIndex) {
			return null;
		}
		
		//Get the first notification that has not been processed yet
		//from the index to start processing from
		while (targetNotification == null && (processToIndex < notifications.size())) {
			if (!notifications.get(processToIndex).getProcessed()) {
				//Found the notification that has to be displayed
				targetNotification = notifications.get(processToIndex);
			} else {
				processToIndex++;
			}
		}
		
		return targetNotification;		
	}
}
