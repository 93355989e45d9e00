/*
 * Lists the catalog's pickup locations and returns the one the user taps to the screen that opened
 * this picker. The catalog manager supplies the locations, and an incoming warehouse code marks
 * the current choice. A tap wraps the location in a picker item labelled with the pickup delivery
 * type and hands it back through setResult. The pickupLocations field links both steps: the
 * adapter is built from it and the click handler indexes into it.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.PickupFromDCAdapter;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.constants.DeliveryTypeValues;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Shipping;

import java.util.List;

public class B15PickupFromDCFragment extends HlAbstractProtectedFragment implements AdapterView.OnItemClickListener{

	ListView pickupListView;
	PickupFromDCAdapter adapter;
	List<PickupLocation> pickupLocations;
	String wareHouseCode;
	Order order = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class may hand back an earlier root view; only a freshly inflated one gets its
		// list view looked up here, so a reused view keeps the reference stored on the first pass.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		FragmentIntent fragmentIntent = getFragmentIntent();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.b15_pickup_from_dc, container, false);
			pickupListView = (ListView) rootView.findViewById(R.id.pickuplist);
		} else {
			// A reused root may still be attached to its old container, so it is detached before
			// being returned to be added again.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		final CatalogManager catalogManager = ((HlMainApplication) getActivity().getApplicationContext()).getCatalogManager();
		// The adapter and onItemClick both use this same list, which keeps a row position equal to
		// an index into it.
		pickupLocations = catalogManager.getPickupLocations();

		if (fragmentIntent != null && fragmentIntent.get("SELECTED_ITEM") != null) {
			// On the way in, "SELECTED_ITEM" holds a warehouse code string; on the way out the
			// same key holds a picker item. With no such extra the code stays null and the adapter
			// gets null.
			wareHouseCode = (String) fragmentIntent.get("SELECTED_ITEM");
		}

		adapter = new PickupFromDCAdapter(getActivity(), pickupLocations, wareHouseCode);
		pickupListView.setAdapter(adapter);
		pickupListView.setOnItemClickListener(B15PickupFromDCFragment.this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getActivity().getString(R.string.B15_Title));
	}

	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PickupLocation pickupLocation;
		// The position comes straight from the list view, whose rows are backed by
		// pickupLocations, so it is a valid index.
		pickupLocation = pickupLocations.get(position);
		DeliveryTypeValues.getLabeledValues(getApplicationContext());
		FragmentIntent returnIntent = new FragmentIntent<B15PickupFromDCFragment>(B15PickupFromDCFragment.class);
		// The label is the PICKUP delivery type's string form and the value is the tapped
		// location.
		HLAbstractPickerFragment.PickerItem<PickupLocation> pickerItem =  new HLAbstractPickerFragment.PickerItem<PickupLocation>(Shipping.DeliveryType.PICKUP.toString(), pickupLocation);
		returnIntent.putExtra("SELECTED_ITEM", pickerItem);
		// The type tells the receiving screen that the result is a delivery type choice, and
		// "item_selected" flags that a choice was made.
		returnIntent.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE);
		returnIntent.putExtra("item_selected", new Boolean(true));
		setResult(returnIntent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu keeps this picker free of action items from other fragments.
		menu.clear();
	}
	
	@Override
	protected String getScreenName() {
		return getString(R.string.B15PickupFromLocation);
	}
}
