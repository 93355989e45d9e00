/*
 * Handles the reply to an order-save request. On success it looks up the local order by the cloud
 * id in the payload, clears its dirty flag, copies the server's last-updated date onto it, and
 * saves it again through the order manager. It then posts a success event carrying the full
 * response. On failure it logs the error and posts an error-display event rather than a
 * save-specific failure event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.OrderSaveRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ShowErrorRequestActivityEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderSaveResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class OrderSaveRequestListener extends RestServiceRequestListener<OrderSaveResponse> {

    private static final String TAG = OrderSaveRequestListener.class.getName();
    private OrderManager manager;

    public OrderSaveRequestListener(OrderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.d(OrderSaveRequestListener.class.getName(), "SaveOrder Request failed:" + errorResponse.getCode() + ":" +
                errorResponse.getMessage());
        // Failures are routed to the generic error-display event, so no save-specific failure
        // event exists for subscribers.
        getEventBus().post(new ShowErrorRequestActivityEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderSaveResponse orderSaveResponse) {
        Log.d(OrderSaveRequestListener.class.getName(), "Save Order successful...");
        if (orderSaveResponse.getPayload() != null) {
            // If the payload is null, or no local order has that cloud id, nothing changes
            // locally, but the success event is still posted.
            Order order = manager.get(orderSaveResponse.getPayload().getCloudId());
            if (order != null) {
                // Clearing the dirty flag marks the local copy as in step with the server, and the
                // server's timestamp replaces the local one.
                order.setDirty(false);
                order.setLastUpdatedDate(orderSaveResponse.getPayload().getLastUpdatedDate());
                manager.save(order);
            }
        }
        getEventBus().post(new OrderSaveRequestSuccessEvent(orderSaveResponse));
    }
}
