/*
 * Handles the reply to a favourite-products fetch. On success, each product in the payload is
 * converted into a Favourite by the application's favourite manager, and the resulting list is
 * handed back to that manager. A success event with no data is then posted. On failure, the
 * message is logged and a failed event carrying the error is posted. Subscribers must therefore
 * read the favourites from the manager, not from the event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.FavouriteProductsRequestFailedEvent;
import com.raldeto.mobile.android.order.events.FavouriteProductsRequestSuccessEvent;
import com.raldeto.mobile.android.order.models.Favourite;
import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class FavouriteProductsRequestListener extends RestServiceRequestListener<FavouriteProductsResponse> {

    private static final String TAG = FavouriteProductsRequestListener.class.getName();
    /**
     * Application object that supplies the favourite manager. That manager both parses each
     * product and stores the finished list.
     */
    private HlMainApplication context;

    public FavouriteProductsRequestListener(HlMainApplication context)
    {
        this.context = context;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(TAG,"Error getting products favourite :"+errorResponse.getMessage());
        getEventBus().post(new FavouriteProductsRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(FavouriteProductsResponse favouriteProductsResponse) {
        FavouriteProductsResponse.FavoriteProductsResponsePayload payload = favouriteProductsResponse.getPayload();

        // With a null payload the manager is left untouched, but the success event below is still
        // posted.
        if (payload != null)
        {
            List<Favourite> favourites = parsePayload(payload);
            context.getFavouriteManager().updateFavouriteProducts(favourites);
        }
        // Posted only after updateFavouriteProducts returns, and posted whether or not a payload
        // was present.
        getEventBus().post(new FavouriteProductsRequestSuccessEvent());
    }

    /**
     * Builds the list in payload order, one Favourite per FavouriteProduct. A null SKU list yields
     * an empty list rather than null, so updateFavouriteProducts always receives a list object.
     * For example, two SKUs in the payload give a two-element list.
     */
    private List<Favourite> parsePayload(FavouriteProductsResponse.FavoriteProductsResponsePayload payload)
    {
        List<FavouriteProduct> favouriteProducts = payload.getFavouriteSKUs();

        List<Favourite> favourites = new ArrayList<>();
        if (favouriteProducts != null) {
            for (FavouriteProduct favouriteProduct : payload.getFavouriteSKUs()) {
                Favourite favourite = context.getFavouriteManager().parseFavouriteProduct(favouriteProduct);
                favourites.add(favourite);
            }
        }

        return favourites;
    }
}
