package com.raldeto.mobile.android.order.managers;

import android.content.Context;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;

import java.util.List;

/**
 * Class responsible for providing data related to shipping methods
 */
public class HLShippingMethodManagerImpl implements HLShippingMethodManager {

    private static final String LOG_TAG = HLShippingMethodManagerImpl.class.getName();

    AddressManagerImpl addressManager;

    List<ShippingMethod> shippingMethodList;

    public HLShippingMethodManagerImpl(Context context) {
        HlMainApplication application = (HlMainApplication) context;
        // Needs the context to be the HlMainApplication instance, and the address manager must be
        // an AddressManagerImpl or the cast fails.
        addressManager = (AddressManagerImpl) application.getAddressManagerInstance();
    }


    /**
     * Get Shipping Methods for a location from local app.
     *
     * @param districtCounty New city/district/county name
     * @return List of Shipping Methods
     */
    @Override
    public List<ShippingMethod> getLocalShippingMethodsForAddress(String provinceState, String city, String districtCounty) {
        return addressManager.getShippingMethodByDistrict(provinceState, city, districtCounty);
    }

    /**
     * Get Shipping Methods for a location from api call.
     *
     * @param districtCounty District or county of location
     * @return always null
     */
    @Override
    public List<ShippingMethod> getApiShippingMethodsForAddress(String provinceState, String city, String districtCounty) {
        // Callers must handle null; no call is made.
        return null;
    }
}
