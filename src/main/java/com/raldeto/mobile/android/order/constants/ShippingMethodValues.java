/*
 * Builds a table of the shipping methods available for the current order's shipping address,
 * looking them up by state, county and city through the address manager. Entries are keyed by
 * method code while their label is the method title, so getByLabel and getLabelsList work with
 * codes.
 */
package com.raldeto.mobile.android.order.constants;

import android.content.Context;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.order.models.order.Order;

import java.util.List;
import java.util.Map;

public class ShippingMethodValues extends LabeledValues<String> {

	private static ShippingMethodValues instance;
    String cityName;
    String districtName;
    String provinceName;

	/**
	 * Unlike the other tables, nothing is cached: each call builds a new instance, so the result
	 * follows the address at call time.
	 */
	public static final ShippingMethodValues getLabeledValues (Context c) {
        instance = new ShippingMethodValues(c);
		return instance;
	}
	
	private ShippingMethodValues (Context c) {
		super(c);
	}

	@Override
	public Map<String, LabeledValue<String>> initializeLabeledValues() {
        // The application context must be HlMainApplication, and the current order and its
        // shipping must be non-null.
        OrderManager orderManager = ((HlMainApplication) context.getApplicationContext()).getOrderManager();
        Order order = orderManager.get();
        Address address = order.getShipping().getAddress();
        AddressManager addressManager = ((HlMainApplication)context.getApplicationContext()).getAddressManagerInstance();

        // If any of the three address parts is missing, the table stays empty.
        if(address != null && address.getState() != null && address.getCounty() != null && address.getCity() != null) {
            List<ShippingMethod> shippingMethods = addressManager.getShippingMethodByDistrict(address.getState(), address.getCounty(), address.getCity());
            // nothing found: retry with city and county swapped
            if (shippingMethods != null && shippingMethods.size() == 0) {
                shippingMethods = addressManager.getShippingMethodByDistrict(address.getState(), address.getCity(), address.getCounty());
            }
            // A null result also leaves the table empty; methods sharing a code keep only the last
            // one.
            if (shippingMethods != null) {
                for(ShippingMethod sm : shippingMethods) {
                    labeledValues.put(sm.getCode(), new LabeledValue<String>(sm.getTitle(), sm.getCode()));
                }
            }
        }

		return labeledValues;
	}
	
}
