/*
 * Collects credit card details, attaches them as the single payment of the order passed in,
 * validates the card number and CVV, and submits the order through the event bus. onSave builds
 * the payment and handling data and hands the card to doValidateAndProceed, which saves the order
 * as processing and posts a create request. The outcome arrives either through the
 * onEventMainThread handlers or, if the fragment was paused meanwhile, through onResume, which
 * reloads the saved order and checks any stored errors. The proccesing flag, kept across instance
 * state, links these paths: a submit sets it and each handled outcome clears it.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.DialogErrorClosedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.CreditCard;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.catalog.PaymentMethod;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Payment;
import com.raldeto.mobile.android.order.models.quote.Quote;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.util.Utils;
import com.raldeto.mobile.android.util.DateUtils;
import com.raldeto.mobile.android.validator.ValidatorResolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class B10CreditCardFragment extends HlAbstractProtectedFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {



    /**
     * Payment method type passed to the catalog manager to fill the bank spinner.
     */
    public static final String CREDIT_CARD = "credit-card";
    /**
     * Fragment intent key under which the order to pay for arrives.
     */
    public static final String ORDER = "ORDER";
    private static final String TAG = B10CreditCardFragment.class.getName();
    EditText cvvEdit;
    /**
     * Order being paid. It is read from the fragment intent once, then replaced by the server
     * payload or by the reloaded order when a submission succeeds.
     */
    Order order;
    Quote quote;
    EditText cardNumber;
    Spinner spinnerBanks;
    /**
     * Rebuilt by getYears each time the view is created.
     */
    List<String> years;
    /**
     * Expiry month and year as spinner strings; onSave reads them again from the spinners before
     * using them.
     */
    String selectedMonth;
    String selectedYear;
    Spinner spinnerMonth;
    Spinner spinnerYear;
    Button placeOrderButton;
    /**
     * Assigned only when a new layout is inflated; a reused view keeps the instance from the
     * earlier creation.
     */
    private HLValidationManager validationManager;

     /**
      * This variable control if is in processing the SUBMIT request.
      */
     boolean proccesing = false;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass may return a view kept from an earlier creation; null means the layout
        // still has to be inflated here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        CatalogManager catalogManager = ((HlMainApplication) getActivity().getApplicationContext()).getCatalogManager();
        if (view == null) {
            view = inflater.inflate(R.layout.b10_credit_card_fragment, container, false);
            validationManager = HLValidationManager.getInstance(getApplicationContext());
        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove the View first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        spinnerBanks = (Spinner) view.findViewById(R.id.spinnerBanks);
        cardNumber = (EditText) view.findViewById(R.id.cardNumberEdit);
        Log.d("lanviza-secure-viewid", String.valueOf(R.id.cardNumberEdit));
        spinnerMonth = (Spinner) view.findViewById(R.id.spinnerMonth);
        spinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);

        // The card number gets its maximum length from the validation rules for CreditCard's
        // cardNumber field, and only when a validation manager exists.
        if (validationManager != null) {
            cardNumber.setFilters(validationManager.getMaxLengthFilter("cardNumber", CreditCard.class));
            TLHelper.addFocusAndRegister(cardNumber, getActivity());
        }
        placeOrderButton = (Button) view.findViewById(R.id.placeOrderButton);
        placeOrderButton.setOnClickListener(this);
        cvvEdit = (EditText) view.findViewById(R.id.cvvEdit);
        // CVV input is capped at three characters; doValidateAndProceed still checks its content.
        cvvEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        TLHelper.addFocusAndRegister(cvvEdit, getActivity());
        Log.d("lanviza-secure-viewid", String.valueOf(R.id.cvvEdit));
        // The banks offered are the catalog's payment methods of the credit-card type; onSave
        // reads the selected PaymentMethod back from this adapter.
        ArrayAdapter<PaymentMethod> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item,catalogManager.getPaymentMethodsByType(CREDIT_CARD));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerBanks.setAdapter(spinnerArrayAdapter);
        TLHelper.addFocusAndRegister(spinnerBanks, getActivity());

        // Months come from a string array resource; onSave parses the selection with
        // Integer.valueOf, so the entries must be numeric.
        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.GBL_Months, R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthAdapter);
        TLHelper.addFocusAndRegister(spinnerMonth, getActivity());

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, getYears());
        yearAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);
        TLHelper.addFocusAndRegister(spinnerYear, getActivity());

        // Keeps an order that is already set, such as one reloaded in onResume, instead of reading
        // the intent again.
        if (order == null) {
            order = (Order) getFragmentIntent().get(ORDER);
        }
        // The view starts without the wait view; onResume shows it again if a submission is still
        // pending.
        hideWaitView();
        return view;
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        // The toolbar's action button runs onSave, the same as the place-order button.
        return new ToolBarContent(0,
                getString(R.string.B09_CreditCard), getString(R.string.B10_PlaceOrder),R.drawable.icon_next);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the submission flag so that onResume after recreation checks the outcome of a
        // request sent before.
        if (savedInstanceState != null) {
            proccesing = (Boolean)savedInstanceState.get("processing");
        }
    }

    @Override
    public void onClickToolBarButton(int buttonId) {
        onSave();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("processing", proccesing);
    }

    @Override
    public void onResume() {
        super.onResume();
        Order orderCompleted = null;
        // If we are proccessing a SUBMIT, verify what happen
        if (proccesing == true) {

            // The order was saved under its cloud id before submitting. The reloaded copy counts
            // as completed only when it has an order number and is no longer active.
            OrderManager manager = getApplicationContext().getOrderManager();

            if (this.order != null) {
                orderCompleted = manager.get(this.order.getCloudId());

                if (orderCompleted.getOrderNumber() == null || orderCompleted.isActive()) {
                    orderCompleted = null;
                }
            }

            // An error response takes priority over validation errors, which take priority over a
            // completed order. With none of these, the request is still pending and the wait view
            // stays up.
            if (getErrorResponse() != null) {

                hideWaitView();
                getApplicationActivity().showErrorResponse(getErrorResponse());
                setErrorResponse(null);
                hideWaitView();
                proccesing = false;

            } else if (getValidationErrors() != null) {

                getApplicationActivity().showValidationErrors(getValidationErrors());
                setValidationErrors(null);
                hideWaitView();
                proccesing = false;
            } else if (orderCompleted != null) {
                this.order = orderCompleted;
                hideWaitView();
                proccesing = false;
                this.navigateToCompletedOrder(this.order);
            }else{
                showWaitView(false);
            }
        }
    }

    /**
     * Failure of the submission request: the error is shown and the flag is cleared so the user
     * can submit again.
     */
    public void onEventMainThread(OrderSubmissionCreateRequestFailedEvent event) {
        hideWaitView();
        getApplicationActivity().showErrorResponse(event.getError());
        proccesing = false;
    }

    public void onEventMainThread(OrderSubmissionCreateRequestSuccessEvent event) {

        hideWaitView();
         // A non-empty validation error list counts as failure here; otherwise the screen
         // navigates to the completed order.
         if(event.getResponse().getValidationErrors()!=null && event.getResponse().getValidationErrors().size()>0){
             getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
         }
        else{
              order = event.getResponse().getPayload();
             navigateToCompletedOrder(order);
         }
        proccesing = false;
    }

    /**
     * For the two listed error codes, closing the error dialog pops two screens, leaving both this
     * one and the one before it.
     */
    public void onEventMainThread(DialogErrorClosedEvent closedEvent) {
        if (closedEvent.getErrorCode().equals("101304") || closedEvent.getErrorCode().equals("101417")) {
            getNavigationActivity().onBackPressed();
            getNavigationActivity().onBackPressed();
        }
    }

    private void navigateToCompletedOrder(Order orderCompleted) {
        CatalogManager manager = getApplicationContext().getCatalogManager();
        // Only an order containing the catalog's APF SKU changes the user. addYeartoApfDueDate is
        // called on the authenticated user, and the user is written back to preferences under
        // HL_USER.
        if (orderCompleted.containsSKU(manager.getAPFSku())) {
            HlUser user = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
            if (user != null) {
                user.addYeartoApfDueDate();
                getApplicationContext().getPreferences().setPreference("HL_USER", user, HlUser.class);
            }
        }

        // The completion screen receives the order under ORDER and FROM_SUBMISSION set to true.
        FragmentIntent<B04OrderCompleteFragment> fragmentIntent = new FragmentIntent<>(B04OrderCompleteFragment.class);
        fragmentIntent.putExtra("ORDER", orderCompleted);
        fragmentIntent.putExtra("FROM_SUBMISSION", true);
        getNavigationActivity().startFragment(fragmentIntent);
    }

    /**
     * Offers twenty consecutive years starting at the current one. If the current year is Y, the
     * entries are Y through Y+19 as strings.
     */
    private List<String> getYears() {
        years = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = thisYear; i < thisYear + 20; i++) {
            years.add(Integer.toString(i));
        }
        return years;
    }

    @Override
    public void onClick(View v) {
        onSave();
    }

    /**
     * Builds a single card payment from the form, prepares the order for submission and passes the
     * card to doValidateAndProceed. Any payments already on the order are replaced.
     */
    public  void onSave(){
        try {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                    List<Payment> payments = new ArrayList<Payment>();
                    Payment payment = new Payment();
                    payment.setCloudId("00000000-0000-0000-0000-000000000000");
                    com.raldeto.mobile.android.order.models.order.CreditCard card = new com.raldeto.mobile.android.order.models.order.CreditCard();
                    card.setAccountNumber(cardNumber.getText().toString().trim());
                    card.setCvv(cvvEdit.getText().toString().trim());
                    card.setNameOnCard("China User");

                    // The selected PaymentMethod supplies the bank: its title becomes the issuing
                    // bank id and its code the issuer association.
                    PaymentMethod item = (PaymentMethod) spinnerBanks.getAdapter().getItem(spinnerBanks.getSelectedItemPosition());

                    card.setIssuingBankId(item.getTitle());
                    card.setIssuerAssociation(item.getCode());

                    // Month and year are read straight from the spinners here rather than from the
                    // fields set in onItemSelected.
                    selectedMonth = (String) spinnerMonth.getAdapter().getItem(spinnerMonth.getSelectedItemPosition());
                    selectedYear = (String) spinnerYear.getAdapter().getItem(spinnerYear.getSelectedItemPosition());

                    GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(selectedYear), Integer.valueOf(selectedMonth) - 1, 1);

                    // Concatenates year, month and a fixed day 15 for the yyyyMMdd pattern. For
                    // example, year 2030 and month 07 give "20300715 00:00:00", which is midnight
                    // on the 15th of that month.
                    Date expDate = dateFormat.parse(selectedYear + selectedMonth + "15 00:00:00");
                    card.setExpiration(DateUtils.formatISODate(expDate));


                    card.setExpiration(DateUtils.formatISODate(expDate));

                    // Currency and transaction type are fixed literals for card payments.
                    payment.setCurrency("RMB");
                    payment.setTransactionType("CC");
                    payment.set$type("MyHerbalife3.Ordering.ViewModel.Model.CardPaymentViewModel, MyHerbalife3.Ordering.ViewModel");
                    payment.setCard(card);


                    payments.add(payment);
                    order.setPayments(payments);
                    quote = order.getQuote();
                    // Status is cleared here and set to PROCESSING only after validation passes.
                    order.setStatus(null);
                    // Default handling info is added only when the order has none; an existing one
                    // is kept and only its cloud id is overwritten.
                    if (order.getHandlingInfo() == null) {
                        HandlingInfo infoHandling = new HandlingInfo();
                        infoHandling.setInvoiceHandlingType("WithPackage");
                        infoHandling.setShippingInstructions("Shipping Instructions");
                        order.setHandlingInfo(infoHandling);
                    }
                    order.getHandlingInfo().setCloudId("00000000-0000-0000-0000-000000000000");

                    OrderManager manager = getApplicationContext().getOrderManager();
                    // Order items are replaced with the order manager's current product list.
                    order.setOrderItems(manager.getProducts());


                    TLHelper.logScreenLayout(getActivity(), TAG, 500);

                    // The keyboard is hidden before validation so field errors are not covered.
                    Utils.hideKeyBoard(getApplicationContext());
                    doValidateAndProceed(card);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
     /**
      * Validates the credit card fields and, if they are valid, saves the order and posts the submission request.
      *
      * @param card
      *            Information of the Credit Card put on the UI.
      */
      private void doValidateAndProceed(com.raldeto.mobile.android.order.models.order.CreditCard card) {
          // Both fields are checked before deciding, so errors on card number and CVV show at the
          // same time.
          boolean allGood = true;
          ValidatorResolver.VALIDATION_RESULT validationResult = validationManager.validateField("cardNumber", "CreditCard", card.getAccountNumber());
          if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
              cardNumber.setError(validationManager.getValidationErrorMessage(validationResult));
              allGood = false;
          }

           validationResult = validationManager.validateField("cvv", "CreditCard", card.getCvv());
          if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
              cvvEdit.setError(validationManager.getValidationErrorMessage(validationResult));
              allGood = false;
          }

          if (allGood) {
              // The order is saved with PROCESSING status before the request is posted, so
              // onResume can reload it by cloud id and find out whether it completed.
              order.setStatus(Order.OrderStatus.PROCESSING.toString());
              OrderManager orderManager = getApplicationContext().getOrderManager();
              orderManager.save(order);
              proccesing = true;
              // Show WaitView
              showWaitView(false);

              //~ Post a new Event
              OrderSubmissionCreateRequestEvent eventpost = new OrderSubmissionCreateRequestEvent(order, B10CreditCardFragment.class.getName());
              // The event carries this class's name alongside the order.
              getEventBus().post(eventpost);
          }




    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // disable super menu inflate
        menu.clear();
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    /**
     * Stores the chosen month or year string by spinner id; other adapters are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        switch (adapter.getId()){
            case R.id.spinnerMonth:  selectedMonth = (String) adapter.getItemAtPosition(position);break;
            case R.id.spinnerYear: selectedYear = (String) adapter.getItemAtPosition(position);break;

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    protected String getScreenName() {
        // Screen name comes from the B10CreditCard string resource.
        return getString(R.string.B10CreditCard);
    }
}
