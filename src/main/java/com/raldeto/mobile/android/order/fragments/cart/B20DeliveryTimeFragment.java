/*
 * A picker screen for the pickup time, whose items are built from the delivery time labeled
 * values. Selection itself is handled by the picker superclass. On back navigation with an item
 * already passed in, it sets a result with a null selection and the passed-in value as EXTRA_DATA.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.constants.DeliveryTimeValues;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;

import java.util.List;

public class B20DeliveryTimeFragment extends HLAbstractPickerFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// On back navigation the result carries no selection, together with the picker's value
		// type. It hands back the earlier item's value only when the caller passed one. Without a
		// passed-in item, no result is set.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// In case user presses back button, act as if no selection was made.
		if (fragmentIntent != null && fragmentIntent.getFragmentClass() != null) {			
			PickerItem<String> pickerItem = null;
			if (getNavigationActivity().isBackNavigation()) {
				FragmentIntent resultIntent = new FragmentIntent();
				resultIntent.putExtra("SELECTED_ITEM", pickerItem);
				resultIntent.putExtra("SELECTED_ITEM_TYPE", valueType);
				if (fragmentIntent.get("SELECTED_ITEM") != null) {
					resultIntent.putExtra("EXTRA_DATA", ((HLAbstractPickerFragment.PickerItem<Object>) fragmentIntent.get("SELECTED_ITEM")).getValue());
					getNavigationActivity().setResult(resultIntent);
				}
			}
		}
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.B17_PickupTime);
	}

	@Override
	public List<PickerItem> getPickerItems() {

		// The item list is rebuilt from DeliveryTimeValues on every call, each labeled value
		// becoming a picker item.
		DeliveryTimeValues quantityValues = DeliveryTimeValues.getLabeledValues(getApplicationContext());
		List<PickerItem> pickerItems = generatePickerItemsFromLabeledValues(quantityValues);

		return pickerItems;
	}

	@Override
	public String getTitle() {
		return getString(R.string.B17_PickupTime);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}
	
	@Override
	protected String getScreenName() {
		return getString(R.string.B20DeliveryTime);
	}
}
