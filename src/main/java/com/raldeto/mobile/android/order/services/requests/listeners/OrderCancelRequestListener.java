/*
 * Relays the result of an order-cancel request onto the event bus. Failures are logged at debug
 * level with their code and message, then posted as a failed event that carries the error.
 * Successes are posted as a success event. No state is kept.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.OrderCancelRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestSuccessEvent;
import com.raldeto.mobile.android.order.services.responses.OrderCancelResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class OrderCancelRequestListener extends RestServiceRequestListener<OrderCancelResponse> {

    private static final String TAG = OrderCancelRequestListener.class.getName();

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.d(OrderCancelRequestListener.class.getName(), "Cancel Order Request failed:" + errorResponse.getCode() + ":" +
                errorResponse.getMessage());
        getEventBus().post(new OrderCancelRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderCancelResponse orderCancelResponse) {
        // Only the response payload is handed to the success event, not the response object around
        // it.
        getEventBus().post(new OrderCancelRequestSuccessEvent(orderCancelResponse.getPayload()));
    }
}
