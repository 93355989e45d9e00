package com.raldeto.mobile.android.events;

/**
 * Base / Marker interface for bus Application events (for EventBus).
 * <p/>
 * It helps clarify differences between data events and UI events.
 * 
 */
public interface ApplicationEvent {
}
