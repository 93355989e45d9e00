/*
 * Handles the reply to an order summary fetch. On success it gives every order in the payload's
 * pending, open, failed and completed lists the matching status string and saves it through the
 * OrderManager held by the base class, then posts a success event carrying the whole payload. On
 * failure it logs the error code and message and posts a failed event. Subscribers only hear of
 * success after every save call has returned.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.events.OrderSummaryFetchRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSummaryFetchRequestSuccessEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderSummaryFetchResponse;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

//
// Listener class for OrderSummaryFetch API Requests.
//
public class OrderSummaryFetchRequestListener
        extends AbstractManagerRestServiceRequestListener<OrderManager, OrderSummaryFetchResponse> {

    private static final String TAG = OrderSummaryFetchRequestListener.class.getName();
    private Context context;

    /**
     * Passes both arguments to the base class, which supplies getManager() and getEventBus(); the
     * context is also kept in this class's own field.
     */
    public OrderSummaryFetchRequestListener(Context context,OrderManager orderManager){
        super(context,orderManager);
        this.context=context;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {

        Log.e(OrderSummaryFetchRequestListener.class.getName(), "Order Summary Fetch Request failed:" + errorResponse.getCode() + ":" +
                errorResponse.getMessage());
        getEventBus().post(new OrderSummaryFetchRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderSummaryFetchResponse response) {
        // Set status for Orders and update the data base entry
        Log.e(OrderSummaryFetchRequestListener.class.getName(), "Order Summary Fetch successful...");

        // Any of the four lists may be absent from the payload, and a null list is skipped. An
        // order's status is overwritten with the name of the list it arrived in before it is
        // saved, so an order in the open list is stored as OPEN whatever status it came with.
        if(response.getPayload().getPending()!=null){
            for(Order order:response.getPayload().getPending()){
                order.setStatus(Order.OrderStatus.PENDING.toString());
                getManager().save(order);
            }
        }

        if(response.getPayload().getOpen()!=null){
            for(Order order:response.getPayload().getOpen()){
                order.setStatus(Order.OrderStatus.OPEN.toString());
                getManager().save(order);
            }
        }

        if(response.getPayload().getFailed()!=null){
            for(Order order:response.getPayload().getFailed()){
                order.setStatus(Order.OrderStatus.FAILED.toString());
                getManager().save(order);
            }
        }

        if(response.getPayload().getCompleted()!=null){
            for(Order order:response.getPayload().getCompleted()){
                order.setStatus(Order.OrderStatus.COMPLETED.toString());
                getManager().save(order);
            }
        }

        getEventBus().post(new OrderSummaryFetchRequestSuccessEvent(response.getPayload()));
    }
}
