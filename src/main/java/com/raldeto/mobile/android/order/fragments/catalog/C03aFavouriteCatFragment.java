/*
 * Favourites version of the catalog list, with its own layout holding a placeholder view and a
 * swipe-to-refresh wrapper. A pull-down or a call to syncFromServer shows the refresh spinner and
 * asks the favourite manager to sync. The outcome arrives as a success or a failure event, and
 * both stop the spinner; success also reloads the products from the manager and redraws the list.
 * Each redraw and each resume shows the placeholder only when there are no products.
 */
package com.raldeto.mobile.android.order.fragments.catalog;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.FavouriteProductsRequestFailedEvent;
import com.raldeto.mobile.android.order.events.FavouriteProductsRequestSuccessEvent;
import com.raldeto.mobile.android.order.widgets.ExtendedSwipeRefreshLayout;

public class C03aFavouriteCatFragment extends C03aCatalogCatFragment {

    private ExtendedSwipeRefreshLayout swipeRefreshLayout;
    private View placeholder;
    private View mainContent;

    @Override
    protected int getLayoutId() {
        return R.layout.c03a_favourite_cat_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        placeholder = view.findViewById(R.id.favouritePlaceholder);
        mainContent = view.findViewById(R.id.favouriteMainContent);

        swipeRefreshLayout = (ExtendedSwipeRefreshLayout) view.findViewById(R.id.favourite_swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        syncFromServer();
                    }
                }
        );

        // Reports whether the list can still scroll toward its top, so the pull gesture starts a
        // refresh only once the list is scrolled to its start.
        swipeRefreshLayout.setOnChildScrollUpListener(new ExtendedSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                return ViewCompat.canScrollVertically(listView, -1);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeEventSupport();
        switchView();
    }

    /**
     * Mirrors the parent factory, so the container id reaches onCreate through the same argument
     * key.
     */
    public static C03aFavouriteCatFragment newInstance(int contaierId) {
        C03aFavouriteCatFragment df = new C03aFavouriteCatFragment();
        Bundle args = new Bundle();
        args.putInt(CATALOG_CONTAINER_ID, contaierId);
        df.setArguments(args);
        return df;
    }

    public void syncFromServer() {
        swipeRefreshLayout.setRefreshing(true);

        getApplicationContext().getFavouriteManager().syncFromServer();
    }

    public void onEventMainThread(FavouriteProductsRequestSuccessEvent event) {
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // setProducts must come before invalidateView, because the rebuilt adapter reads the
        // products field and switchView then reads the same list.
        this.setProducts(getApplicationContext().getFavouriteManager().getFavouriteProducts(), null);
        invalidateView();
    }

    public void onEventMainThread(FavouriteProductsRequestFailedEvent event) {
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void switchView() {
        // A null product list and an empty one both show the placeholder.
        if (products != null && products.size() > 0) {
            placeholder.setVisibility(View.GONE);
        } else {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void invalidateView() {
        super.invalidateView();
        switchView();
    }
}
