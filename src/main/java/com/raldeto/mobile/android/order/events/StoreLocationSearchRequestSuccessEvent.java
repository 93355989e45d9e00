/*
 * Reports a successful store location search with the locations found; the list is kept as passed,
 * and StoreLocationSearchRequestFailedEvent carries the error instead when the search fails.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.List;

public class StoreLocationSearchRequestSuccessEvent implements ApplicationEvent {
    private final List<StoreLocation> storeLocations;

    public StoreLocationSearchRequestSuccessEvent(List<StoreLocation> storeLocations) {
        this.storeLocations = storeLocations;
    }

    public List<StoreLocation> getStoreLocations() {
        return storeLocations;
    }
}
