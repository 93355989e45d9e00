/*
 * Reply carrying a list of StoreLocation with the FavoriteStoresRequestEvent Action that produced
 * it; the list is read and written through getCustomerList and setCustomerList.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.List;

public class FavoriteStoresResponseEvent {

    List<StoreLocation> storeList;
    FavoriteStoresRequestEvent.Action action;

    /**
     * Leaves both the list and the action null until the setters run.
     */
    public FavoriteStoresResponseEvent() {
    }

    public FavoriteStoresResponseEvent(FavoriteStoresRequestEvent.Action action, List<StoreLocation> storeList) {
        this.storeList = storeList;
        this.action = action;
    }

    public List<StoreLocation> getCustomerList() {
        return storeList;
    }

    public void setCustomerList(List<StoreLocation> storeList) {
        this.storeList = storeList;
    }

    public FavoriteStoresRequestEvent.Action getAction() {
        return action;
    }

    public void setAction(FavoriteStoresRequestEvent.Action action) {
        this.action = action;
    }

}
