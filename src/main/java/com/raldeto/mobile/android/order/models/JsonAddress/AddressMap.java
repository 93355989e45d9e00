/*
 * Holds the province tree read from the address map resource. provinces starts as an empty list,
 * so it is empty rather than null when the key is absent.
 */
package com.raldeto.mobile.android.order.models.JsonAddress;

import com.raldeto.mobile.hlresource.models.GenericResourceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the AddressMap resource (china_map.json): provinces, their cities and districts.
 */
public class AddressMap implements GenericResourceModel {
    List<Province> provinces = new ArrayList<Province>();

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }
}
