/*
 * Turns the result of an order tracking request into events on the default EventBus. A successful
 * reply is written through the OrderTrackingManager singleton and reported as success only when a
 * payload exists and the save returns true. Any other outcome, including a request failure, posts
 * a failed event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.OrderTrackingFailedEvent;
import com.raldeto.mobile.android.order.events.OrderTrackingSuccessEvent;
import com.raldeto.mobile.android.order.managers.OrderTrackingManager;
import com.raldeto.mobile.android.order.models.tracking.OrderTracking;
import com.raldeto.mobile.android.order.services.responses.OrderTrackingResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import de.greenrobot.event.EventBus;

//
// Listener class for OrderTracking API Requests.
//
public class OrderTrackingRequestListener extends RestServiceRequestListener<OrderTrackingResponse> {

    private OrderTrackingManager orderTrackingManager;
    private HlMainApplication app;

    public OrderTrackingRequestListener(HlMainApplication app) {
        this.app = app;
        orderTrackingManager = OrderTrackingManager.getInstance(app);
    }


    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        EventBus.getDefault().post(new OrderTrackingFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderTrackingResponse orderTrackingResponse) {
        //save to the db.
        OrderTracking ot = orderTrackingResponse.getPayload();
        // Short-circuiting keeps save from being called with a null payload; a false return from
        // save is handled the same way as a missing payload.
        boolean canSave = (ot != null) && orderTrackingManager.save(ot);
        if (canSave) {
            EventBus.getDefault().post(new OrderTrackingSuccessEvent(ot));
        } else {
            // This path has no ErrorResponse, so the failed event carries null, and subscribers
            // must allow for that.
            EventBus.getDefault().post(new OrderTrackingFailedEvent(null));
        }

    }
}
