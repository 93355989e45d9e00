/*
 * Collects quick-pay details for an order and drives it through a mobile PIN request and then
 * order submission. Screen setup takes the bank list, phone and identity number from the fragment
 * intent. With more than one bank the user enters a new card; with exactly one, that bank's bound
 * card is shown read-only. onSubmit builds a single Payment on the shared order, validates it and
 * posts a PIN request; the PIN success handler opens a PIN dialog, and that dialog posts the
 * submission. quickPayStep and submissionPending are saved in the instance state so onResume can
 * restore the wait view or the dialog, or finish a submission that completed while paused.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.DialogErrorClosedEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.QuickPayMobilePinRequestEvent;
import com.raldeto.mobile.android.order.events.QuickPayMobilePinRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayMobilePinRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.CreditCard;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Payment;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;
import com.raldeto.mobile.android.util.DateUtils;
import com.raldeto.mobile.android.validator.ValidatorResolver;
import com.lanviza.LanviZa;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Screen for paying by quick pay: either a bound card is shown read-only, or the user picks a card
 * type and bank and enters a new card. quickPayStep and submissionPending record how far the PIN and
 * submission requests got, so onResume can pick up after a pause or rotation.
 */
public class B24QuickPayDetailFragment extends HlAbstractProtectedFragment implements  AdapterView.OnItemSelectedListener {
    public static final String TAG = B24QuickPayDetailFragment.class.getName();

    Order order;

    /**
     * Banks from the intent's "BANKS" extra; the read-only branches use its first entry as the
     * bound card's bank.
     */
    List<BankInfo> bankList = new ArrayList<BankInfo>();
    /**
     * Subset of bankList for the chosen card type, kept in the same order as bankNameAdapter so a
     * spinner position indexes it directly.
     */
    List<BankInfo> bankListByType = new ArrayList<BankInfo>();

    TextView textViewBankName;
    Spinner spinnerBankNames;
    CheckBox tieCardCheckBox;
    EditText cardNumber;
    EditText cvvEdit;
    TextView fullName;
    TextView identityNumber;
    TextView cellPhone;
    TextView textViewMonth;
    TextView textViewYear;
    TextView textViewBindCard;


    TextView textViewCVV;
    Spinner spinnerYear;
    Spinner spinnerMonth;

    RadioButton ccRadioButton;
    RadioButton debitRadioButton;

    String selectedBankName;
    String selectedBankCode;

    /**
     * Member identity number: shown on screen and sent as the payment's card holder id.
     */
    String cNID;

    String phone_for_pin;
    String confirm_pin;

    /**
     * Created at the start of onSubmit; getExpireYearMonth parses with it, so it must run only
     * after onSubmit has set it.
     */
    SimpleDateFormat simpleDateFormat;
    boolean isNewCard;
    public static final int DEBIT_CARD = 0;
    public static final int CREDIT_CARD = 1;
    /**
     * Starts as credit and is then set from the radio group's checked button in onCreateView; the
     * radio listener updates it.
     */
    int cardType = CREDIT_CARD;
    /**
     * -1 before any request, 0 while the PIN request is outstanding, 1 once a PIN response or
     * failure arrived, 2 once a PIN was entered and submission posted.
     */
    int quickPayStep = -1;
    /**
     * True from posting the submission until its success or failure event, or until onResume
     * resolves it from stored state.
     */
    boolean submissionPending = false;

    private ArrayAdapter<String> bankNameAdapter;
    private HLValidationManager validationManager;

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with LanviZa.resume() in onPause.
        LanviZa.pause();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may hand back a view kept from an earlier creation; it is only inflated,
        // and the validation manager only fetched, when none exists.
        if (view == null) {
            view = inflater.inflate(R.layout.b24_quick_pay_detail_fragment, container, false);
            validationManager = HLValidationManager.getInstance(getApplicationContext());
        } else {
            // A kept view still attached to its old parent has to be detached first; Android
            // throws IllegalStateException when a view that has a parent is added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        FragmentIntent<?> intent = getFragmentIntent();
        bankList = (List<BankInfo>) intent.get("BANKS");
        phone_for_pin = (String) intent.get("PHONE_FOR_PIN");
        cNID = (String) intent.get("MEMBER_CNID");
        // Requires a non-null bankList. More than one bank means new-card entry; exactly one means
        // the bound card is shown. An empty list also gives false, and setUpWidgets then fails on
        // bankList.get(0).
        isNewCard = bankList.size() > 1 ? true : false;

        textViewBankName = (TextView) view.findViewById(R.id.textViewBankName);
        spinnerBankNames = (Spinner) view.findViewById(R.id.spinnerBanks);
        bankNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item);
        bankNameAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerBankNames.setAdapter(bankNameAdapter);
        spinnerBankNames.setOnItemSelectedListener(this);
        RadioGroup myRadioGroup = (RadioGroup) view.findViewById(R.id.myRadioGroup);

        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.ccRadioButton) {
                    cardType = CREDIT_CARD;
                } else {
                    cardType = DEBIT_CARD;
                }
                switchToCardType(cardType);
            }
        });

        ccRadioButton = (RadioButton) view.findViewById(R.id.ccRadioButton);
        debitRadioButton = (RadioButton) view.findViewById(R.id.debitRadioButton);
        int selectedRadioButtonId = myRadioGroup.getCheckedRadioButtonId(); // get selected radio button from radioGroup
        RadioButton ccRadioButton = (RadioButton) view.findViewById(R.id.ccRadioButton);
        // If no radio button is checked, getCheckedRadioButtonId returns -1, which does not match
        // the credit button, so the type becomes debit.
        cardType = selectedRadioButtonId == ccRadioButton.getId() ? CREDIT_CARD : DEBIT_CARD;

        cardNumber = (EditText) view.findViewById(R.id.cardNumberEdit);
        spinnerMonth = (Spinner) view.findViewById(R.id.spinnerMonth);
        spinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);
        cvvEdit = (EditText) view.findViewById(R.id.cvvEdit);

        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.GBL_Months, R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthAdapter);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, getYears());
        yearAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);

        // CVV input is capped at 3 characters; the card number limit comes from the CreditCard
        // field rules held by the validation manager.
        if (validationManager != null) {
            cardNumber.setFilters(validationManager.getMaxLengthFilter("cardNumber", CreditCard.class));
            cvvEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(3)
            });
        }

        // Needs an authenticated user that is an HlUser; the displayed name may later be replaced
        // by the bound card's holder name.
        HlUser loggedUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
        fullName = (TextView) view.findViewById(R.id.fullName);
        fullName.setText(loggedUser.getFirstName() + " " + loggedUser.getLastName());

        identityNumber = (TextView) view.findViewById(R.id.identityNumber);
        identityNumber.setText(cNID);

        cellPhone = (TextView) view.findViewById(R.id.cellPhone);
        tieCardCheckBox = (CheckBox) view.findViewById(R.id.tieCardCheckBox);
        // This text is read back in onSubmit as the payment's mobile phone number.
        cellPhone.setText(phone_for_pin);

        textViewMonth = (TextView) view.findViewById(R.id.textViewMonth);
        textViewYear = (TextView) view.findViewById(R.id.textViewYear);
        textViewCVV = (TextView) view.findViewById(R.id.textViewCVV);
        textViewBindCard = (TextView) view.findViewById(R.id.textViewBindCard);

        setTitle(R.string.B23_InfoTitle);
        Button submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSubmit();
            }
        });

        // The intent's order is taken only while the field is null, so an order replaced by a PIN
        // response stays in use when the view is rebuilt.
        if (order == null) {
            order = (Order) intent.get("ORDER");
        }

        setUpWidgets(isNewCard);
        if (isNewCard) {
            // New-card mode always starts with the "QC" banks listed, whatever the radio group's
            // initial state.
            showBanksByType(bankList, "QC");
        }

        return view;
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(0, getString(R.string.B23_InfoTitle), getString(R.string.B10_PlaceOrder), R.drawable.icon_next);
    }

    @Override
    public void onClickToolBarButton(int id) {
        onSubmit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the three values written by onSaveInstanceState under the same keys.
            quickPayStep = savedInstanceState.getInt("b24_processing1");
            confirm_pin = (String) savedInstanceState.get("b24_confirm_pin");
            submissionPending = (boolean) savedInstanceState.get("b24_processing2");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("b24_processing1", quickPayStep);
        outState.putString("b24_confirm_pin", confirm_pin);
        outState.putBoolean("b24_processing2", submissionPending);
    }

    public void onEventMainThread(DialogErrorClosedEvent event) {
        // For either of these two error codes the fragment leaves by popping three screens from
        // the navigation stack.
        if (event.getErrorCode().equals("101304") || event.getErrorCode().equals("101417")) {
            getNavigationActivity().onBackPressed();
            getNavigationActivity().onBackPressed();
            getNavigationActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // restore the pending request state
        Order orderCompleted = null;

        // Step 0 means the PIN request is still outstanding, so only the wait view comes back.
        if (quickPayStep == 0) {
            showWaitView(false);
        } else if (quickPayStep == 2 && confirm_pin == null) {
            showGetPinDialog(phone_for_pin);
        } else if (quickPayStep == 2 && submissionPending) {
            // The stored copy of the order counts as completed only if it has an order number, is
            // no longer active and its status is COMPLETED.
            OrderManager orderManager = getApplicationContext().getOrderManager();
            if (order != null) {
                orderCompleted = orderManager.get(order.getCloudId());
                if (orderCompleted.getOrderNumber() == null || orderCompleted.isActive() == true) {
                    orderCompleted = null;
                }
            }

            // Errors recorded while paused are handled first: an error response wins over
            // validation errors, and both win over a completed order.
            if (getErrorResponse() != null) {
                hideWaitView();
                getApplicationActivity().showErrorResponse(getErrorResponse());
                setErrorResponse(null);
                hideWaitView();
                submissionPending = false;
            } else if (getValidationErrors() != null) {
                getApplicationActivity().showValidationErrors(getValidationErrors());
                setValidationErrors(null);
                hideWaitView();
                submissionPending = false;
            } else if (orderCompleted != null && orderCompleted.getOrderStatus() == Order.OrderStatus.COMPLETED) {
                order = orderCompleted;
                hideWaitView();
                submissionPending = false;
                navigateToCompletedOrder(order);
            } else {
                showWaitView(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LanviZa.resume();
    }

    /**
     * Fills the bank spinner with the banks whose card type matches, in list order; bankListByType
     * and the adapter must keep the same order because onItemSelected indexes one by the position
     * of the other. When no bank matches, the spinner is left empty and no bank is selected.
     */
    private void showBanksByType(List<BankInfo> bList, String cardType) {
        bankListByType.clear();
        if (bList != null && bList.size() > 0) {
            for (BankInfo binfo : bList) {
                // The match ignores case, so a bank typed "qc" is listed under credit cards.
                if (binfo.getCardType().equalsIgnoreCase(cardType)) {
                    bankListByType.add(binfo);
                }
            }
        }

        bankNameAdapter.clear();
        if (bankListByType != null && bankListByType.size() > 0) {
            for (int i = 0; i < bankListByType.size(); i++) {
                bankNameAdapter.add(bankListByType.get(i).getBankName());
            }

            bankNameAdapter.notifyDataSetChanged();
            // The first entry's bank is recorded here too, because onItemSelected does not fire
            // when the selected position stays the same.
            selectedBankName = bankListByType.get(0).getBankName();
            selectedBankCode = bankListByType.get(0).getBankCode();
            spinnerBankNames.setSelection(0);
        } else {
            selectedBankName = null;
            selectedBankCode = null;
        }
    }

    /**
     * set up screen widgets in accordance with binding status
     *
     * @param isNew whether a new card is being entered
     */
    private void setUpWidgets(boolean isNew) {
        // Bound-card mode: only the radio button for the bound card's type stays, expiry, CVV and
        // bind-card inputs are hidden and the number cannot be edited.
        if (!isNew) {
            //adjust to hide empty radio button
            if (bankList.get(0).getCardType().equalsIgnoreCase("QC")) {
                debitRadioButton.setVisibility(View.GONE);
            } else {
                ccRadioButton.setVisibility(View.GONE);
            }

            textViewBankName.setVisibility(View.VISIBLE);
            spinnerBankNames.setVisibility(View.GONE);
            textViewMonth.setVisibility(View.GONE);
            spinnerMonth.setVisibility(View.GONE);
            textViewYear.setVisibility(View.GONE);
            spinnerYear.setVisibility(View.GONE);
            textViewCVV.setVisibility(View.GONE);
            cvvEdit.setVisibility(View.GONE);
            tieCardCheckBox.setVisibility(View.GONE);
            textViewBindCard.setVisibility(View.GONE);
            cardNumber.setEnabled(false);

            textViewBankName.setText(bankList.get(0).getBankName());
            fullName.setText(bankList.get(0).getBindedCard().getCardHolderName());
            // Six asterisks are inserted after the first six characters and the rest is kept, so a
            // 19-character number shows as 25 characters. Numbers shorter than six characters
            // throw here.
            cardNumber.setText(bankList.get(0).getBindedCard().getCardNumber().substring(0, 6) + "******" + bankList.get(0).getBindedCard().getCardNumber().substring(6));
            cellPhone.setText(phone_for_pin);
            // Bound-card payments always report the bind flag as set, because onSubmit copies it
            // from this checkbox.
            tieCardCheckBox.setChecked(true);
            selectedBankName = bankList.get(0).getBankName();
            selectedBankCode = bankList.get(0).getBankCode();
            // Empties the hidden CVV field, so onSubmit sends an empty CVV for a bound card.
            cvvEdit.setText(null);
        }
    }

    /**
     * Builds one payment from the screen, attaches it and the current cart to the order, then
     * validates; the order is saved and the PIN request posted only after validation passes.
     */
    private void onSubmit() {
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        List<Payment> payments = new ArrayList<Payment>();

        //create the payment info from the page
        Payment payment = new Payment();
        payment.setCloudId("00000000-0000-0000-0000-000000000000");
        payment.setMobilePin(null);
        payment.setToken(null);
        payment.setBindCard(false);
        payment.setIsDebitCard(cardType == DEBIT_CARD);
        payment.setMobilePhoneNumber(cellPhone.getText().toString().trim());
        // The checkbox state decides the bind flag; the earlier false is replaced here.
        payment.setBindCard(tieCardCheckBox.isChecked());
        payment.setCardHolderId(cNID);
        payment.setCardHolderType("0");
        // A bound card keeps its own card type; a new card gets "QD" for debit or "QC" for credit.
        if (!isNewCard) {
            payment.setCardType(bankList.get(0).getCardType());
        } else {
            payment.setCardType(cardType == DEBIT_CARD ? "QD" : "QC");
        }

        com.raldeto.mobile.android.order.models.order.CreditCard creditCard = new com.raldeto.mobile.android.order.models.order.CreditCard();
        // The selected bank code fills both the issuing bank id and the issuer association; it is
        // null when the chosen type has no banks.
        creditCard.setIssuingBankId(selectedBankCode);
        creditCard.setIssuerAssociation(selectedBankCode);

        if (isNewCard) {
            creditCard.setAccountNumber(cardNumber.getText().toString().trim());
        } else {
            creditCard.setAccountNumber(bankList.get(0).getBindedCard().getCardNumber());
        }
        creditCard.setCvv(cvvEdit.getText().toString().trim());
        creditCard.setNameOnCard(fullName.getText().toString().trim());
        // Null for a bound card, since getExpireYearMonth returns null when bankList has exactly
        // one entry.
        creditCard.setExpiration(getExpireYearMonth());

        payment.setCurrency("RMB");
        payment.setTransactionType("QP");
        payment.set$type("MyHerbalife3.Ordering.ViewModel.Model.QuickPayPaymentViewModel, MyHerbalife3.Ordering.ViewModel");
        payment.setCard(creditCard);
        if (!isNewCard) {
            // Only bound cards set a storable PAN; it is the unmasked number from the bank list.
            payment.setStorablePAN(bankList.get(0).getBindedCard().getCardNumber());
        }

        payments.add(payment);
        // Any payments already on the order are replaced by this single payment.
        order.setPayments(payments);

        // Status is cleared here and becomes PROCESSING only in doValidateAndProceed when
        // validation passes.
        order.setStatus(null);

        // default handling info when none is set
        if (order.getHandlingInfo() == null) {
            HandlingInfo handlingInfo = new HandlingInfo();
            handlingInfo.setInvoiceHandlingType("WithPackage");
            handlingInfo.setShippingInstructions("Shipping Instructions");
            order.setHandlingInfo(handlingInfo);
        }
        order.getHandlingInfo().setCloudId("00000000-0000-0000-0000-000000000000");

        // get a fresh copy of the cart items
        OrderManager orderManager = getApplicationContext().getOrderManager();
        // Cart items are reloaded from the order manager, so changes made since the order was
        // passed in are included.
        order.setOrderItems(orderManager.getProducts());

        doValidateAndProceed(creditCard);
    }

    /**
     * Validates only new cards and marks each failing field; every check runs, so number and CVV
     * errors can both appear in one pass.
     */
    private void doValidateAndProceed(com.raldeto.mobile.android.order.models.order.CreditCard creditCard) {

        boolean isValidationPassed = true;

        if (isNewCard) {
            if (cardType == CREDIT_CARD) {
                // Credit cards are checked by the manager's "CreditCard" rules for number and CVV.
                ValidatorResolver.VALIDATION_RESULT validationResult = validationManager.validateField("cardNumber", "CreditCard", creditCard.getAccountNumber());
                if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
                    cardNumber.setError(validationManager.getValidationErrorMessage(validationResult));
                    isValidationPassed = false;
                }

                validationResult = validationManager.validateField("cvv", "CreditCard", creditCard.getCvv());
                if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {
                    cvvEdit.setError(validationManager.getValidationErrorMessage(validationResult));
                    isValidationPassed = false;
                }
            } else {
                // Debit numbers must have exactly 19 characters: 16 characters give
                // RESULT_TOO_SHORT, 20 give RESULT_TOO_LONG, and the message comes from the
                // manager.
                if (creditCard.getAccountNumber().length() != 19) {
                    ValidatorResolver.VALIDATION_RESULT result;
                    if (creditCard.getAccountNumber().length() < 19) {
                        result = ValidatorResolver.VALIDATION_RESULT.RESULT_TOO_SHORT;
                    } else {
                        result = ValidatorResolver.VALIDATION_RESULT.RESULT_TOO_LONG;
                    }
                    cardNumber.setError(validationManager.getValidationErrorMessage(result));
                    isValidationPassed = false;
                }
            }
        }

        // On success the order is saved as PROCESSING before the PIN request is posted, and
        // quickPayStep 0 lets onResume restore the wait view.
        if (isValidationPassed) {
            order.setStatus(Order.OrderStatus.PROCESSING.toString());
            OrderManager orderManager = getApplicationContext().getOrderManager();
            orderManager.save(order);

            quickPayStep = 0;
            showWaitView(false);
            getEventBus().post(new QuickPayMobilePinRequestEvent(order, B24QuickPayDetailFragment.class.getName()));
        }
    }

    /**
     * Called when the radio selection changes: resets the number limit, clears both inputs,
     * toggles the expiry and CVV rows and reloads the bank spinner for the new type.
     */
    private void switchToCardType(int myCardType) {
        if (myCardType == CREDIT_CARD) {
            // Credit keeps the CreditCard field limit; debit allows up to 19 characters, matching
            // the exact length checked in doValidateAndProceed.
            cardNumber.setFilters(validationManager.getMaxLengthFilter("cardNumber", CreditCard.class));
        } else {
            cardNumber.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(19)
            });
        }

        cardNumber.setText("");
        cvvEdit.setText("");

        textViewMonth.setVisibility(myCardType == CREDIT_CARD ? View.VISIBLE : View.GONE);
        spinnerMonth.setVisibility(myCardType == CREDIT_CARD ? View.VISIBLE : View.GONE);
        textViewYear.setVisibility(myCardType == CREDIT_CARD ? View.VISIBLE : View.GONE);
        spinnerYear.setVisibility(myCardType == CREDIT_CARD ? View.VISIBLE : View.GONE);
        textViewCVV.setVisibility(myCardType == CREDIT_CARD ? View.VISIBLE : View.GONE);
        cvvEdit.setVisibility(myCardType == CREDIT_CARD ? View.VISIBLE : View.GONE);
        showBanksByType(bankList, myCardType == CREDIT_CARD ? "QC" : "QD");
    }

    public void onEventMainThread(QuickPayMobilePinRequestSuccessEvent event) {
        hideWaitView();
        // The step becomes 1 in every branch, including validation errors and a null order.
        quickPayStep = 1;
        if (event.getValidationErrors() != null && (event.getValidationErrors().size() > 0)) {
            getApplicationActivity().showValidationErrors(event.getValidationErrors());
        } else if (event.getOrder() == null) {
            getApplicationActivity().showErrorDialog("Order is null.", "0000");
        } else {
            // The order returned with the PIN response replaces the local one and is saved before
            // the PIN is asked for.
            order = event.getOrder();
            OrderManager orderManager = getApplicationContext().getOrderManager();
            orderManager.save(order);
            showGetPinDialog(phone_for_pin);
        }
    }

    public void onEventMainThread(QuickPayMobilePinRequestFailedEvent event) {
        hideWaitView();
        getApplicationActivity().showErrorResponse(event.getError());
        // After a failure quickPayStep is 1, so onResume restores nothing for it.
        quickPayStep = 1;
    }

    public void onEventMainThread(OrderSubmissionCreateRequestSuccessEvent event) {
        hideWaitView();
        if (event.getResponse().getValidationErrors() != null && event.getResponse().getValidationErrors().size() > 0) {
            for (ValidationError validError : event.getResponse().getValidationErrors()) {
                // Messages for validation code "120304" are replaced by the localized
                // invalid-mobile-PIN string before all errors are shown.
                if (validError.getCode().equals("120304")) {
                    validError.setMessage(getApplicationContext().getString(R.string.quickpay_invalid_mobile_pin));
                }
            }
            getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
        } else {
            order = event.getResponse().getPayload();
            navigateToCompletedOrder(order);
        }
        // Cleared in both branches so onResume does not resolve this submission again.
        submissionPending = false;
    }

    public void onEventMainThread(OrderSubmissionCreateRequestFailedEvent event) {
        hideWaitView();
        getApplicationActivity().showErrorResponse(event.getError());
        submissionPending = false;
    }

    /**
     * Asks for the PIN that was sent to the phone and shows the last four digits of the number; a
     * null number or one shorter than four characters shows no digits.
     */
    private void showGetPinDialog(String phoneNumber) {
        String last4 = "";
        if (phoneNumber != null) {
            int len = phoneNumber.length();
            if (len >= 4) {
                last4 = phoneNumber.substring(len - 4);
            } else {
                last4 = "";
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity());
        builder.setTitle(getString(R.string.B24_PIN_dialog_title));
        builder.setMessage(getString(R.string.B24_please_type_in_your_PIN) + last4);

        final EditText et = new EditText(getApplicationActivity());
        et.setWidth(40);

        builder.setView(et).setIcon(android.R.drawable.ic_menu_help);

        builder.setPositiveButton(R.string.GBL_Continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm_pin = et.getText().toString().trim();
                // The PIN goes into the first payment, the single one onSubmit attached.
                order.getPayments().get(0).setMobilePin(confirm_pin);
                order.getPayments().get(0).set$type("MyHerbalife3.Ordering.ViewModel.Model.QuickPayPaymentViewModel, MyHerbalife3.Ordering.ViewModel");
                order.getPayments().get(0).setStorablePAN(order.getPayments().get(0).getStorablePAN());
                // Step 2 with a kept PIN and submissionPending true lets onResume wait for or
                // resolve this submission after a pause.
                quickPayStep = 2;
                submissionPending = true;
                showWaitView(false);
                getEventBus().post(new OrderSubmissionCreateRequestEvent(order, B24QuickPayDetailFragment.class.getName()));
            }
        }).setNegativeButton(R.string.GBL_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the screen only when the order already has an order number;
                // otherwise the dialog just closes.
                if (order.getOrderNumber() != null) cancelOrder(order.getOrderNumber());
            }
        });

        // The dialog cannot be dismissed by back or outside touch, so one of the two buttons must
        // be chosen.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Leaves the payment flow by popping two screens and hiding the wait view.
     */
    private void cancelOrder(String generatedOrderNumber) {
        getNavigationActivity().onBackPressed();
        getNavigationActivity().onBackPressed();
        hideWaitView();
    }

    /**
     * Returns a cancelled order to an open cart: clears its order number, marks it active with
     * OPEN status and saves it.
     */
    private void restoreCanceledOrderFromQuickPay(Order order) {
        if (order != null) {
            OrderManager orderManager = getApplicationContext().getOrderManager();
            order.setOrderNumber(null);
            order.setActive(true);
            order.setStatus(Order.OrderStatus.OPEN.toString());
            orderManager.save(order);
        }
    }

    /**
     * After a successful cancel the local order is restored as an open cart before two screens are
     * popped.
     */
    public void onEventMainThread(OrderCancelRequestSuccessEvent event) {
        hideWaitView();
        restoreCanceledOrderFromQuickPay(order);
        getNavigationActivity().onBackPressed();
        getNavigationActivity().onBackPressed();
    }

    /**
     * A failed cancel shows the error and pops four screens, leaving the order as it was.
     */
    public void onEventMainThread(OrderCancelRequestFailedEvent event) {
        hideWaitView();
        getApplicationActivity().showErrorResponse(event.getError());
        getNavigationActivity().onBackPressed();
        getNavigationActivity().onBackPressed();
        getNavigationActivity().onBackPressed();
        getNavigationActivity().onBackPressed();
    }

    /**
     * Shown when the chosen bank already has a bound card; confirm keeps the selection and cancel
     * pops one screen.
     */
    private void showReplaceBindedCardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity());

        builder.setMessage(getString(R.string.B24_replace_your_existing_binded_card));
        builder.setPositiveButton(R.string.GBL_Confirmation, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.GBL_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getNavigationActivity().onBackPressed();
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tells the user no PIN arrived; OK pops one screen and the dialog can be dismissed without
     * it.
     */
    private void showPinNotReceivedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity());
        builder.setMessage("Do not receive PIN from 99Bills. Please call 99Bills.");

        builder.setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getNavigationActivity().onBackPressed();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * When the order contains the catalog's APF SKU, the logged-in user's APF due date moves a
     * year ahead and the user is saved under the "HL_USER" preference before the completion screen
     * opens.
     */
    private void navigateToCompletedOrder(Order order) {
        //Post update the user profile item
        CatalogManager catalogManager = getApplicationContext().getCatalogManager();
        if (order.containsSKU(catalogManager.getAPFSku())) {
            HlUser loggedUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
            if (loggedUser != null) {
                loggedUser.addYeartoApfDueDate();
                getApplicationContext().getPreferences().setPreference("HL_USER", loggedUser, HlUser.class);
            }
        }

        FragmentIntent<B04OrderCompleteFragment> intent = new FragmentIntent<B04OrderCompleteFragment>(B04OrderCompleteFragment.class);
        intent.putExtra("ORDER", order);
        // Passes the order with FROM_SUBMISSION set to true to the order-complete screen.
        intent.putExtra("FROM_SUBMISSION", true);
        getNavigationActivity().startFragment(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (parent.getId() == R.id.spinnerBanks) {
            // Indexes bankListByType by the spinner position, which relies on showBanksByType
            // filling both in the same order.
            BankInfo binfo = bankListByType.get(position);

            selectedBankName = binfo.getBankName();
            selectedBankCode = binfo.getBankCode();

            // Choosing a bank that already has a bound card asks whether to replace it.
            if (binfo.getBindedCard() != null) {
                showReplaceBindedCardDialog();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    /**
     * Returns the chosen expiry as an ISO date string, or null when bankList has exactly one entry
     * or parsing fails.
     */
    private String getExpireYearMonth() {
        String retYearMonth = null;
        if (bankList.size() != 1) {
            try {
                String selectedMonth = (String) spinnerMonth.getAdapter().getItem(spinnerMonth.getSelectedItemPosition());
                String selectedYear = (String) spinnerYear.getAdapter().getItem(spinnerYear.getSelectedItemPosition());

                GregorianCalendar expireDate = new GregorianCalendar(Integer.valueOf(selectedYear), Integer.valueOf(selectedMonth) - 1, 1);
                // The day is fixed at the 15th; when the month item has two digits, year Y and
                // month 03 give "Y0315 00:00:00" for the yyyyMMdd HH:mm:ss format.
                Date date = simpleDateFormat.parse(selectedYear + selectedMonth + "15 00:00:00");
                retYearMonth = DateUtils.formatISODate(date);

            } catch (ParseException e) {
                Log.e(TAG, "parsing expire month and year error:" + e.getLocalizedMessage());
            }
        }
        return retYearMonth;
    }

    /**
     * Offers twenty expiry years: from the current year Y up to Y+19.
     */
    private List<String> getYears() {
        List<String> years = new ArrayList<String>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear; i < currentYear + 20; i++) {
            years.add(Integer.toString(i));
        }
        return years;
    }
}
