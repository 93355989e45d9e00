package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;

import java.util.List;

/**
 * Interface responsible for getting shipping methods information
 */
public interface HLShippingMethodManager {

    /**
     * Get Shipping Methods for a location from local app.
     *
     * @param districtCounty District or county of location
     * @return List of Shipping Methods
     */
    List<ShippingMethod> getLocalShippingMethodsForAddress(String provinceState, String city, String districtCounty);

    /**
     * Get Shipping Methods for a location from api call.
     *
     * @param districtCounty District or county of location
     * @return List of Shipping Methods
     */
    List<ShippingMethod> getApiShippingMethodsForAddress(String provinceState, String city, String districtCounty);
}
