/*
 * Shows a form for an on-behalf donation with a name, a phone number and an amount. When the
 * fragment intent carries a "donation" extra, the form is filled from that donation. Otherwise a
 * new Donation is attached to the active order with a placeholder name. The inner
 * NumberTextWatcher reformats the amount on each edit. On save, the field values are copied onto
 * the donation and checked by isValid against HLValidationManager rules. The donation goes to
 * OrderManager.saveHffDonation and the screen navigates back only if every check passes.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.validator.ValidatorResolver;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Fragment with the form for a donation made on behalf of someone.
 */
public class B01DonationOnBehalfFragment extends HlAbstractProtectedFragment implements View.OnClickListener {
    /**
     * Passed to TLHelper.logScreenLayout when a valid donation is saved.
     */
    private static final String TAG = B01DonationOnBehalfFragment.class.getName();
    /**
     * The donation being edited. render() takes it from the intent or creates it, and onClick
     * copies the field values onto it before validating.
     */
    Donation donation;
    private View view;
    private TextView nameLabel;
    private TextView phoneLabel;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText valueText;

    private HLValidationManager validationManager;
    private B01HFFDonationFragment.NumberTextWatcher listener;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass may return a view kept from an earlier creation. In that case inflation
        // and wiring are skipped, and the view is only detached from its old parent, because
        // Android throws if a view that still has a parent is added again.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (null == view) {
            view = inflater.inflate(R.layout.b01_donation_on_behalf_fragment, container, false);
            ScrollView recipientScrollView = (ScrollView) view.findViewById(R.id.recipientAddScrollView);
            Button saveButton = (Button) view.findViewById(R.id.saveButton);
            saveButton.setOnClickListener(this);
            nameLabel = (TextView) view.findViewById(R.id.nameLabel);
            TLHelper.addFocusAndRegister(nameLabel, getActivity());
            phoneLabel = (TextView) view.findViewById(R.id.phoneLabel);
            TLHelper.addFocusAndRegister(phoneLabel, getActivity());
            valueText = (EditText) view.findViewById(R.id.hhf_value_text);
            TLHelper.addFocusAndRegister(valueText, getActivity());
            // This is this fragment's own inner watcher, which formats with the default locale's
            // symbols, not the US-locale watcher in B01HFFDonationFragment.
            valueText.addTextChangedListener(new NumberTextWatcher(valueText));
            TLHelper.addFocusAndRegister(valueText, getActivity());
            // The asterisk marks the phone as required. isValid rejects any non-OK phone result,
            // while a missing name is tolerated.
            phoneLabel.append(" *");
            nameEdit = (EditText) view.findViewById(R.id.nameEdit);
            TLHelper.addFocusAndRegister(nameEdit, getActivity());
            phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
            TLHelper.addFocusAndRegister(phoneEdit, getActivity());

            // Must run after nameEdit and phoneEdit are looked up, since it sets their filters. It
            // also sets validationManager, which isValid depends on.
            initValidationRestrictions();
        } else {
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            } 
        }
        // Runs on both paths, so the fields are refilled from the current fragment intent whenever
        // the view is created.
        render();

        return view;
    }

    private void initValidationRestrictions() {
        validationManager = HLValidationManager.getInstance(getApplicationContext());
        // The maximum length comes from the validation rules for the Donation field "name"; the
        // next line does the same for "phoneNumber".
        nameEdit.setFilters(validationManager.getMaxLengthFilter("name", Donation.class));
        phoneEdit.setFilters(validationManager.getMaxLengthFilter("phoneNumber", Donation.class));
        hideWaitView();
    }

    @Override
    public void onClickToolBarButton(final int resId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        final OrderManager orderManager = getApplicationContext().getOrderManager();
        orderManager.getActiveOrder();

        getNavigationActivity().setToolBarInfo(new ToolBarContent(0, getString(R.string.B01_DonationOnBehalf), null, 0));
    }
    
    private void render() {
        FragmentIntent intent = getFragmentIntent();
        if (intent != null) {
            // B01HFFDonationFragment.onItemClick puts the selected donation under this key.
            donation = (Donation) intent.get("donation");
            if(donation != null){
                nameEdit.setText(donation.getName());
                phoneEdit.setText(donation.getPhoneNumber());
                // Formats with two decimals in the default locale, e.g. 5 becomes "5.00", which
                // the watcher keeps as "5.00".
                valueText.setText(String.format("%.2f", donation.getAmount()));
            }else{
                // No donation in the intent, so the amount starts as "0", which the watcher keeps
                // as a whole number.
                valueText.setText(String.format("%d", 0));
            }
        } else {
            valueText.setText(String.format("%d", 0));
        }

        // Reached when there is no intent or it carries no donation. The placeholder name set here
        // is always replaced in onClick, by the entered name or by the anonymous label.
        if (donation == null) {
            // create Donation
            final OrderManager orderManager = getApplicationContext().getOrderManager();
            final Order order = orderManager.getActiveOrder();
            donation = new Donation();
            donation.setOrder(order);
            donation.setName("HFF_ON_BEHALF");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }
    
    @Override
    protected String getScreenName() {
    
        return getString(R.string.B01_HffDonation);
    }

    @Override
    public void onClick(View view) {
        // Only the save button is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.saveButton:
                if (donation != null) {
                    // The type is set on every save, so a donation created by render() first gets
                    // its type here.
                    donation.setType("HFF_ON_BEHALF");
                    // A blank or whitespace-only name becomes the anonymous label. For example, "
                    // " trims to length 0. Otherwise the name is stored untrimmed.
                    if (nameEdit.getText() == null || nameEdit.getText().toString() == null
                            || nameEdit.getText().toString().trim().length() == 0) {
                        donation.setName(getString(R.string.B22_Anonymous));
                    } else {
                        donation.setName(nameEdit.getText().toString());
                    }
                    donation.setPhoneNumber(phoneEdit.getText().toString().trim());

                    // A comma is turned into a dot so that, for example, "5,50" parses as 5.5. Any
                    // parse failure leaves 0, which isValid then rejects.
                    float value = 0;
                    try {
                        value = Float.valueOf(valueText.getText().toString().replace(',', '.'));
                    } catch (Exception e) {

                    }
                    // The amount is set before validation, so an invalid form still changes this
                    // donation object, but it is not saved and the screen stays open.
                    donation.setAmount(value);

                    if (isValid()) {
                        TLHelper.logScreenLayout(getActivity(), TAG, 500);
                        final OrderManager orderManager = getApplicationContext().getOrderManager();
                        orderManager.saveHffDonation(donation);
                        // Leaves the form through back navigation once the donation is saved.
                        getActivity().onBackPressed();
                    }
                }
                break;
        }
    }
    
    private boolean isValid() {
        // Every check runs without stopping at the first failure, so each invalid field gets its
        // own error message.
        boolean result = Boolean.TRUE;

        // A missing name does not fail validation, because onClick substitutes the anonymous
        // label. Any other non-OK result does fail.
        ValidatorResolver.VALIDATION_RESULT validatorResult = validationManager.validateField("name", "Donation", nameEdit.getText().toString());
        if (validatorResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
            if (validatorResult != ValidatorResolver.VALIDATION_RESULT.RESULT_MISSING_INPUT) {
                nameEdit.setError(validationManager.getValidationErrorMessage(validatorResult));
                result = Boolean.FALSE;
            }
        }

        validatorResult = validationManager.validateField("phoneNumber", "Donation", phoneEdit.getText().toString());
        if (validatorResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
            phoneEdit.setError(validationManager.getValidationErrorMessage(validatorResult));
            result = Boolean.FALSE;
        }

        // The amount is parsed the same way as in onClick. Only a value of exactly zero fails, for
        // example "0.00" or unparsable text, and it is reported as missing input.
        float value = 0;
        try {
            value = Float.valueOf(valueText.getText().toString().replace(',', '.'));
        } catch (Exception e) {

        }
        if (value == 0) {
            valueText.setError(validationManager.getValidationErrorMessage(ValidatorResolver.VALIDATION_RESULT.RESULT_MISSING_INPUT));
            result = Boolean.FALSE;
        }

        return result;
    }

    /**
     * Reformats the amount on each edit. Grouping separators are stripped; text with a decimal
     * separator keeps at most two fraction digits, and text without one is shown as a whole
     * number. E.g. "1234.567" becomes "1234.57" and "5.00" stays "5.00".
     */
    public class NumberTextWatcher implements TextWatcher {
        private static final String TAG = "NumberTextWatcher";
        /**
         * df keeps at most two fraction digits and always shows the separator, so 5 renders as
         * "5." when no fraction digits are required. dfnd renders whole numbers only.
         */
        private DecimalFormat df = new DecimalFormat("######.##");
        private DecimalFormat dfnd;
        private EditText et;
        /**
         * Set by onTextChanged, which Android calls before afterTextChanged for the same edit.
         */
        private boolean hasFractionalPart;

        public NumberTextWatcher(EditText et) {
            df.setDecimalSeparatorAlwaysShown(true);
            dfnd = new DecimalFormat("######");
            this.et = et;
            hasFractionalPart = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached while the text is rewritten, so the setText calls below do
            // not re-enter this method. It is re-attached at the end.
            et.removeTextChangedListener(this);
            try {
                try {
                    int inilen, endlen;
                    inilen = et.getText().length();
                    // Grouping separators of the default locale are stripped so that df can parse
                    // the number.
                    String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "");
                    Number n = df.parse(v);
                    int cp = et.getSelectionStart();
                    if (hasFractionalPart) {
                        // The minimum fraction digits equal the digits typed after the separator,
                        // capped at 2. For example, "12.3" gives 4 − 2 − 1 = 1 and stays "12.3",
                        // while "1234.567" gives 3, capped to 2, and shows "1234.57".
                        df.setMinimumFractionDigits(Math.min(2, v.length() - v.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) - 1));
                        et.setText(df.format(n));
                    } else {
                        et.setText(dfnd.format(n));
                    }
                    endlen = et.getText().length();
                    // The cursor moves by the change in length. For example, with the cursor at 8
                    // in "1234.567", the new length 7 gives 8 + (7 − 8) = 7.
                    int sel = (cp + (endlen - inilen));
                    if (sel > 0 && sel <= et.getText().length()) {
                        et.setSelection(sel);
                    } else {
                        // When the shifted position is out of range, the cursor goes just before
                        // the last character.
                        et.setSelection(et.getText().length() - 1);
                    }
                } catch (NumberFormatException nfe) {
                }
            } catch (ParseException e) {
            }
            
            // clear all ..
            String value = et.getText().toString();
            if (!value.isEmpty()) {
                // A doubled dot is collapsed to one trailing dot. For example, "12.." becomes "12"
                // and then "12.".
                if (value.contains("..")) {
                    // averting having 2 decimal points in the fraction part
                    value = value.replace("..", "");
                    et.setText(value + ".");
                    et.setSelection(et.getText().length());
                } else if (value.endsWith(".")) {
                    value.replace(".", "");
                }
            }


            et.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the default locale's decimal separator, the same one df formats with.
            hasFractionalPart = s.toString().contains(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator()));
        }
    }

}
