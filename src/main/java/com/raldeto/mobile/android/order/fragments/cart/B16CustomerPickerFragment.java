/*
 * Lets the user choose whom an order is for, from a customer list with the logged-in user always
 * on top. The cached customer list is shown at once, and a customers request is posted on the
 * event bus. Three event handlers react on the main thread: a request turns the refresh spinner
 * on, a success rebuilds the list from the response, and a failure stops the spinner. Each build
 * goes through setupAdapter, which prepends the user marked as "me", flags the previous choice,
 * and wires a click that returns the pick via the navigation activity's setResult.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.B16CustomerAdapter;
import com.raldeto.mobile.android.order.events.CustomerRequestFailedEvent;
import com.raldeto.mobile.android.order.events.CustomerRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.CustomersRequestEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.models.membership.Customer;

import java.util.ArrayList;
import java.util.List;

public class B16CustomerPickerFragment extends HlAbstractProtectedFragment {

	ListView customerPickerContainer;

	Customer selectedCustomer;

	SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.b16_customer_picker_fragment, container, false);
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}

		}

		// The previous choice is read from the navigation activity's intent, not from this
		// fragment's own; it may be null, which setupAdapter checks.
		selectedCustomer = (Customer) getNavigationActivity().getFragmentIntent().get("CURRENT_SELECTED_ITEM");

		customerPickerContainer = (ListView) rootView.findViewById(R.id.customerPickerContainer);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

		// Pull-to-refresh posts the same request as the first load, so both paths end in the same
		// success or failure handler.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//start the customers request again
				getNavigationActivity().getEventBus().post(new CustomersRequestEvent(CustomersRequestEvent.Action.GET_CUSTOMERS));
			}
		});

		//setup the adapter with list of customers we have (Offline)
		setupAdapter(getApplicationContext().getCustomerManager().getCustomers(false));

		//call the customers api
		getNavigationActivity().getEventBus().post(new CustomersRequestEvent(CustomersRequestEvent.Action.GET_CUSTOMERS));
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.B02_OrderFor));
	}

	public void onEventMainThread(CustomersRequestEvent customersRequestEvent) {
		// The guard skips a spinner that is already running, and posting the change to the view's
		// queue defers it past the current call.
		if (!swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
				}
			});

		}
	}

	public void onEventMainThread(CustomerRequestSuccessEvent event) {
		// A fresh list is filled so a null customer payload still yields a valid list holding only
		// the logged-in user after setupAdapter runs.
		List<Customer> result = new ArrayList<Customer>();
		if (event.getResponse().getPayload().getCustomers() != null) {
			result.addAll(event.getResponse().getPayload().getCustomers());
		}

		setupAdapter(result);
		//stop refreshing
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	public void onEventMainThread(CustomerRequestFailedEvent event) {
		// On failure the rows already shown stay as they are; only the spinner stops.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void setupAdapter(List<Customer> result) {
		//add the logged user on top
		Customer loggedUserCustomer = Customer.toCustomer(getApplicationActivity().getLoggedUser());
		// The display name gets the "me" string in brackets, so a user named Ann shows as "Ann ("
		// + the B02_Me text + ")".
		loggedUserCustomer.setName(loggedUserCustomer.getName() + " (" + getString(R.string.B02_Me) + ")");
		loggedUserCustomer.setLoggedUser(true);
		// Inserting at index 0 puts this entry first, so it is also the first one checked by the
		// selection loop below.
		result.add(0, loggedUserCustomer);

		//select the current choice if any
		if (selectedCustomer != null) {
			// Customers are matched by member id, and only the first match is marked because of
			// the break.
			for (Customer customer : result) {
				if (customer.getMemberId().equals(selectedCustomer.getMemberId())) {
					customer.setSelected(true);
					break;
				}
			}
		}

		B16CustomerAdapter customerAdapter = new B16CustomerAdapter(getNavigationActivity(), result);
		customerAdapter.setCustomerClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Customer customer = (Customer) v.getTag();
				// A row with no tag is treated as the logged-in user, who is rebuilt from the
				// navigation activity's logged user.
				if (customer == null) { // that's me selected!
					customer = Customer.toCustomer(getNavigationActivity().getLoggedUser());
				}

				FragmentIntent returnIntent = new FragmentIntent<B17RecipientAddFragment>(B17RecipientAddFragment.class);
				HLAbstractPickerFragment.PickerItem<Customer> pickerItem = new HLAbstractPickerFragment.PickerItem<Customer>("CUSTOMER", customer);
				// In this branch EXTRA_DATA is always true, and the logged user object is returned
				// as the current item with the pick.
				if (customer.getMemberId().equals(getNavigationActivity().getLoggedUser().getId())) {
					returnIntent.putExtra("EXTRA_DATA",customer.getMemberId().equals(getNavigationActivity().getLoggedUser().getId()));
					returnIntent.putExtra("SELECTED_ITEM", pickerItem);
					returnIntent.putExtra("CURRENT_SELECTED_ITEM", getNavigationActivity().getLoggedUser());
				} else {
					returnIntent.putExtra("SELECTED_ITEM", pickerItem);
				}
				// The type tells the receiving screen that this result is the order-for choice
				// rather than a delivery choice.
				returnIntent.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.ORDER_TYPE);
				getNavigationActivity().setResult(returnIntent);
			}
		});
		customerPickerContainer.setAdapter(customerAdapter);
	}

	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}

	@Override
	protected String getScreenName() {
		return getString(R.string.B16CustomerPicker);
	}

}
