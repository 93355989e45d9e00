/*
 * Picker for the shipping method, built on the shared picker base: its items come from the labeled
 * values of ShippingMethodValues, the title is the shipping string and is set again on every
 * resume, and the options menu is emptied.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.view.Menu;
import android.view.MenuInflater;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.constants.ShippingMethodValues;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;

import java.util.List;

/**
 * Picker for the shipping method; its items are the shipping methods offered for the order's
 * address.
 */
public class B08ShippingMethodSelectFragment extends HLAbstractPickerFragment {

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getTitle());
	}

	@Override
	public List<PickerItem> getPickerItems() {
		return generatePickerItemsFromLabeledValues(ShippingMethodValues.getLabeledValues(getApplicationContext()));
	}

	@Override
	public String getTitle() {
		return getString(R.string.B05_Shipping);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}
}
