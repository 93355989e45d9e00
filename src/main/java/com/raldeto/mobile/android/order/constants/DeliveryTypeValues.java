/*
 * Keeps one lazily built table that pairs three localized string resources with
 * Shipping.DeliveryType constants; lookups and label lists come from LabeledValues.
 */
package com.raldeto.mobile.android.order.constants;

import android.content.Context;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Shipping.DeliveryType;

import java.util.Map;

public class DeliveryTypeValues extends LabeledValues<DeliveryType> {

    private static DeliveryTypeValues instance;

    /**
     * Labels are resolved once, with the Context of the first call, and reused for every later
     * call.
     */
    public static final DeliveryTypeValues getLabeledValues(Context c) {
        if (instance == null) {
            instance = new DeliveryTypeValues(c);
        }
        return instance;
    }

    protected DeliveryTypeValues(Context c) {
        super(c);
    }

    @Override
    public Map<String, LabeledValue<DeliveryType>> initializeLabeledValues() {
        String shipping = context.getString(R.string.B05_Shipping);
        String pickupStore = context.getString(R.string.B05_PickupFromStore);
        String pickupLocation = context.getString(R.string.B05_PickupFromLocation);

        // Put order, not fetch order, sets the getLabelsList order: shipping, pickup from
        // location, pickup from store. Pickup-from-location maps to PICKUP and pickup-from-store
        // maps to PICKUPFROMCOURIER.
        labeledValues.put(shipping, new LabeledValue<DeliveryType>(shipping, DeliveryType.SHIPPING));
        labeledValues.put(pickupLocation, new LabeledValue<DeliveryType>(pickupLocation, DeliveryType.PICKUP));
        labeledValues.put(pickupStore, new LabeledValue<DeliveryType>(pickupStore, DeliveryType.PICKUPFROMCOURIER));

        return labeledValues;
    }
}
