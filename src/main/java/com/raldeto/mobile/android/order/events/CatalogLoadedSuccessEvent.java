/*
 * Data-free marker ApplicationEvent; receivers react to its type alone.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class CatalogLoadedSuccessEvent implements ApplicationEvent {

}
