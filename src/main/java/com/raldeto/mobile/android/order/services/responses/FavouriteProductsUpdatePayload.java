/*
 * Request body carrying a list of favourite products, stored as passed without copying and exposed
 * only through a getter.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;

import java.util.List;

public class FavouriteProductsUpdatePayload
{
    private List<FavouriteProduct> favourites;

    public FavouriteProductsUpdatePayload(List<FavouriteProduct> favourites)
    {
        this.favourites = favourites;
    }

    public List<FavouriteProduct> getFavourites()
    {
        return favourites;
    }
}
