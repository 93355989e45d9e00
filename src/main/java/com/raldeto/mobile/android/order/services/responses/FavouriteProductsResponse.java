/*
 * Response wrapper whose payload holds the member's favourite products, ignoring any unknown JSON
 * fields.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class FavouriteProductsResponse extends RestResponseWrapper<FavouriteProductsResponse.FavoriteProductsResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FavoriteProductsResponsePayload
    {
        /**
         * Filled as a list from the favouriteSKUs JSON key through the setter; stays null if the
         * key is absent.
         */
        private List<FavouriteProduct> favouriteSKUs;

        public List<FavouriteProduct> getFavouriteSKUs()
        {
            return favouriteSKUs;
        }

        public void setFavouriteSKUs(List<FavouriteProduct> favouriteSKUs)
        {
            this.favouriteSKUs = favouriteSKUs;
        }
    }
}
