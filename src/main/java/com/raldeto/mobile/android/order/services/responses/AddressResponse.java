package com.raldeto.mobile.android.order.services.responses;

import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

/**
 * Response wrapper whose payload is deserialized as an Address model.
 */
public class AddressResponse extends RestResponseWrapper<Address>
{
}
