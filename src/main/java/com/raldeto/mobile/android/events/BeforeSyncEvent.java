package com.raldeto.mobile.android.events;

/**
 * Event signaling the framework is starting to synchronize with a remote source
 * of data.
 * <br>
 * One example of when this would be triggered would be when a synchronization
 * operation with a Web Service as data source is triggered.
 * 
 */
public class BeforeSyncEvent implements ApplicationEvent {
}
