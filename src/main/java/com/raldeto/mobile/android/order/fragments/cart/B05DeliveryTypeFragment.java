/*
 * Lets the user choose one of three delivery types: shipping to an address, pickup from a
 * location, or pickup from a courier store. Each picker opens a selection screen; on return, the
 * chosen PickerItem arrives in the fragment intent as "SELECTED_ITEM", and checkByType shows the
 * check mark of the matching option and keeps the chosen value in dataSelected. wareHouseCode and
 * selectedStoreDesc remember the current pickup choice so the matching selection screen can be
 * preselected when opened again. On back press, or on back navigation with WAS_ITEM_SELECTED set,
 * dataSelected is returned as a DELIVERY_TYPE result under ORDER_SHIPPING_STATE.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.RecipientGetAllRequestEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment.PickerItem;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.customers.F01MyAddressesFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.listeners.BackPressedListener;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.Shipping.DeliveryType;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.widgets.FieldValuePicker;
import com.raldeto.mobile.android.util.StringUtil;

/**
 * Delivery type selection fragment.
 */
public class B05DeliveryTypeFragment extends HlAbstractProtectedFragment implements View.OnClickListener, BackPressedListener {
    public static final String TAG = B05DeliveryTypeFragment.class.getName();

    FieldValuePicker shippingPicker;
    FieldValuePicker pickupFromLocationPicker;
    FieldValuePicker pickupFromStorePicker;
    /**
     * These checkboxes act as visible markers only: all are hidden when the view is built, and
     * checkByType shows the one for the current delivery type.
     */
    CheckBox shippingRadio;
    CheckBox pickupFromLocationRadio;
    CheckBox pickupFromStoreRadio;
    /**
     * Holds the Address, PickupLocation or StoreLocation chosen on a selection screen; while it is
     * null, onBackPressed returns no result.
     */
    Object dataSelected;
    PickerItem pickerItem;
    /**
     * Store name handed to the store favourites screen when it is opened again; wareHouseCode
     * plays the same role for the pickup location screen.
     */
    private String selectedStoreDesc = null;
    private String wareHouseCode = null;


    public static final String WAS_ITEM_SELECTED = "item_selected";
    /**
     * Read from the intent, so it becomes null when the key is absent, which is why onResume
     * checks for null before unboxing.
     */
    Boolean isItemSelect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A non-null view from the superclass is reused and only detached from its old parent
        // instead of being inflated again.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {

            view = inflater.inflate(R.layout.b05_select_delivery_type_fragment, container, false);


            //get references
            shippingPicker = (FieldValuePicker) view.findViewById(R.id.shippingPicker);
            pickupFromLocationPicker    = (FieldValuePicker) view.findViewById(R.id.pickupFromLocationPicker);
            pickupFromStorePicker = (FieldValuePicker) view.findViewById(R.id.pickupFromStorePicker);


            pickupFromStorePicker.setOnClickListener(this);

            shippingPicker.setOnClickListener(this);
            pickupFromLocationPicker.setOnClickListener(this);
            //get radio buttons
            shippingRadio = (CheckBox) view.findViewById(R.id.shippingRadio);
            pickupFromLocationRadio = (CheckBox) view.findViewById(R.id.pickupFromLocationRadio);
            pickupFromStoreRadio = (CheckBox) view.findViewById(R.id.pickupFromStoreRadio);
            //initially set this to gone
            shippingRadio.setVisibility(View.GONE);
            pickupFromLocationRadio.setVisibility(View.GONE);
            pickupFromStoreRadio.setVisibility(View.GONE);


        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Posted on every onCreateView, including when a cached view is reused.
        getEventBus().post(new RecipientGetAllRequestEvent());

        // The intent is read every time the view is created, so a selection pushed by a picker
        // screen is applied on return.
        FragmentIntent fragmentIntent = getFragmentIntent();
        if (fragmentIntent != null) {
            pickerItem = (PickerItem) fragmentIntent.get("SELECTED_ITEM");
            isItemSelect = (Boolean) fragmentIntent.get(WAS_ITEM_SELECTED);
        }


        if (pickerItem != null) {
            checkByType(pickerItem);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //set result intent if nav back
        if (getNavigationActivity().isBackNavigation()) {
            if (isItemSelect != null && isItemSelect) {
                ViewGroup mContainer = (ViewGroup) getNavigationActivity().findViewById(getNavigationActivity().getDefaultContainerId());
                mContainer.removeAllViews();

                // Posted: this runs inside the pop that brought this screen back, where a nested
                // pop throws.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setFragmentIntentResult();
                    }
                });
            }
        }
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        // Done toolbar with the checked radio icon and the delivery-type title.
        return new ToolBarContent(Menu.NONE, getString(R.string.B05_Title), getString(R.string.GBL_Done),
                                  R.drawable.icon_radio_checked_white);
    }

    @Override
    public void onClickToolBarButton(int id) {
        // Goes through onBackPressed, so Done returns the selection when one exists.
        getNavigationActivity().onBackPressed();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* Clear menu */
        menu.clear();
	}


    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    /**
     * Check method by passed item type
     *
     * @param pickerItem item
     */
    private void checkByType(PickerItem pickerItem) {

        // Each call first clears the warehouse code, the store name and the address manager's
        // selected address, so afterwards only the option matched below holds values; dataSelected
        // and checkbox visibility are not reset here.
        clearCurrentSelection();

        // A label other than DELIVERY_TYPE comes from a selection screen and must name a
        // DeliveryType constant, since valueOf throws IllegalArgumentException for any other text;
        // a DELIVERY_TYPE label carries the order's current Shipping instead.
        if (!pickerItem.getLabel().equals(B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE.toString())) {
            DeliveryType deliveryType = DeliveryType.valueOf(pickerItem.getLabel());

            dataSelected = pickerItem.getValue();


            switch (deliveryType) {

                // Shipping checked
                case SHIPPING:

                    shippingRadio.setVisibility(View.VISIBLE);
                    // The address is kept only if the address manager finds it by cloud id; if
                    // not, the check is hidden and dataSelected is cleared, so back press returns
                    // nothing. If found, the picker shows the passed address and the manager
                    // selects the stored copy.
                    Address address = (Address) dataSelected;
                    if (address != null) {
                        AddressManager addressManager = getApplicationContext().getAddressManagerInstance();

                        // get address from local storage
                        Address savedAddress = addressManager.getAddressById(address.getCloudId());

                        if (savedAddress == null) {

                            // not available in local storage
                            shippingRadio.setVisibility(View.GONE);
                            dataSelected = null;
                        } else {

                            shippingPicker.setFieldDescText(address.toString());
                            addressManager.setSelectedAddress(savedAddress);
                        }

                    }
                    break;
                case PICKUP:
                    pickupFromLocationRadio.setVisibility(View.VISIBLE);
                    // The title is shown, and the warehouse code is kept so that reopening the
                    // pickup screen passes it back for preselection.
                    PickupLocation selectedPickupLocation = (PickupLocation) dataSelected;

                    if (selectedPickupLocation != null) {
                        pickupFromLocationPicker.setFieldDescText(selectedPickupLocation.getTitle());

                    }


                    if (selectedPickupLocation != null) {
                        wareHouseCode = selectedPickupLocation.getWarehouseCode();
                    } else {
                        Log.d(TAG, "selectedPickupLocation is null possible error");
                    }


                    break;
                case PICKUPFROMCOURIER:
                    pickupFromStoreRadio.setVisibility(View.VISIBLE);
                    // The store name is both shown and kept as selectedStoreDesc for the next
                    // visit to the store screen.
                    StoreLocation storeLocation = (StoreLocation) dataSelected;

                    if (storeLocation != null) {
                        pickupFromStorePicker.setFieldDescText(storeLocation.getName());
                        selectedStoreDesc = storeLocation.getName();
                    }

                    break;
                default:
                    break;

            }
        } else {

            // initial selection
            Shipping shipping = (Shipping) pickerItem.getValue();

            if (shipping != null && shipping.getDeliveryType() != null) {

                DeliveryType deliveryType = DeliveryType.valueOf(shipping.getDeliveryType());

                switch (deliveryType) {
                    case SHIPPING:
                        shippingRadio.setVisibility(View.VISIBLE);

                        // Only an address whose cloud id passes the StringUtil null-GUID check is
                        // looked up; when it is found, the manager is given the Shipping's own
                        // address rather than the stored copy.
                        if (shipping.getAddress() != null && !StringUtil.isNullGuid(shipping.getAddress().getCloudId())) {

                            AddressManager addressManager = getApplicationContext().getAddressManagerInstance();

                            Address savedAddress = addressManager.getAddressById(shipping.getAddress().getCloudId());
                            if (savedAddress == null) {

                                shippingRadio.setVisibility(View.GONE);
                                dataSelected = null;
                            }
                            else{

                                if (shipping.getDeliveryTypeDesc() != null) {
                                    // update UI
                                    shippingPicker.setFieldDescText(shipping.getDeliveryTypeDesc());
                                }

                                addressManager.setSelectedAddress(shipping.getAddress());
                            }
                            selectedStoreDesc = null;
                        }


                        break;
                    case PICKUP:
                        pickupFromLocationRadio.setVisibility(View.VISIBLE);
                        // The delivery-type description is shown on the picker, and a non-null
                        // warehouse code is kept for preselecting the pickup screen.
                        if (shipping.getDeliveryTypeDesc() != null) {
                            // update UI
                            pickupFromLocationPicker.setFieldDescText(shipping.getDeliveryTypeDesc());
                            selectedStoreDesc = null;
                        }
                        if (shipping.getWarehouseCode() != null) {
                            wareHouseCode = shipping.getWarehouseCode();
                        }
                        break;
                    case PICKUPFROMCOURIER:
                        // For courier pickup, the delivery-type description is also reused as
                        // selectedStoreDesc.
                        pickupFromStoreRadio.setVisibility(View.VISIBLE);
                        if (shipping.getDeliveryTypeDesc() != null) {
                            // update UI
                            pickupFromStorePicker.setFieldDescText(shipping.getDeliveryTypeDesc());
                            selectedStoreDesc = shipping.getDeliveryTypeDesc();
                        }
                        break;
                    default:
                        break;

                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Shipping opens the address list with the select-address title. The two pickup pickers
        // first hand any remembered warehouse code or store name to the target screen through the
        // activity's fragment intent, then navigate, so that screen can preselect it.
        switch (v.getId()) {
            case R.id.shippingPicker:
                getNavigationActivity().navigateToScreen(F01MyAddressesFragment.newInstance(getActivity()
                                                                                                    .getString(
                                                                                                            R.string.F01_SelectAddress),
                                                                                            true));
                break;

            case R.id.pickupFromLocationPicker:

                if (wareHouseCode != null) {
                    FragmentIntent<B15PickupFromDCFragment> resultIntent = new FragmentIntent<B15PickupFromDCFragment>(
                            B15PickupFromDCFragment.class);
                    resultIntent.putExtra("SELECTED_ITEM", wareHouseCode);
                    getNavigationActivity().setFragmentIntent(resultIntent);
                }

                getNavigationActivity().navigateToScreen(B15PickupFromDCFragment.class);
                break;

            case R.id.pickupFromStorePicker:

                if (selectedStoreDesc != null) {
                    FragmentIntent<B12PickupStoreFavouritesFragment> resultIntent = new FragmentIntent<B12PickupStoreFavouritesFragment>(
                            B12PickupStoreFavouritesFragment.class);
                    resultIntent.putExtra("SELECTED_ITEM", selectedStoreDesc);
                    getNavigationActivity().setFragmentIntent(resultIntent);
                }

                getNavigationActivity().navigateToScreen(B12PickupStoreFavouritesFragment.class);




                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Resets only the warehouse code, the store name and the address manager's selection.
     */
    private void clearCurrentSelection() {
        //clear all data
        AddressManager addressManager = getApplicationContext().getAddressManagerInstance();
        wareHouseCode = null;
        selectedStoreDesc = null;
        addressManager.setSelectedAddress(null);
    }

    @Override
    public boolean onBackPressed() {
        // With a selection, the result is delivered and false is returned; with none, true is
        // returned.
        boolean toReturn = true;

        if(dataSelected != null) {
            setFragmentIntentResult();
            toReturn = false;
        }
        return toReturn;
    }

    /**
     * Wraps dataSelected, which may be null on the onResume path, in a PickerItem labelled
     * DELIVERY_TYPE. Both the item and the DELIVERY_TYPE type are sent through setResult with
     * ORDER_SHIPPING_STATE.
     */
    private void setFragmentIntentResult(){
        FragmentIntent<B12PickupStoreFavouritesFragment> resultIntent = new FragmentIntent<B12PickupStoreFavouritesFragment>(
                B12PickupStoreFavouritesFragment.class);

        PickerItem pickerItem = new PickerItem(B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE.toString(), dataSelected);

        resultIntent.putExtra("SELECTED_ITEM", pickerItem);
        resultIntent.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE);

        getNavigationActivity().setResult(resultIntent,B02ShippingPaymentFragment.ORDER_SHIPPING_STATE);
    }
    @Override
    protected String getScreenName() {
        return getString(R.string.B05DeliveryType);
    }
}
