/*
 * Plain data holder for one district: its name, the shipping methods offered there, and flags
 * saying whether shipping and a store are available.
 */
package com.raldeto.mobile.android.order.models.JsonAddress;

import java.util.ArrayList;
import java.util.List;

public class District {
    String name;
    /**
     * The element type is the catalog package's ShippingMethod, not the same-named class beside
     * this one; the list starts empty, so the getter returns null only after
     * setShippingMethods(null).
     */
    List<com.raldeto.mobile.android.order.models.catalog.ShippingMethod> shippingMethods = new ArrayList<com.raldeto.mobile.android.order.models.catalog.ShippingMethod>();
    boolean hasShipping;
    boolean hasStore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<com.raldeto.mobile.android.order.models.catalog.ShippingMethod> getShippingMethods() {
        return shippingMethods;
    }

    public void setShippingMethods(List<com.raldeto.mobile.android.order.models.catalog.ShippingMethod> shippingMethods) {
        this.shippingMethods = shippingMethods;
    }


    public boolean isHasShipping() {
        return hasShipping;
    }

    public void setHasShipping(boolean hasShipping) {
        this.hasShipping = hasShipping;
    }

    public boolean isHasStore() {
        return hasStore;
    }

    public void setHasStore(boolean hasStore) {
        this.hasStore = hasStore;
    }
}
