/*
 * Declares storage and lookup of `StoreLocation` records by id or warehouse, bulk and single
 * writes, a search by `Address`, and marking stores as `Favourite` entries.
 */
package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.Favourite;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.List;

public interface StoreLocationManager {

    List<StoreLocation> getStoreLocations();
    StoreLocation getStoreLocation(String id);
    StoreLocation getStoreLocationByWarehouse(String warehouseId);
    void saveStoreLocations(List<StoreLocation> storeLocations);
    void save(StoreLocation storeLocation);
    void remove(StoreLocation storeLocation);
    void update(StoreLocation storeLocation, boolean updateAll);
    void findStoreLocationsByAddress(Address address);

    List<StoreLocation> getFavouriteStoreLocations();
    Favourite getFavouriteByStore(StoreLocation store);
    void addFavourite(StoreLocation store);
    void removeFavourite(StoreLocation store);
}
