/*
 * Request event for favorite-store operations, with the Action choosing between fetching, saving
 * or removing. The widest constructor also carries lists of stores to add and remove for an
 * HlUser, while narrower ones set fewer fields. storeLocation and customer are taken by no
 * constructor and come only from their setters, so handlers see null unless those were called.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.List;

public class FavoriteStoresRequestEvent {


    Action action;
    StoreLocation storeLocation;
    Customer customer;
    HlUser hlUser;
    List<StoreLocation> addStoreLocations;
    List<StoreLocation> removeStoreLocations;

    /**
     * Both lists are stored as given with no copy or null check; either may be null or empty.
     */
    public FavoriteStoresRequestEvent(Action action, HlUser hlUser, List<StoreLocation> addStoreLocations, List<StoreLocation> removeStoreLocations) {
        this.action = action;
        this.hlUser = hlUser;
        this.addStoreLocations = addStoreLocations;
        this.removeStoreLocations = removeStoreLocations;
    }

    /**
     * Leaves both store lists null, so their getters return null for events built this way.
     */
    public FavoriteStoresRequestEvent(Action action, HlUser hlUser) {
        this.action = action;
        this.hlUser = hlUser;
    }

    /**
     * Only the action is set; every other field stays null until a setter runs.
     */
    public FavoriteStoresRequestEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public StoreLocation getStoreLocation() {
        return storeLocation;
    }

    public void setStoreLocation(StoreLocation storeLocation) {
        this.storeLocation = storeLocation;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public HlUser getHlUser() {
        return hlUser;
    }

    public void setHlUser(HlUser hlUser) {
        this.hlUser = hlUser;
    }

    public List<StoreLocation> getAddStoreLocations() {
        return addStoreLocations;
    }

    public void setAddStoreLocations(List<StoreLocation> addStoreLocations) {
        this.addStoreLocations = addStoreLocations;
    }

    public List<StoreLocation> getRemoveStoreLocations() {
        return removeStoreLocations;
    }

    public void setRemoveStoreLocations(List<StoreLocation> removeStoreLocations) {
        this.removeStoreLocations = removeStoreLocations;
    }

    public enum Action {GET_FAVORITE_STORES, SAVE_STORE, REMOVE_STORE}
}
