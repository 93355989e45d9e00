package com.raldeto.mobile.android.order.fragments.customers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.AbstractCrudEvent;
import com.raldeto.mobile.android.order.events.AddressRequestEvent;
import com.raldeto.mobile.android.order.events.AddressRequestFailedEvent;
import com.raldeto.mobile.android.order.events.AddressRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HLDialogFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.cart.B02ShippingPaymentFragment;
import com.raldeto.mobile.android.order.fragments.cart.B05DeliveryTypeFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.listeners.BackPressedListener;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.util.Utils;
import com.raldeto.mobile.android.validator.ValidatorResolver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own spinner selection listener and back-press listener, so the navigation after a
 * request depends on the action field set earlier in the flow.
 */
public class F02AddressDetailFragment extends HlAbstractProtectedFragment implements AdapterView.OnItemSelectedListener, BackPressedListener {
    private static final String TAG = F02AddressDetailFragment.class.getName();

    /**
     * NEW or EDIT is set in onCreateView from whether an address was passed in, DELETE when
     * removal is confirmed, and SAVE once validation passes; onBackPressed switches on it.
     */
    enum Action {NEW, EDIT, DELETE, SAVE};

    Action action;

    private AddressManager addrManager;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private Spinner spinnerDistrict;
    private CheckBox defaultAddress;
    private EditText line1;
    private EditText postalCode;
    private EditText aliasAddress;

    private View view;
    private ArrayAdapter<String> cityDataAdapter;
    private ArrayAdapter<String> districtDataAdapter;
    private Address address;
    /**
     * These hold the last province and city the spinners reported, so onItemSelected refills the
     * dependent lists only when the choice actually changes.
     */
    private String provinceSeleted;
    private String citySelected;
    private HLValidationManager validationManager;

    private HLDialogFragment mydialog;

    /**
     * A null address puts the screen in NEW mode; the address is kept only in a field, not in an
     * arguments bundle.
     */
    public static F02AddressDetailFragment newInstance(Address address) {
        F02AddressDetailFragment frag = new F02AddressDetailFragment();
        frag.address = address;
        return frag;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        setHasOptionsMenu(true);

        // The inflated view is built once and reused when onCreateView runs again, keeping the
        // entered field values.
        if (view == null) {

            view = inflater.inflate(R.layout.f02_address_detail_fragment, container, false);
            validationManager = HLValidationManager.getInstance(getApplicationContext());
        } else {
            // A view can have only one parent, and returning one that is still attached would make
            // the container throw, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // The mode is recomputed on every onCreateView, so a SAVE or DELETE state is replaced
        // here; a new address that has been created is non-null and comes back as EDIT.
        if (address == null) {
            action = Action.NEW;
        } else {
            action = Action.EDIT;
        }

        // Must run after inflation because it looks up the spinners in the view, and after the
        // mode is known because EDIT preloads lists from the stored address.
        initAddressSpinners();

        defaultAddress = (CheckBox) view.findViewById(R.id.checkDefaultAddress);
        TLHelper.addFocusAndRegister(defaultAddress, getActivity());
        aliasAddress = (EditText) view.findViewById(R.id.editAlias);
        line1 = (EditText) view.findViewById(R.id.editAddress1);
        postalCode = (EditText) view.findViewById(R.id.editZip);

        // The length filters and focus registration for the text fields depend on the validation
        // manager; without it the fields keep no limit.
        if (validationManager != null) {
            aliasAddress.setFilters(
                    validationManager.getMaxLengthFilter("nickname", Address.class));
            TLHelper.addFocusAndRegister(aliasAddress, getActivity());
            line1.setFilters
                    (validationManager.getMaxLengthFilter("line1", Address.class));
            TLHelper.addFocusAndRegister(line1, getActivity());
            postalCode.setFilters
                    (validationManager.getMaxLengthFilter("postalCode", Address.class));
            TLHelper.addFocusAndRegister(postalCode, getActivity());
        }

        if (action == Action.NEW) {
            Log.i(TAG, "new address");
            setTitle(getActivity().getString(R.string.F02_AddAddress));
            // Empty strings make the first real province or city selection count as a change and
            // fill the dependent lists.
            provinceSeleted = "";
            citySelected = "";

        } else {
            Log.i(TAG, "existing address:" + address);
            setTitle(getActivity().getString(R.string.F02_EditAddress));

            // EDIT mode copies the stored values into the fields; the spinners were already
            // positioned in initAddressSpinners.
            aliasAddress.setText(address.getNickName());
            line1.setText(address.getLine1());
            postalCode.setText(address.getPostalCode());
            defaultAddress.setChecked(address.isPrimary());

        }

        Button saveBtn = (Button) view.findViewById(R.id.buttonSave);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAddress();
            }

        });
        return view;
    }

    /**
     * Builds the three spinner adapters, preloading city and district lists for an existing
     * address so each stored value can be located and selected.
     */
    private void initAddressSpinners() {

        addrManager = getApplicationContext().getAddressManagerInstance();

        ArrayAdapter<String> provinceDataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, addrManager.getProvinceNamesWithShipping());

        provinceDataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // Missing lists become empty ones, so each adapter always has a list that populateCities
        // and populateDistricts can clear and refill.
        List<String> cityNames = null;
        List<String> districtNames = null;
        if (action == Action.EDIT) {
            cityNames = addrManager.getCityNamesWithShippingForProvince(address.getState());
            districtNames = addrManager.getDistrictNamesWithShipping(address.getState(),
                    address.getCity());
        }
        if (cityNames == null) {
            cityNames = new ArrayList<String>();
        }
        if (districtNames == null) {
            districtNames = new ArrayList<String>();
        }
        cityDataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, cityNames);
        cityDataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        districtDataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, districtNames);
        districtDataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


        spinnerProvince = (Spinner) view.findViewById(R.id.spinnerProvince);
        spinnerProvince.setAdapter(provinceDataAdapter);

        spinnerCity = (Spinner) view.findViewById(R.id.spinnerCity);
        spinnerCity.setAdapter(cityDataAdapter);

        spinnerDistrict = (Spinner) view.findViewById(R.id.spinnerDistrict);
        spinnerDistrict.setAdapter(districtDataAdapter);

        // Seeding provinceSeleted and citySelected with the stored values means the first
        // selection callbacks report unchanged values, so the preloaded lists and district choice
        // are not overwritten; for example a stored province "A" arrives as "A" and populateCities
        // is skipped.
        if (action != Action.NEW) {
            spinnerProvince.setSelection(provinceDataAdapter.getPosition(address.getState()));
            spinnerCity.setSelection(cityDataAdapter.getPosition(address.getCity()));
            spinnerDistrict.setSelection(districtDataAdapter.getPosition(address.getCounty()));
            provinceSeleted = address.getState();
            citySelected = address.getCity();
        }

        // The district spinner gets no listener because nothing depends on it.
        spinnerProvince.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);

        hideWaitView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBar();
    }

    /**
     * Only the delete icon is configured in the toolbar, so any toolbar button id opens the delete
     * confirmation.
     */
    @Override
    public void onClickToolBarButton(int id) {
        showDeleteAddressDialog();
    }

    /**
     * Only EDIT mode shows the delete icon; NEW clears the toolbar content.
     */
    private void setupActionBar() {

        if (action == Action.EDIT) {
            getNavigationActivity().setToolBarInfo(new ToolBarContent(0,
                    this.getString(R.string.F02_EditAddress),
                    null, R.drawable.icn_nav_delete));
        } else {
            getNavigationActivity().setToolBarInfo(null);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes menu items left by other screens before the superclass adds its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The dialog cannot be dismissed by tapping outside; No closes it without changing anything,
     * Yes deletes.
     */
    private void showDeleteAddressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getApplicationActivity().getWindow().getContext());
        builder.setMessage(getString(R.string.F03_DeleteAddressConfirm))
                .setCancelable(false)
                .setPositiveButton(R.string.GBL_Yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                action = Action.DELETE; //set action for the back navigation
                                deleteAddress();
                            }
                        }
                )
                .setNegativeButton(R.string.GBL_No, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A province change refills the cities and the districts of the first city; a city change
     * refills only the districts.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "parent id:" + parent.getId() + " position:" + position + " id:" + id);
        String data;
        switch (parent.getId()) {
            case R.id.spinnerProvince:
                data = (String) parent.getItemAtPosition(position);
                // Only a value different from the stored one triggers a refill, for example
                // choosing "B" after "A" calls populateCities("B") and stores "B".
                if (data != null && data.compareTo(provinceSeleted) != 0) {
                    provinceSeleted = data;
                    populateCities(provinceSeleted);
                }
                break;
            case R.id.spinnerCity:
                data = (String) parent.getItemAtPosition(position);
                if (data != null && data.compareTo(citySelected) != 0) {
                    citySelected = data;
                    populateDistricts(provinceSeleted, data);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Back navigation runs first so onBackPressed sees the action that produced the request, then
     * the wait view is hidden.
     */
    public void onEventMainThread(AddressRequestSuccessEvent event) {

        getApplicationActivity().onBackPressed();
        hideWaitView();

    }

    /**
     * On failure the error is shown and the screen still navigates back, using the same
     * action-based routing as success.
     */
    public void onEventMainThread(AddressRequestFailedEvent event) {

        getApplicationActivity().showErrorResponse(event.getError());
        getApplicationActivity().onBackPressed();
        hideWaitView();
    }


    /**
     * Both adapters are cleared so an old district list is never shown with the new province; when
     * the province has no cities the district list stays empty.
     */
    private void populateCities(String province) {
        Log.i(TAG, "province:" + province);
        cityDataAdapter.clear();
        districtDataAdapter.clear();

        List<String> cities = addrManager.getCityNamesWithShippingForProvince(province);
        cityDataAdapter.addAll(cities);
        cityDataAdapter.notifyDataSetChanged();

        // The city spinner falls to its first entry, so that city's districts are loaded to match
        // it.
        if (cities.size() > 0) {
            populateDistricts(province, cities.get(0));
        }
    }

    private void populateDistricts(String province, String city) {
        Log.i(TAG, "province:" + province + " city:" + city);
        districtDataAdapter.clear();
        List<String> districts = addrManager.getDistrictNamesWithShipping(province, city);
        // A null district list leaves the adapter empty after the clear above.
        if (districts != null) {
            districtDataAdapter.addAll(districts);
            districtDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the form into the address: NEW creates one with a random UUID cloud id, while EDIT
     * writes into the passed object itself, before validation has run.
     */
    private void saveAddress() {
        if (action == Action.NEW) {
            address = new Address();
            address.setCloudId(UUID.randomUUID().toString());
        }

        address.setNickName(aliasAddress.getText().toString());
        // getSelectedItem returns null when a spinner is empty, for example when a province has no
        // cities. The field is then stored as null.
        address.setState(spinnerProvince.getSelectedItem() != null ? spinnerProvince.getSelectedItem().toString() : null);
        address.setCounty(spinnerDistrict.getSelectedItem() != null ? spinnerDistrict.getSelectedItem().toString() : null);
        address.setCity(spinnerCity.getSelectedItem() != null ? spinnerCity.getSelectedItem().toString() : null);
        address.setLine1(line1.getText().toString());
        address.setPostalCode(postalCode.getText().toString());
        address.setType("GDO-Address");

        // The pattern writes the time with a numeric zone offset such as +0100, built fresh for
        // each save.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        address.setLastUpdatedDate(sdf.format(new Date()));

        // The country stored with the address is taken from the device configuration locale, not
        // from the form.
        Locale currentLocale = getApplicationContext().getResources().getConfiguration().locale;
        address.setCountry(currentLocale.getCountry());

        if (defaultAddress.isChecked()) {
            address.setPrimary(true);
        } else {
            address.setPrimary(false);
        }

        // The request type follows the mode: NEW adds, and anything else here modifies the
        // existing address.
        AddressRequestEvent requestEvent;
        if (action == Action.NEW) {
            requestEvent = new AddressRequestEvent(AbstractCrudEvent.ACTION.ADD);
        } else {
            requestEvent = new AddressRequestEvent(AbstractCrudEvent.ACTION.MODIFY);
        }
        Utils.hideKeyBoard(getApplicationContext());
        doValidateAndProceed(requestEvent);
    }

    private void doValidateAndProceed(AddressRequestEvent requestEvent) {
        boolean isValidationPassed = true;

        try {

            if (address.getNickName() != null && address.getNickName().length() > 0) {
                ValidatorResolver.VALIDATION_RESULT validationResult =
                        validationManager.validateField("nickname", "Address", address.getNickName());
                if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
                    aliasAddress.setError(
                            validationManager.getValidationErrorMessage(validationResult));
                    isValidationPassed = false;
                }
            }

            ValidatorResolver.VALIDATION_RESULT validationResult =
                    validationManager.validateField("line1", "Address", address.getLine1());
            if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
                line1.setError(validationManager.getValidationErrorMessage(validationResult));
                isValidationPassed = false;
            }

            validationResult =
                    validationManager.validateField("postalCode", "Address", address.getPostalCode());
            if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
                postalCode.setError(validationManager.getValidationErrorMessage(validationResult));
                isValidationPassed = false;
            }


        } catch (Exception e) {
            isValidationPassed = false;
            Log.e(TAG, "Validation error:" + e.getStackTrace());
            getApplicationActivity().showErrorDialog("Internal client error while validating, please report this error to the administrator", "0000002");
        }
        if (isValidationPassed) {
            // SAVE is set before posting so that when the response event triggers back navigation,
            // onBackPressed takes the SAVE branch.
            action = Action.SAVE;
            getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.SHOW, getString(R.string.GBL_Save)));
            requestEvent.setPayload(address);
            getEventBus().post(requestEvent);
        }

    }

    /**
     * The caller has already set DELETE; the response handlers route back and hide the wait view.
     */
    private void deleteAddress() {
        AddressRequestEvent requestEvent = new AddressRequestEvent(AbstractCrudEvent.ACTION.REMOVE);
        requestEvent.setPayload(address);
        getEventBus().post(requestEvent);
    }

    /**
     * Returns true when there is no navigation activity or when addresses remain and no result is
     * handed back; returns false after it has issued its own navigation or result.
     */
    @Override
    public boolean onBackPressed() {
        boolean doHandled = true;

        if (getNavigationActivity() != null) {
            doHandled = false;

            List<Address> data = addrManager.getAddresses();
            // A null list counts as empty, which decides whether the user is sent away from the
            // address flow.
            boolean listEmpty = (data == null || data.size() <= 0);

            switch (action) {
                case SAVE:
                    // With the delivery-type screen on the stack, the saved address becomes the
                    // selected one and is returned to it as a shipping picker item, whether or not
                    // other addresses exist.
                    if (getNavigationActivity().existsFragmentState(B05DeliveryTypeFragment.class.getName())) {
                        addrManager.setSelectedAddress(address);
                        FragmentIntent result = new FragmentIntent();
                        result.putExtra("SELECTED_ITEM",
                                new HLAbstractPickerFragment.PickerItem<>(Shipping.DeliveryType.SHIPPING.toString(), address));
                        result.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE);
                        result.putExtra("item_selected", new Boolean(true));
                        getNavigationActivity().setResult(result,
                                B05DeliveryTypeFragment.class.getName());
                    } else {
                        // Without that screen, an empty list leads to the null-state screen and a
                        // non-empty one returns true.
                        if (listEmpty) {
                            getNavigationActivity().navigateToScreen(HlFragmentNavigationActivity.NULL_STATE);
                        } else {
                            return true;
                        }
                    }
                    break;
                case DELETE:
                    // After deleting the last address the delivery-type screen, if stacked,
                    // receives an empty result; otherwise navigation goes to the null-state
                    // screen.
                    if (listEmpty) {
                        if (getNavigationActivity().existsFragmentState(B05DeliveryTypeFragment.class.getName())) {
                            getNavigationActivity().setResult(new FragmentIntent(), B05DeliveryTypeFragment.class.getName());
                        } else {
                            getNavigationActivity().navigateToScreen(HlFragmentNavigationActivity.NULL_STATE);
                        }
                    } else {
                        return true;
                    }
                    break;
                // Covers NEW and EDIT, meaning back was pressed without saving or deleting; with
                // no addresses left it goes to the delivery-type screen if stacked, else to the
                // null state.
                default:
                    if (listEmpty) {
                        if (getNavigationActivity().existsFragmentState(B05DeliveryTypeFragment.class.getName())) {
                            getNavigationActivity().navigateToScreen(B05DeliveryTypeFragment.class.getName());
                        } else {
                            getNavigationActivity().navigateToScreen(HlFragmentNavigationActivity.NULL_STATE);
                        }
                    } else {
                        return true;
                    }
            }
        }

        return doHandled;
    }

    /**
     * Supplies the screen name from a string resource.
     */
    @Override
    protected String getScreenName() {
        return getString(R.string.F02AddressDetail);
    }


}
