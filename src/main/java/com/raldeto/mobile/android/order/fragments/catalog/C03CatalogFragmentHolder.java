/*
 * Hosts the catalog list as a child fragment in catalogHolder; view and fragment are fields of the
 * base holder that persist across onCreateView calls.
 */
package com.raldeto.mobile.android.order.fragments.catalog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.order.R;

/**
 * Holder for the catalog list. It reuses the inflated view across onCreateView calls, so the
 * child fragment, which starts at the root categories, is added only once.
 */
public class C03CatalogFragmentHolder extends C03AbstractCatalogFragmentHolder {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.c03_catalog_holder_fragment, container, false);
            // Created with the container id it is added to, so both take it from getContainerId.
            fragment = C03aCatalogCatFragment.newInstance(getContainerId());

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // commit is asynchronous, so the child is attached after this method returns.
            fragmentTransaction.add(getContainerId(), fragment).commit();
        } else {
            if (view.getParent() != null) { ((ViewGroup)view.getParent()).removeView(view); }
        }
        return view;
    }

    @Override
    protected int getContainerId() {
        return R.id.catalogHolder;
    }
}
