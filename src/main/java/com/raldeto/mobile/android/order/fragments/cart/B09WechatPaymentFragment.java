/*
 * Runs the WeChat payment step of checkout for one order: it asks the server for a prepay id,
 * opens the WeChat payment activity, and on a successful result submits the order and moves to the
 * order complete screen. A modal dialog stays up throughout, and each outcome hides it before
 * navigating. The order, prepay id and generated order number are fields shared by the event
 * handlers, onResume and onActivityResult. The order is saved through the order manager at each
 * step. The processing and initialized flags decide, on each resume, whether to send a new request
 * or to act on results that arrived while the screen was away.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WechatPrepaidRequestEvent;
import com.raldeto.mobile.android.order.events.WechatPrepaidRequestFailedEvent;
import com.raldeto.mobile.android.order.events.WechatPrepaidRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Payment;
import com.raldeto.mobile.android.order.models.order.UnifiedWechat;
import com.raldeto.mobile.android.order.services.responses.WechatPrepaidIdRequestPayload;
import com.raldeto.mobile.android.order.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class B09WechatPaymentFragment extends HlAbstractProtectedFragment {

    /**
     * Payment code set on the single payment that setPaymentToOrder builds.
     */
    private static final String WECHAT_PAYMENT_CODE = "CC";
    private static final int WECHAT_PAY_REQ = 1123;
    private static final String TAG = B09WechatPaymentFragment.class.getName();

    /**
     * Set once the first resume has posted the prepaid request. After recreation it is restored
     * from processing, so a screen rebuilt mid-request goes to the result checks instead of
     * sending a second request.
     */
    private boolean initialized = false;
    private Dialog dialog;
    private TextView messageText;
    private Order order;
    /**
     * True while a prepaid request or order submission is outstanding; it is the only state
     * written to the saved instance bundle.
     */
    private boolean processing = false;
    private String prepayId = null;
    /**
     * Starts true and is set true again each time the payment activity opens. A non-OK activity
     * result while it is still true triggers a server status query instead of clearing the order's
     * wechat number.
     */
    private boolean wechatPending = true;
    /**
     * When set through setLaunchWechat, the next resume with processing set opens the payment
     * activity with the stored prepay id.
     */
    private boolean launchWechat = false;
    private boolean queryStatus = false;

    /**
     * Order number returned with the prepay id; it is copied onto the order after payment and sent
     * with a cancel request.
     */
    private String generatedOrderNumber;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may hand back a view built earlier; it is detached from its old parent so
        // it can be returned and attached again.
        View result = super.onCreateView(inflater, container, savedInstanceState);

        if (result == null) {
            result = inflater.inflate(R.layout.bxx_select_we_chat_pay_fragment, container, false);
        } else {
            ViewGroup owner = (ViewGroup) result.getParent();
            if (owner != null)
                owner.removeView(result);
        }

        final FragmentIntent intent = this.getFragmentIntent();
        // The order is read from the intent only when none is held yet, so an order given through
        // setOrder or kept from an earlier pass is not replaced.
        if (order == null && intent != null) {
            order = (Order) intent.get("ORDER");
            order.setActive(true);
        }

        // The dialog cannot be cancelled, so the back key cannot dismiss it mid-payment; its
        // message_text view is rewritten later to show placing or cancelling.
        dialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.bxx_select_we_chat_pay_dialog);
        dialog.setCancelable(false);

        setTitle(getString(R.string.B09_WeChatPayment));

        messageText = (TextView) dialog.findViewById(R.id.message_text);

        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the in-flight flag so a recreated fragment resumes the processing path; the
        // other flags start from their defaults, except initialized, which follows processing.
        if (savedInstanceState != null) {
            processing = (Boolean) savedInstanceState.get("processing");
            initialized = processing;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("processing", processing);
    }

    @Override
    public void onResume() {
        super.onResume();
        final HlUser user = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
        if (order != null) {
            // The dialog is shown on every resume that has an order; each branch below hides it
            // when that path ends.
            dialog.show();

            if (!initialized) {
                initialized = true;
                // determine order total
                // send create order event
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Posted to the handler so it runs after onResume returns. If WeChat is
                        // missing, a message is shown and the screen closes without any request.
                        if (getApplicationContext().getWeChatPayManager().isWechatInstalled()) {
                            // Total comes from the quote's amount due; without a quote, from the
                            // first donation if positive; otherwise 0. Example: no quote and
                            // donations of 25.0 then 10.0 gives 25.0, while a first donation of 0
                            // gives 0 and closes the screen.
                            final float orderTotal;
                            if (order.getQuote() != null) {
                                orderTotal = order.getQuote().getAmountDue();
                            } else if (order.getDonations() != null && order.getDonations().size() > 0) {
                                if (order.getDonations().get(0).getAmount() > 0) {
                                    orderTotal = order.getDonations().get(0).getAmount();
                                } else {
                                    orderTotal = 0.0f;
                                }
                            } else {
                                orderTotal = 0.0f;
                            }

                            // A zero total or no signed-in user sends nothing; the dialog is
                            // hidden and the screen closes.
                            if (orderTotal > 0 && user != null) {
                                // The payment is attached before the order is wrapped in the
                                // request payload, so the order sent already carries it.
                                setPaymentToOrder(order);

                                if(user != null){
                                    UnifiedWechat unifiedWechatPayload = new UnifiedWechat(order, new WechatPrepaidIdRequestPayload(user.getId(), "127.0.0.1", orderTotal));
                                    //post prepaid id request
                                    getEventBus().post(new WechatPrepaidRequestEvent(unifiedWechatPayload,
                                            B09WechatPaymentFragment.class.getName()));
                                }
                            } else {
                                Log.e(getClass().getName(), "Amount is 0, unspected error occurred");
                                dialog.hide();
                                getNavigationActivity().onBackPressed();
                            }
                        } else {
                            showMessage(getString(R.string.B09_WeChatNotInstalled));
                            getNavigationActivity().onBackPressed();
                        }
                    }
                });
            } else {

                // Checks run in a fixed order: a stored error response, then validation errors,
                // then a completed order, then the launch flag. Errors win even when the stored
                // order already looks complete.
                if (processing) {
                    Order completed = null;
                    OrderManager orderManager = getApplicationContext().getOrderManager();
                    //Check if the order has been completed
                    if (order != null) {
                        // The stored copy counts as completed only when it has an order number and
                        // is no longer active. Example: a saved order with a number but still
                        // active is not completed, and the dialog stays up.
                        completed = orderManager.get(order.getCloudId());
                        if (completed.getOrderNumber() == null || completed.isActive()) {
                            completed = null;
                        }
                    }
                    if (this.getErrorResponse() != null) {
                        hideWaitView();
                        getApplicationActivity().showErrorResponse(this.getErrorResponse());
                        this.setErrorResponse(null);
                        dialog.hide();
                        processing = false;
                    } else if (this.getValidationErrors() != null) {
                        getApplicationActivity().showValidationErrors(this.getValidationErrors());
                        this.setValidationErrors(null);
                        dialog.hide();
                        processing = false;
                    } else if (completed != null) {
                        //Order completed
                        order = completed;
                        dialog.hide();
                        //Close this fragment, navigate to order complete page
                        processing = false;
                        navigateToCompletedOrder(order);

                    } else {
                        if (launchWechat) {
                            launchWechat();
                            processing = false;
                        } else {

                            // No outcome yet, so the dialog stays up until one of the event
                            // handlers below hides it.
                            dialog.show();
                        }
                    }

                }
            }
        }


    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    /**
     * With validation errors the screen steps back once, and twice for either of two specific
     * error codes, before showing the errors. Otherwise the order number and prepay id from the
     * reply are kept and the payment activity opens.
     */
    public void onEvent(WechatPrepaidRequestSuccessEvent event){
        getApplicationContext().getOrderManager();
        if(event.getResponse().getValidationErrors() != null && event.getResponse().getValidationErrors().size() > 0){
            dialog.hide();
            getNavigationActivity().onBackPressed();
            if(event.getResponse().getValidationErrors().get(0).getCode().equals("101304") || event.getResponse().getValidationErrors().get(0).getCode().equals("101417")){
                getNavigationActivity().onBackPressed();

            }
            getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
        } else {
            generatedOrderNumber = event.getResponse().getPayload().getOrderNumber();
            prepayId = event.getResponse().getPayload().getPrepayId();
            launchWechat();
        }

        // Cleared on both branches, so a later resume does not wait on this request.
        processing = false;
    }


    //Store the pending wechat data on the order and open the wechat payment activity
    private void launchWechat(){
        // Reset so a later resume does not open the payment activity again.
        launchWechat = false;
        //Waiting from answer from wechat dialog
        wechatPending = true;
        OrderManager orderManager = getApplicationContext().getOrderManager();
        if (order != null) {
            // Saved before the activity opens, so the stored copy carries the wechat order number
            // that checkIfWechatOrderPending reads back from the pending order.
            order.setWechatOrderNumber(generatedOrderNumber);
            order.setPrepayId(prepayId);
            orderManager.save(order);
        }
        Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
        intent.putExtra("current_prepaid", prepayId);
        getApplicationActivity().startActivityForResult(intent, WECHAT_PAY_REQ);
    }

    /**
     * Analytics is sent only when a user is signed in; the screen then closes either way.
     */
    public void onEvent(WechatPrepaidRequestFailedEvent event){
        hideWaitView();
        Log.d(getLoggingTag(), "prepaid request failed");
        processing = false;
        dialog.hide();
        getApplicationActivity().showErrorResponse(event.getErrorResponse());
        HlUser user = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
        if(user != null)
            sendAnalyticEvent("Error", "Wechat Failed", user.getId(), 1L);
        getNavigationActivity().onBackPressed();
    }

    /**
     * Payment already succeeded here; the order stays saved as OPEN with its order number while
     * the screen closes.
     */
    public void onEventMainThread(final OrderSubmissionCreateRequestFailedEvent event) {
        dialog.hide();
        getApplicationActivity().showErrorResponse(event.getError());
        processing = false;
        getNavigationActivity().onBackPressed();
    }

    /**
     * With validation errors the dialog is hidden and the screen stays. Otherwise the server's
     * order replaces the local one and the complete screen opens.
     */
    public void onEventMainThread(OrderSubmissionCreateRequestSuccessEvent event) {
        dialog.hide();
        if (event.getResponse().getValidationErrors() != null && event.getResponse().getValidationErrors().size() > 0) {
            getApplicationActivity().showValidationErrors(event.getResponse().getValidationErrors());
        } else {
            order = event.getResponse().getPayload();
            navigateToCompletedOrder(order);
        }
        processing = false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Event support is set up before any branch below posts to the event bus.
        initializeEventSupport();
        launchWechat = false;
        if (order != null) {
            OrderManager orderManager = getApplicationContext().getOrderManager();

            getNavigationActivity().getNavigationBar().enableListeners(true);
            // Check the response from wechat
            if (resultCode == Activity.RESULT_OK) {

                wechatPending = false;

                // The code defaults to -1 when the extra is missing, which falls into the internal
                // error branch; 0 means paid and -2 means the user cancelled.
                final int response = data.getIntExtra("weixin_resp_code", -1);

                if (response == 0) {
                    if (order != null) {

                        messageText.setText(getText(R.string.B09_PlacingOrder));
                        Log.d(getLoggingTag(), "payment success");
                        // Set order number returned from webservice after prepaid
                        order.setOrderNumber(generatedOrderNumber);
                        //Attach the wechat payment to the order
                        setPaymentToOrder(order);

                        // The order is reopened without a wechat number and saved before
                        // submission, so the stored copy no longer counts as pending.
                        order.setStatus(Order.OrderStatus.OPEN.toString());
                        //mark wechat order pending to null - it is not longer pending since payment is complete
                        order.setWechatOrderNumber(null);
                        orderManager.save(order);
                        // Marked as processing so a screen recreated before the submission reply
                        // inspects results instead of sending again.
                        processing = true;
                        getEventBus().post(new OrderSubmissionCreateRequestEvent(order,
                                B09WechatPaymentFragment.class.getName()));

                        // Returning skips the clearing at the bottom; the wechat number was
                        // already cleared above.
                        return;
                    } else {
                        Log.e(TAG, "Error processing order after wechat, order is null");
                        return;
                    }
                } else if (response == -2) {
                    messageText.setText(getText(R.string.B09_CancelingOrder));
                    Log.d(getLoggingTag(), "User canceled");

                    cancelOrder();

                } else {
                    Log.d(getLoggingTag(), "Internal error on wechat");
                    messageText.setText(getText(R.string.B09_CancelingOrder));
                    cancelOrder();
                }

            } else if (wechatPending) {
                // A non-OK result while the payment was pending may still hide a completed
                // payment, so the server is asked. Returning keeps the stored wechat number that
                // the query depends on.
                checkIfWechatOrderPending();
                wechatPending = false;
                return;
            }
            //In case of error or cancel clear the pending wechat order number
            order.setWechatOrderNumber(null);
            orderManager.save(order);
        }

    }

    /**
     * The cancel request carries the generated order number, and the local order is restored at
     * once without waiting for the reply.
     */
    private void cancelOrder() {
        getEventBus().post(new OrderCancelRequestEvent(generatedOrderNumber, "WechatPayment"));
        restoreCanceledOrderFromWechat(order);
    }

    //Remove loading dialog
    public void onEventMainThread(OrderCancelRequestSuccessEvent event) {
        wechatPending = false;
        dialog.hide();
        getNavigationActivity().onBackPressed();

    }

    /**
     * Failure is handled like success: the dialog is hidden and the screen closes.
     */
    public void onEventMainThread(OrderCancelRequestFailedEvent event) {
        wechatPending = false;
        dialog.hide();
        getNavigationActivity().onBackPressed();
    }

    //Remove wechat pending flags from order, reactivate it and update order status to open
    private void restoreCanceledOrderFromWechat(Order order) {
        if (order != null) {
            final OrderManager orderManager = getApplicationContext().getOrderManager();
            order.setWechatOrderNumber(null);
            order.setActive(true);
            order.setStatus(Order.OrderStatus.OPEN.toString());
            orderManager.save(order);
        }
    }

    private void navigateToCompletedOrder(Order order) {
        // Cleared so that a later non-OK result does not trigger a pending query.
        wechatPending = false;

        //check if APF is included
        final CatalogManager catalogManager = getApplicationContext().getCatalogManager();
        //Extend the APF due date by one year and store the updated user
        if (order.containsSKU(catalogManager.getAPFSku())) {
            final HlUser loggedUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
            if (loggedUser != null) {
                loggedUser.addYeartoApfDueDate();
                getApplicationContext().getPreferences().setPreference("HL_USER", loggedUser, HlUser.class);
            }
        }

        // The amount is cast to long, which drops the fraction; for example, 99.90 is sent as 99.
        if(order != null && order.getQuote() != null)
            sendAnalyticEvent("Cart", "Place Order", "COMPLETED_WECHAT", (long)order.getQuote().getAmountDue());

        final FragmentIntent<B04OrderCompleteFragment> intent = new FragmentIntent<>(B04OrderCompleteFragment.class);
        intent.putExtra("ORDER", order);
        // FROM_SUBMISSION tells the complete screen it was opened from a submission.
        intent.putExtra("FROM_SUBMISSION", true);
        getNavigationActivity().startFragment(intent);
    }


    private static String getLoggingTag() {
        return B09WechatPaymentFragment.class.getName();
    }

    /**
     * Lets outside code set up a resume that opens the payment activity directly, together with
     * setGeneratedOrderNumber and setPrepayId.
     */
    public void setLaunchWechat(boolean launchWechat){
        this.launchWechat = launchWechat;
    }

    public void setGeneratedOrderNumber(String nr){
        this.generatedOrderNumber = nr;
    }

    public void setPrepayId(String id){
        this.prepayId = id;
    }


    /**
     * Replaces all existing payments with exactly one WeChat payment. prepayId is read at call
     * time: on the first call from onResume it is null unless setPrepayId was used, and after a
     * successful payment it carries the id from the prepaid reply.
     */
    private void setPaymentToOrder(Order order){
        final List<Payment> currentPayments = new ArrayList<>();

        //Add Wechat to order payments
        final Payment p = new Payment();
        p.set$type("MyHerbalife3.Ordering.ViewModel.Model.WechatPaymentViewModel, MyHerbalife3.Ordering.ViewModel");
        p.setPaymentCode(WECHAT_PAYMENT_CODE);
        p.setPrepayId(prepayId);
        currentPayments.add(p);

        //Replace the order payments with the wechat payment
        order.setPayments(currentPayments);
        //Default handling info when none is set
        if(order.getHandlingInfo() == null) {
            HandlingInfo handlingInfo = new HandlingInfo();
            handlingInfo.setInvoiceHandlingType("WithPackage");
            handlingInfo.setShippingInstructions("Shipping Instructions");
            order.setHandlingInfo(handlingInfo);
        }
    }


    //Query whether a pending wechat order was paid
    private void checkIfWechatOrderPending(){
        final OrderManager orderManager = getApplicationContext().getOrderManager();
        // The pending order comes from storage and may not be this.order. The query carries its
        // wechat number and cloud id, and with no pending order the screen simply closes.
        Order pendingOrder = orderManager.getPendingWechatOrder();
        if(pendingOrder != null){
            getEventBus().post(new WechatQueryRequestEvent(pendingOrder.getWechatOrderNumber(), B09WechatPaymentFragment.class.getName(), pendingOrder.getCloudId()));
        }else{
            dialog.hide();
            getNavigationActivity().onBackPressed();
        }
    }

    public void onEventMainThread(WechatQueryRequestSuccessEvent event){
        // A true status means the order was already paid: the user is told, the cart quantity is
        // refreshed, and the app goes to the default screen without restoring the order. Any other
        // reply restores this.order and closes the screen.
        if(event != null && event.getResponse() != null && event.getResponse().getPayload() != null && event.getResponse().getPayload().isStatus()) {
            dialog.hide();
            Toast.makeText(getApplicationContext(), getString(R.string.order_already_completed), Toast.LENGTH_LONG).show();
            getEventBus().post(new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY));
            getNavigationActivity().navigateToDefault();
        }else{
            restoreCanceledOrderFromWechat(order);
            dialog.hide();
            getNavigationActivity().onBackPressed();
        }
    }

    /**
     * The dialog is hidden and the error shown, but the screen does not navigate away.
     */
    public void onEventMainThread(WechatQueryRequestFailedEvent event){
        dialog.hide();
        getApplicationActivity().showErrorResponse(event.getErrorResponse());
    }

    public void setOrder(Order order){
        this.order = order;
    }

    public void setQueryStatus(boolean status){
        this.queryStatus = status;
    }

}
