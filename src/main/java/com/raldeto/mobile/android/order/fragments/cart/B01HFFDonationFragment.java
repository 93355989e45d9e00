/*
 * Edits the HFF donation amount in the cart and lists the on-behalf donations. Each edit of the
 * amount field passes through NumberTextWatcher, then onDonationChange parses it, and
 * dispatchHFFEvent saves the HFF donation through OrderManager and notifies the
 * HFFDonationChangeListener. Tapping a list item opens B01DonationOnBehalfFragment with that
 * donation, and deleting one removes it from the order and the adapter and posts a
 * DeleteDonationOnBeHalfEvent. quote() attaches a shipping and address to the order, posts a
 * pay-by-phone request and shows a wait view. The success handler opens payment method selection
 * only while payByPhoneExecuted is set, and onResume clears that flag.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.DonationOnBehalfAdapter;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.DeleteDonationOnBeHalfEvent;
import com.raldeto.mobile.android.order.events.GetPayByPhoneRequestEvent;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestFailedEvent;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.util.TLHelper;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class B01HFFDonationFragment extends HLSimpleFragment implements View.OnClickListener,
        DonationOnBehalfAdapter.OnItemClickListener {
    private EditText productHFF;
    private OrderManager orderManager;
    private NumberTextWatcher listener;
    private HFFDonationChangeListener changeListener;
    private LinearLayout onBehalLayout;
    private ListView listView;
    private DonationOnBehalfAdapter adapter;
    boolean payByPhoneExecuted = false; // set once quote() has requested the pay-by-phone data
    /**
     * The on-behalf donations read in renderView. The same list object is handed to the adapter,
     * and onItemEditDelete reads it by position.
     */
    List<Donation> donations;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Assigned on both paths, because a reused view skips renderView.
        orderManager = getApplicationContext().getOrderManager();
        if (null == view) {
            view = inflater.inflate(R.layout.b01_cart_hff, container, false);
            renderView(view);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        payByPhoneExecuted = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * render The view elements
     */
    private void renderView(final View view) {
        productHFF = (EditText) view.findViewById(R.id.productHFF);
        TLHelper.addFocusAndRegister(productHFF, getActivity());
        ImageView clearBtn = (ImageView) view.findViewById(R.id.b01prodMinusButton);
        listView = (ListView) view.findViewById(R.id.donation_on_behalf_list_view);
        TLHelper.addFocusAndRegister(listView, getActivity());
        productHFF.setEnabled(!readOnly);

        orderManager = getApplicationContext().getOrderManager();
        // The watcher is attached before the initial amount is set below, so that setText runs
        // through afterTextChanged. The watcher acts only when the current fragment is one of the
        // two cart containers.
        listener = new NumberTextWatcher(productHFF);
        productHFF.addTextChangedListener(listener);
        TLHelper.addFocusAndRegister(productHFF, getActivity());
        onBehalLayout = (LinearLayout) view.findViewById(R.id.on_behalf_nav_layout);
        // Only donations of type "HFF_ON_BEHALF" are listed.
        donations = orderManager.getDonations("HFF_ON_BEHALF");
        adapter = new DonationOnBehalfAdapter(getActivity(), !readOnly, donations, this);
        listView.setAdapter(adapter);
        TLHelper.addFocusAndRegister(listView, getActivity());
        adapter.setEditMode(!readOnly);

        Donation donation = orderManager.getHffDonation();

        if (donation != null) {
            // Formats with a dot separator, e.g. 5 becomes "5.00".
            productHFF.setText(String.format(Locale.US, "%.2f", donation.getAmount()));
        } else {
            productHFF.setText(String.format("%d", 0));
        }

        // In read-only mode the clear button is hidden, and no click, focus or clear listeners are
        // attached.
        if (readOnly) {
            clearBtn.setVisibility(View.GONE);
        } else {
            onBehalLayout.setOnClickListener(this);

            productHFF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus selects the whole amount so typing replaces it, and losing
                    // focus hides the soft keyboard.
                    if (hasFocus == true) {
                        productHFF.selectAll();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });

            // Removing before re-adding leaves this watcher registered once, rather than twice on
            // top of the registration above.
            productHFF.removeTextChangedListener(listener);
            productHFF.addTextChangedListener(listener);

            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text makes the watcher save zero when it acts. The explicit
                    // dispatch saves zero even when the watcher returns early.
                    productHFF.setText("");
                    dispatchHFFEvent(0);
                }
            });

        }
        // The on-behalf entry is shown only when no on-behalf amount exists yet and editing is
        // allowed.
        if (orderManager.getDonationAmount("HFF_ON_BEHALF") > 0) {
            onBehalLayout.setVisibility(View.GONE);
        } else if (!readOnly) {
            onBehalLayout.setVisibility(View.VISIBLE);
        } else {
            onBehalLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the entered amount and dispatches it; unparsable input is ignored.
     * 
     * @param hffString the entered amount
     */
    private void onDonationChange(final String hffString) {
        // The finally block runs on both paths, so unparsable text still dispatches 0. For
        // example, "abc" saves an amount of 0.
        float hffValue = 0;
        try {
            hffValue = Float.parseFloat(hffString);
        } catch (NumberFormatException e) {
            return;
        } finally {
            dispatchHFFEvent(hffValue);
        }
    }

    private void dispatchHFFEvent(final float amount) {
        // check for an existing HFF donation
        Donation donation = orderManager.getHffDonation();
        if (null == donation) {
            donation = new Donation();
            donation.setName("HFF");
            donation.setType("HFF");
            donation.setSku("");
        }
        donation.setAmount(amount);
        // Saved before the listener is told, since it reads the total back from the order manager.
        orderManager.saveHffDonation(donation);

        // The listener is optional here; without one, the donation is still saved.
        if (changeListener != null) {
            changeListener.onHffAmountChange(amount);
        }
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }


    /**
     * Handles cart content change responses.
     */
    public void onEventMainThread(final CartContentChangeResponseEvent event) {
        String sku = event.getSku();
        int orderedQuantity = event.getQuantity();
        int index = event.getIndex();
        if (event.getAction() != null) {
            switch (event.getAction()) {
                case CHANGE_HFF_DONATION:
                    break;
                default:
                    break;
            }

        }
    }

    public void setHFFError(final String error) {
        // Shows the given error on the amount field.
        productHFF.setError(error);
    }

    /**
     * Sets up the HFF shipping on the order and requests the pay-by-phone data.
     */
    public void quote() {
        Order order = orderManager.get();
        // Does nothing when there is no order, so no request is posted and the flag stays
        // unchanged.
        if (order != null) {
            // add the shipping
            final Shipping shipping = new Shipping();
            shipping.setOrder(order);
            shipping.setDeliveryType(Shipping.DeliveryType.SHIPPING.toString());
            // Each call builds a new Shipping with a fresh random cloud id and replaces the
            // order's shipping.
            shipping.setCloudId(UUID.randomUUID().toString());
            shipping.setDeliveryOptionId("0");
            shipping.setShippingMethodId("3");
            shipping.setRecipient("HFF");
            shipping.setFreightVariant("SD");
            shipping.setWarehouseCode("888");

            final AddressManager addressManager = getApplicationContext().getAddressManagerInstance();
            Address address = addressManager.getDonationDefaultAddress();
            // Without a default donation address, one is built from string resources as a
            // non-primary, hidden address. The address is saved in both cases.
            if (address == null) {
                address = new Address();
                address.setState(getString(R.string.address_state));
                address.setPrimary(false);
                address.setLine1(getString(R.string.address_line_1));
                address.setPostalCode(getString(R.string.address_postal_code));
                address.setCountry(getString(R.string.address_country));
                address.setCounty(getString(R.string.address_county_district));
                address.setCity(getString(R.string.address_city));
                address.setVisible(Boolean.FALSE);
            }

            shipping.setAddress(address);
            addressManager.save(address);
            order.setShipping(shipping);
            // The member id comes from the authenticated user, and the customer id is set to the
            // same value.
            order.setMemberId(getApplicationContext().getSession().getAuthenticatedUser().getId());
            order.setCustomerId(order.getMemberId());
            final Date date = new Date();
            // The pattern gives a two-digit year followed by a two-digit month.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMM");
            order.setOrderMonth(dateFormat.format(date));
            orderManager.saveCartOrder(order);
            getEventBus().post(new GetPayByPhoneRequestEvent());
            // The flag lets the success handler proceed. The wait view shown next is hidden by the
            // success or the failure handler.
            payByPhoneExecuted = true;
            getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.SHOW, getString(R.string.GBL_Loading)));
        }
    }

    public void onEventMainThread(final PayByPhoneGetRequestFailedEvent event) {
        // A failure hides the wait view and shows the error, but leaves payByPhoneExecuted as it
        // was.
        hideWaitView();
        getApplicationActivity().showErrorResponse(event.getError());
    }

    /**
     * Go to payment page
     * 
     * @param event
     */
    public void onEventMainThread(final PayByPhoneGetRequestSuccessEvent event) {
        // Success events that arrive without a quote since the last resume are ignored.
        if (payByPhoneExecuted) {
            hideWaitView();
            final FragmentIntent<B09SelectPaymentMethod> intent = new FragmentIntent<B09SelectPaymentMethod>(B09SelectPaymentMethod.class);
            intent.putExtra("ORDER", orderManager.get());
            getNavigationActivity().startFragment(intent);
        }
    }

    public void setChangeListener(final HFFDonationChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    
    public interface HFFDonationChangeListener {
        void onHffAmountChange(float amount);
    }

    
  public class NumberTextWatcher implements TextWatcher {
    private static final String TAG = "NumberTextWatcher";

    /**
     * US symbols make the decimal separator always '.', which matches the ".." handling below and
     * what Float.parseFloat accepts.
     */
    private DecimalFormat df = new DecimalFormat("######.##", new DecimalFormatSymbols(Locale.US));
    private DecimalFormat dfnd;
    private EditText et;
    private boolean hasFractionalPart;

    public NumberTextWatcher(final EditText et) {
        df.setDecimalSeparatorAlwaysShown(true);
        dfnd = new DecimalFormat("######", new DecimalFormatSymbols(Locale.US));
        this.et = et;
        hasFractionalPart = false;
    }

    @Override
    public void afterTextChanged(final Editable s) {

        // Compares exact class names, so the watcher acts only while the current fragment is
        // B01CartContainerFragment or B02CartShippingContainerFragment. Otherwise it returns
        // without reformatting or saving.
        if (getNavigationActivity().getCurrentFragment() == null
                || (!getNavigationActivity().getCurrentFragment().getClass().getName()
                        .equals(B01CartContainerFragment.class.getName()) && !getNavigationActivity().getCurrentFragment()
                        .getClass().getName().equals(B02CartShippingContainerFragment.class.getName()))) {
            return;
        }
        // The watcher is detached so the setText calls below do not re-enter this method. It is
        // re-attached after onDonationChange.
        et.removeTextChangedListener(this);
        try {
            try {
                int inilen, endlen;
                inilen = et.getText().length();

                // Grouping separators are stripped before parsing. E.g. "1234.567" is shown as
                // "1234.57", "5.00" as "5.00" and "12" as "12".
                String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "");
                Number n = df.parse(v);

                int cp = et.getSelectionStart();
                if (hasFractionalPart) {
                    // The fraction digits shown equal the digits typed after the dot, capped at 2.
                    // For example, "12.3" gives 1 and stays "12.3".
                    df.setMinimumFractionDigits(Math.min(2, v.length() - v.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) - 1));
                    et.setText(df.format(n));
                } else {
                    et.setText(dfnd.format(n));
                }
                endlen = et.getText().length();
                // The cursor moves by the change in length. For example, with the cursor at 8 in
                // "1234.567", the new length 7 puts it at 7.
                int sel = (cp + (endlen - inilen));

                if (sel > 0 && sel <= et.getText().length()) {
                    et.setSelection(sel);
                } else {
                    et.setSelection(et.getText().length() - 1);
                }
            } catch (NumberFormatException nfe) {
            }
        } catch (ParseException e) {
        }

        // clear all ..
        String value = et.getText().toString();
        // An empty field is treated as "0", so clearing the field saves an amount of zero.
        if (value.isEmpty()) {
            value = "0";
        } else {
            // A doubled dot is collapsed into one trailing dot. For example, "12.." becomes "12.",
            // and the value passed on is "12".
            if (value.contains("..")) {
                // avert 2 decimal points in fraction
                value = value.replace("..", "");
                et.setText(value + ".");
                et.setSelection(et.getText().length());
            } else if (value.endsWith(".")) {
                // A trailing dot is dropped before parsing. For example, "12." is saved as 12.
                value = value.replace(".", "");
            }
        }

        // Called on every handled edit, so each keystroke saves the HFF donation and notifies the
        // listener.
        onDonationChange(value);

        et.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Runs before afterTextChanged for the same edit and records whether the new text contains
        // a dot.
        hasFractionalPart = s.toString().contains(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator()));
    }
}

    
    public class DecimalDigitsInputFilter implements InputFilter {


        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher=mPattern.matcher(dest);

            if(!matcher.matches())
                return "";

            return null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.on_behalf_nav_layout:
                // Opens the on-behalf form without setting a fragment intent here.
                getNavigationActivity().navigateToScreen(B01DonationOnBehalfFragment.class);
                break;
        }
        
        
    }
    

    @Override
    public void onItemClick(View view, int position) {
        if(donations != null){
            // The intent is set on the navigation activity before navigating, so the form's
            // render() finds the donation under "donation".
            Donation donation = adapter.getItem(position);
            final FragmentIntent<B01DonationOnBehalfFragment> intent = new FragmentIntent<B01DonationOnBehalfFragment>(B01DonationOnBehalfFragment.class);
            intent.putExtra("donation", donation);
            getNavigationActivity().setFragmentIntent(intent);
            getNavigationActivity().navigateToScreen(B01DonationOnBehalfFragment.class);
        }
    }

    @Override
    public void onItemEditDelete(View view, int position) {
        if(donations != null){
            // The donation is taken from the list by position, while the adapter's item at the
            // same position is removed below.
            Donation donation = donations.get(position);

            orderManager.deleteDonation(donation);
            DeleteDonationOnBeHalfEvent deleteEvent = new DeleteDonationOnBeHalfEvent();
            try {
                // The event carries the current HFF amount from the field, or 0 when the field is
                // unparsable.
                deleteEvent.ammount = Float.parseFloat(productHFF.getText().toString());
            } catch (Exception e) {
                deleteEvent.ammount = 0;
            }
            EventBus.getDefault().post(deleteEvent);
            // Reports the current field amount to the change listener after the deletion.
            updateAccordionDonationAmount();
            adapter.remove(adapter.getItem(position));
            // The on-behalf entry reappears once no on-behalf amount remains.
            if(orderManager.getDonationAmount("HFF_ON_BEHALF") > 0){
                onBehalLayout.setVisibility(View.GONE);
            }else{
                onBehalLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateAccordionDonationAmount() {
        // Reports the amount currently in the field, and 0 when it cannot be parsed. For example,
        // "" reports 0.
        float hffValue = 0;
        try {
            hffValue= Float.parseFloat(productHFF.getText().toString());
        } catch (Exception e) {
            // keep 0
        }
        changeListener.onHffAmountChange(hffValue);
    }

}
