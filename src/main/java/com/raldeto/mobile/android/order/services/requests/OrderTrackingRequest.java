/*
 * Fetches tracking data for one order of a member. Both ids are fixed when the request is
 * constructed. The path comes from an HlResourceLocator overload that takes the ids as arguments.
 * The injected resourceLocator must be of that type, or the cast throws ClassCastException. The
 * cache seed is null.
 */
package com.raldeto.mobile.android.order.services.requests;

import android.support.annotation.NonNull;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.resources.HlResourceLocator;
import com.raldeto.mobile.android.order.services.responses.OrderTrackingResponse;

public class OrderTrackingRequest extends AbstractRestServiceRequest<Void, OrderTrackingResponse> {

    private String memberId;
    private String orderId;

    public OrderTrackingRequest(@NonNull String memberId, @NonNull String orderId) {
        super(OrderTrackingResponse.class);
        this.memberId = memberId;
        this.orderId = orderId;
    }

    @Override
    public String getResourcePath() {
        return ((HlResourceLocator)resourceLocator).getUrlResource(R.string.order_tracking_url, memberId, orderId);
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        return null;
    }

}
