/*
 * Static screen: it only inflates its layout and empties the options menu, with no state, events
 * or results.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;

/**
 * Explains why an order is pending and what the member can do about it; opened from the
 * pending-order dialog of the shipping screen.
 */
public class B21LearnMoreMessage extends HlAbstractProtectedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept by the base class is reused and detached from its old parent, since a view
        // can have only one parent; otherwise the layout is inflated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.b21_learn_more_message, container, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared so this screen shows no menu items.
        menu.clear();
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }
}
