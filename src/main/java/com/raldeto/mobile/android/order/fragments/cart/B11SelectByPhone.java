/*
 * Submits the order with a single pay-by-phone payment once the user has ticked the agreement box.
 * onSave replaces the order's payments, fills default handling info and the cart items, then, only
 * if the box is checked, saves the order as processing and posts a create request on the event
 * bus. The result comes back through the onEventMainThread handlers or, after a pause, through
 * onResume, which reloads the saved order and checks stored errors. The proccesing flag, saved in
 * instance state, is set on submit and cleared when an outcome is handled.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Payment;
import com.raldeto.mobile.android.order.models.quote.Quote;
import com.raldeto.mobile.android.order.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class B11SelectByPhone extends HlAbstractProtectedFragment implements View.OnClickListener {



    /**
     * True from posting a submission until its outcome is handled; saved and restored across
     * recreation.
     */
    boolean proccesing = false;
    /**
     * Order being paid, read from the fragment intent unless already set, and replaced by the
     * completed order on success.
     */
    Order order;
    Quote quote;
    Button buttonPlaceOrder;
    CheckBox checkBox;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {
            view = inflater.inflate(R.layout.b11_select_pay_by_phone_fragment, container, false);
            buttonPlaceOrder = (Button) view.findViewById(R.id.placeOrderButton);
            checkBox = (CheckBox) view.findViewById(R.id.agreeCheck);
            // Enables the place-order button only while the agreement box is checked.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        buttonPlaceOrder.setEnabled(true);
                    else
                        buttonPlaceOrder.setEnabled(false);
                }
            });
            buttonPlaceOrder.setOnClickListener(this);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // An order already set, such as a reloaded completed order, is not overwritten by the
        // intent.
        if (this.order == null) {
            order = (Order) getFragmentIntent().get("ORDER");
        }
        hideWaitView();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the submission flag so that onResume can check the result of a request sent
            // before recreation.
            proccesing = (Boolean) savedInstanceState.get("processing");
        }
    }


    @Override
    public void onClickToolBarButton(int buttonId) {
        // The toolbar button calls onSave directly, bypassing the place-order button's enabled
        // state, so onSave checks the box itself.
        onSave();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("processing", proccesing);
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        onSave();
    }


    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        Order orderCompleted = null;
        // If we are proccessing a SUBMIT, verify what happen
        if (proccesing == true) {

            OrderManager manager = getApplicationContext().getOrderManager();

            if (this.order != null) {
                // The reloaded order counts as completed only when it has an order number and is
                // no longer active.
                orderCompleted = manager.get(this.order.getCloudId());

                if (orderCompleted.getOrderNumber() == null || orderCompleted.isActive()) {
                    orderCompleted = null;
                }
            }

            // Stored error responses win over validation errors, which win over a completed order;
            // otherwise the request is still pending and the wait view is shown again.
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
            } else {
                showWaitView(false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // disable super menu inflate
        menu.clear();
    }





    /**
     * Builds the payment and order data, then submits only if the agreement box is checked.
     */
    public void onSave() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        List<Payment> payments = new ArrayList<Payment>();
        Payment payment = new Payment();
        // The payment is wire-typed with amount 0, one installment, RMB currency and DB as both
        // transaction type and payment code.
        payment.set$type("MyHerbalife3.Ordering.ViewModel.Model.WirePaymentViewModel, MyHerbalife3.Ordering.ViewModel");
        payment.setNumberOfInstallments(1);
        payment.setCloudId("00000000-0000-0000-0000-000000000000");
        payment.setAmount(0.0F);
        payment.setCurrency("RMB");
        payment.setReferenceId("123455");
        payment.setTransactionType("DB");
        payment.setPaymentCode("DB");
        payments.add(payment);
        // These order changes happen even when the box is unchecked; only saving and posting
        // depend on it.
        order.setPayments(payments);
        quote = order.getQuote();
        order.setStatus(null);
        if (order.getHandlingInfo() == null) {
            HandlingInfo infoHandling = new HandlingInfo();
            infoHandling.setInvoiceHandlingType("WithPackage");
            infoHandling.setShippingInstructions("Shipping Instructions");
            order.setHandlingInfo(infoHandling);
        }
        order.getHandlingInfo().setCloudId("00000000-0000-0000-0000-000000000000");

        OrderManager manager = getApplicationContext().getOrderManager();
        order.setOrderItems(manager.getProducts());

        Utils.hideKeyBoard(getApplicationContext());
        if (checkBox.isChecked()) {
                order.setStatus(Order.OrderStatus.PROCESSING.toString());
                manager = getApplicationContext().getOrderManager();
                // The order is saved as PROCESSING before the request is posted, so onResume can
                // reload it by cloud id.
                manager.save(order);

            proccesing = true;

            // Show WaitView
            showWaitView(false);

            //~ Post a new Event
            OrderSubmissionCreateRequestEvent eventpost = new OrderSubmissionCreateRequestEvent(order, B11SelectByPhone.class.getName());
            // The event carries this class's name alongside the order.
            getEventBus().post(eventpost);
        }
    }

    private void navigateToCompletedOrder(Order orderCompleted) {

        // Extend the APF due date of the logged user and save it locally
        CatalogManager manager = getApplicationContext().getCatalogManager();
        if (orderCompleted.containsSKU(manager.getAPFSku())) {
            HlUser user = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
            if (user != null) {
                user.addYeartoApfDueDate();
                getApplicationContext().getPreferences().setPreference("HL_USER", user, HlUser.class);
            }
        }

        // The completion screen receives the order under ORDER and FROM_SUBMISSION set to true.
        FragmentIntent<B04OrderCompleteFragment> fragmentIntent = new FragmentIntent<B04OrderCompleteFragment>(B04OrderCompleteFragment.class);
        fragmentIntent.putExtra("ORDER", orderCompleted);
        fragmentIntent.putExtra("FROM_SUBMISSION", true);
        getNavigationActivity().startFragment(fragmentIntent);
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
        // As on the card screen, an empty validation list counts as success here. For the two
        // listed codes, only the first error is checked before going back two screens.
        if (event.getResponse().getValidationErrors()!=null  && event.getResponse().getValidationErrors().size()>0) {
            getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
            if(event.getResponse().getValidationErrors().get(0).getCode().equals("101304") || event.getResponse().getValidationErrors().get(0).getCode().equals("101417") ){
                getNavigationActivity().onBackPressed();
                getNavigationActivity().onBackPressed();
            }
        }
        else {
            order = event.getResponse().getPayload();
            navigateToCompletedOrder(order);
        }
        // Cleared on both branches so a later tap can submit again.
        proccesing = false;
    }

    @Override
    protected String getScreenName() {
        // Screen name comes from the B11SelectByPhone string resource.
        return getString(R.string.B11SelectByPhone);
    }
}
