package com.raldeto.mobile.android.events;

/**
 * Event signaling the framework has finished synchronizing with a remote source
 * of data.
 * <p/>
 * One example of when this would be triggered would be when a synchronization
 * operation with a Web Service as data source has finished.
 * 
 */
public class AfterSyncEvent implements ApplicationEvent {
}
