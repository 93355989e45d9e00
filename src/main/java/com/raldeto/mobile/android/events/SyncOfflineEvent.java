package com.raldeto.mobile.android.events;

/**
 * Event signaling the framework has attempted to perform a sync operation but
 * there is no internet connection to the web service
 * <p/>
 * One example of when this would be triggered would be when a synchronization
 * operation with a Web Service would happen, but there is no way to reach it.
 * 
 */
public class SyncOfflineEvent implements ApplicationEvent {
}
