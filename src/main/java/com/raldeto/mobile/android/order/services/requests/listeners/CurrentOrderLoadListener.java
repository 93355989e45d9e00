/*
 * Saves the current order returned by the server and reports the load result on the event bus
 * supplied at construction. A returned order whose id is a null GUID is given a fresh id. It is
 * then marked active and not dirty and handed to saveCurrentIfNewer. Failures are logged and
 * posted along with their error response.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.CurrentOrderRequestFailedEvent;
import com.raldeto.mobile.android.order.events.CurrentOrderRequestSuccessEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.CurrentOrderResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.android.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class CurrentOrderLoadListener extends RestServiceRequestListener<CurrentOrderResponse> {

    private final OrderManager orderManager;
    private EventBus eventBus;

    private static final String TAG = CurrentOrderLoadListener.class.getName();

    public CurrentOrderLoadListener(EventBus eventBus, OrderManager orderManager)
    {
        this.orderManager = orderManager;
        this.eventBus = eventBus;
    }

    @Override
    public void onRequestSuccess(CurrentOrderResponse nearShoreCartRetrieveResponse) {
        // persist the cart and notify only that it was loaded
        Order order = nearShoreCartRetrieveResponse.getPayload();
        // A null payload (no cart on the server) leaves the local order as it is, and the success
        // event is still posted.
        if (order !=null) {
            // An order whose id is a null GUID gets a random UUID string as its id before it is
            // saved.
            if (StringUtil.isNullGuid(order.getOrderId())) {
                order.setOrderId(UUID.randomUUID().toString());
            }
            // The order is marked active and not dirty because it was just taken from the server,
            // and only then handed to the manager.
            order.setActive(true);
            order.setDirty(false);
            orderManager.saveCurrentIfNewer(order);
        }
        eventBus.post(new CurrentOrderRequestSuccessEvent());
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(TAG, "Unable to sync DO Cart" + errorResponse.getMessage());

        eventBus.post(new CurrentOrderRequestFailedEvent(errorResponse));
    }
}
