/*
 * Holder for the favourites tab: on the first view creation it builds a favourites list fragment,
 * fills it from the favourite manager when that list exists, and adds it to its container.
 * Refreshes, whether called directly or triggered by a favourites-changed event, reload the
 * products from the manager and redraw the list.
 */
package com.raldeto.mobile.android.order.fragments.catalog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.FavouriteProductsChangedEvent;
import com.tl.uic.Tealeaf;

public class C03FavouriteFragmentHolder extends C03AbstractCatalogFragmentHolder {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the child fragment are created only once; a later call just detaches the
        // cached view from its old parent, since a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.c03_favourite_holder_fragment, container, false);
            fragment = C03aFavouriteCatFragment.newInstance(getContainerId());

            if (getApplicationContext().getFavouriteManager() != null && getApplicationContext().getFavouriteManager().getFavouriteProducts() != null) {
                fragment.setProducts(getApplicationContext().getFavouriteManager().getFavouriteProducts(), null);
            }

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(getContainerId(), fragment).commit();
        } else {
            if (view.getParent() != null) { ((ViewGroup)view.getParent()).removeView(view); }
        }

        Tealeaf.logScreenLayout(getActivity(), getClass().getCanonicalName(), 50);
        return view;
    }

    /**
     * The cast is needed because the field has the base list type; in this class it is only ever
     * assigned a favourites fragment.
     */
    public void syncFromServer() {
        ((C03aFavouriteCatFragment)fragment).syncFromServer();
    }

    @Override
    public void refresh() {
        super.refresh();

        if (fragment != null && getApplicationContext().getFavouriteManager() != null && getApplicationContext().getFavouriteManager().getFavouriteProducts() != null) {
            fragment.setProducts(getApplicationContext().getFavouriteManager().getFavouriteProducts(), null);
            fragment.invalidateView();
        }
    }

    public void onEventMainThread(FavouriteProductsChangedEvent event) {
       refresh();
    }

    @Override
    protected int getContainerId() {
        return R.id.favouriteHolder;
    }
}
