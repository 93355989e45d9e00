/*
 * One city of the address map, with its districts and two flags; districts starts empty. Jackson
 * derives the JSON names hasShipping and hasStore from the isHas getters and setHas setters, and a
 * missing flag reads false.
 */
package com.raldeto.mobile.android.order.models.JsonAddress;

import java.util.ArrayList;
import java.util.List;

public class City {
    String name;
    List<District> districts = new ArrayList<District>();
    boolean hasShipping;
    boolean hasStore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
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
