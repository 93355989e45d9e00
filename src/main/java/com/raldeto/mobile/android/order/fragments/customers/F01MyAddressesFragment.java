/*
 * Lists the member's addresses from AddressManager and keeps them in step with the server.
 * onCreateView draws the locally held addresses at once and posts AddressGetAllRequestEvent. The
 * success event draws the list again from the manager, while the failure event only shows the
 * error. A tap returns the address as a delivery choice when a saved B05DeliveryTypeFragment state
 * exists, and otherwise opens F02AddressDetailFragment.
 */
package com.raldeto.mobile.android.order.fragments.customers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.AddressAdapter;
import com.raldeto.mobile.android.order.events.AddressGetAllFailedEvent;
import com.raldeto.mobile.android.order.events.AddressGetAllRequestEvent;
import com.raldeto.mobile.android.order.events.AddressGetAllSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.cart.B02ShippingPaymentFragment;
import com.raldeto.mobile.android.order.fragments.cart.B05DeliveryTypeFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.order.Shipping;

import java.util.List;

/**
 * The member's addresses. Opened from the delivery type picker, a tapped address is returned to it
 * as the shipping choice; otherwise a tap opens the address for editing. The list shows the local
 * addresses at once and is refreshed from the server.
 */
public class F01MyAddressesFragment extends HlAbstractProtectedFragment implements AddressAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = F01MyAddressesFragment.class.getName();

    private String title;
    private boolean editMode;
    private RecyclerView addressRecycler;
    /**
     * Filled by renderAddresses; the click handlers index into it, so it must match the list the
     * adapter shows.
     */
    private List<Address> addresses;

    /**
     * Sets the fields directly rather than through arguments; title becomes the screen title on
     * each resume, and editMode is handed to the adapter.
     */
    public static F01MyAddressesFragment newInstance(String title, boolean editMode) {
        F01MyAddressesFragment frag = new F01MyAddressesFragment();
        frag.title = title;
        frag.editMode = editMode;
        return frag;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.f01_my_addresses_fragment, container, false);
            // Views and the add button listener are set up only on first inflation.
            addressRecycler = (RecyclerView) view.findViewById(R.id.addressRecycler);
            addressRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            Button addAddressButton = (Button) view.findViewById(R.id.addAddressButton);
            addAddressButton.setOnClickListener(this);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Local addresses are drawn first, so the list is not empty while the request runs.
        renderAddresses();
        getEventBus().post(new AddressGetAllRequestEvent(false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(title);
    }

    private void renderAddresses() {
        AddressManager addressManager = getApplicationContext().getAddressManagerInstance();
        // Read from the manager every time, so the list shows whatever the manager holds after a
        // server refresh.
        addresses = addressManager.getAddresses();
        Log.d(TAG, "addresses: " + (addresses == null ? 0 : addresses.size()));
        // With no addresses the adapter is left unchanged, so any earlier list stays on screen.
        if (addresses != null) {
            addressRecycler.setAdapter(new AddressAdapter(editMode, addressManager.getSelectedAddress(), addresses, this));
        }
    }

    public void onEventMainThread(AddressGetAllSuccessEvent event) {
        // Validation errors are shown, but the list is still drawn from whatever the manager
        // holds.
        if (event.getValidationErrors() != null && event.getValidationErrors().size() > 0) {
            getApplicationActivity().showValidationErrors(event.getValidationErrors());
        }
        renderAddresses();
    }

    public void onEventMainThread(AddressGetAllFailedEvent event) {
        // Only the error is shown; the list drawn earlier stays.
        getApplicationActivity().showErrorResponse(event.getError());
    }

    @Override
    public void onItemClick(View view, int position) {
        Address address = addresses.get(position);
        // Opened for a delivery choice: the address goes back to the delivery type picker.
        if (getNavigationActivity().existsFragmentState(B05DeliveryTypeFragment.class.getName())) {
            // The choice is kept in AddressManager as well as returned, so later adapters get it
            // as the selected address.
            getApplicationContext().getAddressManagerInstance().setSelectedAddress(address);
            FragmentIntent result = new FragmentIntent();
            // The label is the SHIPPING delivery type's name, and the address is the picker value.
            result.putExtra("SELECTED_ITEM",
                    new HLAbstractPickerFragment.PickerItem<>(Shipping.DeliveryType.SHIPPING.toString(), address));
            result.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE);
            // An extra flag set next to the picker result; what it does is up to the receiving
            // screen.
            result.putExtra("item_selected", Boolean.TRUE);
            setResult(result);
        } else {
            getNavigationActivity().navigateToScreen(F02AddressDetailFragment.newInstance(address));
        }
    }

    @Override
    public void onItemEditDelete(View view, int position) {
        // Edit and delete both open the detail screen for that address.
        getNavigationActivity().navigateToScreen(F02AddressDetailFragment.newInstance(addresses.get(position)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addAddressButton) {
            // Passes null, since there is no address yet.
            getNavigationActivity().navigateToScreen(F02AddressDetailFragment.newInstance(null));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }
}
