/*
 * One province of the address map, holding its cities and the same hasShipping and hasStore flags
 * as City; cities starts as an empty list, and a flag missing from the data reads false.
 */
package com.raldeto.mobile.android.order.models.JsonAddress;

import java.util.ArrayList;
import java.util.List;

public class Province {
    String name;
    List<City> cities = new ArrayList<City>();
    boolean hasShipping;
    boolean hasStore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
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
