/*
 * Response wrapper whose payload is deserialized directly as an OrderTracking model.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.raldeto.mobile.android.order.models.tracking.OrderTracking;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class OrderTrackingResponse extends RestResponseWrapper<OrderTracking>
{
}
