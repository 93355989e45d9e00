/*
 * Handles the reply to an order-submission request, sending the outcome either straight to a
 * fragment or onto the event bus. It looks up the fragment with the given tag in the current
 * activity. If that fragment exists but is not registered on the bus, errors are written into it
 * directly; otherwise failures are posted as an event. A successful submission with no validation
 * errors is stored as inactive with an upper-cased status, and for shipping orders its address
 * becomes the selected one. The success event is posted only when the fragment is found and
 * registered.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.services.responses.OrderSubmissionCreateResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.android.util.StringUtil;

public class OrderSubmissionCreateRequestListener extends RestServiceRequestListener<OrderSubmissionCreateResponse> {

    private static final String TAG = OrderSubmissionCreateRequestListener.class.getName();

    /**
     * Must be the HlMainApplication instance, because both callbacks cast it to that type.
     */
    private Context context;
    private String fragmentTag;

    public OrderSubmissionCreateRequestListener(Context context, String fragmentTag) {
        this.context = context;
        this.fragmentTag = fragmentTag;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(OrderSubmissionCreateRequestListener.class.getName(), "Order Submission Create Request failed:" + errorResponse.getCode() + ":" +
                errorResponse.getMessage());
        HlMainApplication hlMainApplication = (HlMainApplication) context;
        // The lookup goes through the current activity's support fragment manager, so the fragment
        // is found only if that activity holds it.
        HLSimpleFragment f = (HLSimpleFragment) hlMainApplication.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);


        // A fragment that is not registered on the bus cannot receive events, so the error is
        // stored on it directly. When there is no fragment, or a registered one, the failure event
        // is posted.
        if (f != null && !getEventBus().isRegistered(f)) {
            f.setErrorResponse(errorResponse);
        } else {
            getEventBus().post(new OrderSubmissionCreateRequestFailedEvent(errorResponse));

        }
    }

    @Override
    public void onRequestSuccess(OrderSubmissionCreateResponse response) {
        Log.e(OrderSubmissionCreateRequestListener.class.getName(), "Order Submission Create Request failed:");
        HlMainApplication hlMainApplication = (HlMainApplication) context;
        HLSimpleFragment f = (HLSimpleFragment) hlMainApplication.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // Validation errors go straight into an unregistered fragment. If that fragment is
        // unregistered but there are no errors, the order is still saved, yet no event is posted.
        if (f != null && !getEventBus().isRegistered(f) && response.getValidationErrors() != null
                && response.getValidationErrors().size() > 0) {
            f.setValidationErrors(response.getValidationErrors());
        } else {
            // When errors exist but the fragment is missing or registered, saving is skipped. A
            // registered fragment still receives the success event below.
            if (response.getValidationErrors() == null || response.getValidationErrors().size() <= 0) {
                OrderManager orderManager = hlMainApplication.getOrderManager();
                OrderSubmissionCreateResponse.OrderSubmissionResponsePayload order = response.getPayload();
                // The order is stored as inactive with its status upper-cased; for example,
                // "submitted" becomes "SUBMITTED".
                order.setActive(false);
                order.setStatus(order.getStatus().toUpperCase());
                orderManager.save(order);
                // Remember the shipping address of the submitted order as the selected one
                if (order != null && order.getShipping() != null
                        && (order.getShipping().getDeliveryType() != null && order.getShipping().getDeliveryType().equals(Shipping.DeliveryType.SHIPPING.toString())
                        && order.getShipping().getAddress() != null && !StringUtil.isNullGuid(order.getShipping().getAddress().getCloudId()))) {
                    // Only the address cloud id is stored. This happens only when the delivery
                    // type string equals SHIPPING and the id is not a null GUID; other delivery
                    // types leave the selection unchanged.
                    hlMainApplication.getAddressManagerInstance().saveSelected(order.getShipping().getAddress().getCloudId());
                }

            }
            // This check is needed because the else branch is also reached when no fragment was
            // found, and in that case nothing is posted.
            if (f != null && getEventBus().isRegistered(f)) {
                getEventBus().post(new OrderSubmissionCreateRequestSuccessEvent(response));
            }
        }

    }
}
