/*
 * Types the reply to updating favourite products. The wrapper's payload binds the favourites list
 * returned after the change, which stays null when the key is absent, and any other payload keys
 * are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class FavouriteProductsUpdateResponse extends RestResponseWrapper<FavouriteProductsUpdateResponse.FavouriteProductsUpdateResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FavouriteProductsUpdateResponsePayload
    {
        private List<FavouriteProduct> favourites;

        public List<FavouriteProduct> getFavourites()
        {
            return favourites;
        }

        public void setFavourites(List<FavouriteProduct> favourites)
        {
            this.favourites = favourites;
        }
    }
}
