/*
 * Request event whose package-private action field picks between fetching and updating favourite
 * products.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class FavouriteProductsRequestEvent implements ApplicationEvent {

    public enum Action {
        GET_FAVOURITE_PRODUCTS, UPDATE_FAVOURITE_PRODUCTS
    }

    Action action;

}
