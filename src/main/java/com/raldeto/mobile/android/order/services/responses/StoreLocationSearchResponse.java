/*
 * Response wrapper for a store location search, whose payload carries the matching pickup
 * locations.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class StoreLocationSearchResponse extends RestResponseWrapper<StoreLocationSearchResponse.StoreLocationSearchResponsePayload>
{

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreLocationSearchResponsePayload
    {
        /**
         * Read from the pickup JSON key; null when the key is missing, and unknown sibling keys
         * are ignored.
         */
        private List<StoreLocation> pickup;

        public List<StoreLocation> getPickup()
        {
            return pickup;
        }

        public void setPickup(List<StoreLocation> pickup)
        {
            this.pickup = pickup;
        }
    }
}
