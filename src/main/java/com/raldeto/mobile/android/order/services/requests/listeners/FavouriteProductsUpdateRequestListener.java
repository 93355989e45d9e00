/*
 * Handles the reply to a request that pushed local favourite-product changes to the server. It
 * keeps the list of products that was sent. When the server reports validation errors, it asks the
 * favourite manager to restore that list. Otherwise it passes the server's returned favourites,
 * tagged with the local actions, to the manager for syncing. Each path through both callbacks ends
 * by clearing the manager's syncing flag, and no events are posted.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsUpdateResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

public class FavouriteProductsUpdateRequestListener extends RestServiceRequestListener<FavouriteProductsUpdateResponse> {

    private static final String TAG = FavouriteProductsUpdateRequestListener.class.getName();

    private HlMainApplication context;

    /**
     * The products sent in the request. Their actions are copied onto the matching server entries,
     * and this whole list is what gets restored when validation fails.
     */
    private List<FavouriteProduct> favouriteProducts;

    public FavouriteProductsUpdateRequestListener(HlMainApplication context, List<FavouriteProduct> favouriteProducts)
    {
        this.context = context;
        this.favouriteProducts = favouriteProducts;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(TAG,"Error updating products favourite :"+errorResponse.getMessage());
        // A failed request only ends the sync. Nothing is restored, and no event is posted.
        context.getFavouriteManager().setSyncing(false);
    }

    @Override
    public void onRequestSuccess(FavouriteProductsUpdateResponse favouriteProductsResponse) {
        if (favouriteProductsResponse.getPayload() != null)
        {
            // A single validation error is enough to pass the entire sent list to
            // restoreUpdateError, not only the rejected items.
            if (favouriteProductsResponse.getValidationErrors() != null && favouriteProductsResponse.getValidationErrors().size() > 0)
            {
                context.getFavouriteManager().restoreUpdateError(favouriteProducts);
            }
            else {
                List<FavouriteProduct> updatedFavouriteProducts = favouriteProductsResponse.getPayload().getFavourites();
                if (favouriteProducts != null) {

                    context.getFavouriteManager().updateSyncFavouriteProducts(filterUpdatedFavourites
                            (updatedFavouriteProducts));
                }
            }
        }
        // Runs whether or not a payload was present, so a null payload still ends the sync.
        context.getFavouriteManager().setSyncing(false);
    }

    /**
     * For each sent product, scans the returned list for the first entry with an equal SKU, copies
     * the sent action onto it, and stops scanning for that product. Returned entries with no sent
     * match keep their own action. The returned list is changed in place and returned as is. If
     * either list is null, it comes back unchanged. Example: sent [A with action X], returned [A,
     * B] gives A the action X and leaves B alone.
     */
    private List<FavouriteProduct> filterUpdatedFavourites(List<FavouriteProduct> updatedFavouriteProducts)
    {
        if (favouriteProducts != null && updatedFavouriteProducts != null) {

            for (FavouriteProduct favouriteProduct : favouriteProducts) {
                if (updatedFavouriteProducts != null) {
                    for (FavouriteProduct updatedFavouriteProduct : updatedFavouriteProducts) {
                        if (favouriteProduct.getProductSKU().equals(updatedFavouriteProduct.getProductSKU())) {

                            updatedFavouriteProduct.setAction(favouriteProduct.getAction());
                            break;
                        }
                    }
                }
            }
        }
        return updatedFavouriteProducts;
    }
}
