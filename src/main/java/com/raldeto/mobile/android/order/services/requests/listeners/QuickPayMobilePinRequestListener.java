/*
 * Handles the reply to a quick pay mobile PIN request. If an order is returned, it is given a
 * fresh identifier when its id is the null GUID, marked active and not dirty, and handed to
 * OrderManager.saveCurrentIfNewer. A success event carrying the validation errors and the order is
 * then posted. A failed request only posts a failed event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.events.QuickPayMobilePinRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayMobilePinRequestSuccessEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.QuickPayMobilePinResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.android.util.StringUtil;

import java.util.UUID;

public class QuickPayMobilePinRequestListener extends RestServiceRequestListener<QuickPayMobilePinResponse> {

    private static final String TAG = QuickPayMobilePinRequestListener.class.getName();
    String fragmentTag;
    private OrderManager orderManager;

    public QuickPayMobilePinRequestListener(OrderManager orderManager,String fragmentTag) {
        this.orderManager=orderManager;
        this.fragmentTag=fragmentTag;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new QuickPayMobilePinRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(QuickPayMobilePinResponse quickPayMobilePinResponse) {
        Order order=quickPayMobilePinResponse.getPayload();

        // A null payload skips the save but still reaches the success event, which then carries a
        // null order alongside the validation errors.
        if(order!=null){
            // If the orderId is null guid, assign it a new identifier for mapping and storage purposes
            if (StringUtil.isNullGuid(order.getOrderId())) {
                order.setOrderId(UUID.randomUUID().toString());
            }

            // The flags are set before saveCurrentIfNewer, so whatever copy the manager keeps
            // already has them.
            order.setActive(true);
            order.setDirty(false);
            orderManager.saveCurrentIfNewer(order);

        }
        getEventBus().post(new QuickPayMobilePinRequestSuccessEvent(quickPayMobilePinResponse.getValidationErrors(),order));
    }
}
