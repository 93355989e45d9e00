/*
 * Types the reply to updating favorite stores. Its payload binds the storeLocations list returned
 * after the update, which stays null when the key is absent. It is shaped like the plain fetch
 * reply but is a separate type.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class FavoriteStoresUpdateResponse extends RestResponseWrapper<FavoriteStoresUpdateResponse.FavoriteStoresUpdateResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FavoriteStoresUpdateResponsePayload
    {
        private List<StoreLocation> storeLocations;

        public List<StoreLocation> getStoreLocations()
        {
            return storeLocations;
        }

        public void setStoreLocations(List<StoreLocation> storeLocations)
        {
            this.storeLocations = storeLocations;
        }
    }
}
