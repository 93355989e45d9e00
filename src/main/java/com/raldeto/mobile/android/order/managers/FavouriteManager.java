/*
 * Declares the favourites contract: pulling from and pushing to a server, starting and stopping a
 * background update task, converting between Favourite and FavouriteProduct, adding or removing
 * favourites by SKU, restoring entries after a failed update, and tying a product's favourite
 * state to an ImageView button.
 */
package com.raldeto.mobile.android.order.managers;

import android.widget.ImageView;

import com.raldeto.mobile.android.order.models.Favourite;
import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;
import com.raldeto.mobile.android.order.models.catalog.Product;

import java.util.List;

public interface FavouriteManager {
    void syncFromServer();
    boolean syncToServer();

    void stopUpdateTask();
    void startUpdateTask();

    void setSyncing(boolean isRunning);

    Favourite parseFavouriteProduct(FavouriteProduct favourite);
    FavouriteProduct parseFavourite(Favourite product);

    void updateFavouriteProducts(List<Favourite> productList);
    void updateSyncFavouriteProducts(List<FavouriteProduct> productList);

    void addFavouriteProduct(String sku);
    void removeFavouriteProduct(String sku);

    Favourite getFavouriteBySKU(String sku);
    Favourite getAllFavouriteBySKU(String sku);
    List<Product> getFavouriteProducts();

    void restoreUpdateError(List<FavouriteProduct> productList);

    boolean onFavouriteClick(ImageView imageView, Product product);
    void setFavouriteButton(ImageView imageView, Product product);
}
