/*
 * Takes the order from the "ORDER" extra once, shows the payment buttons, and on a tap starts the
 * matching payment screen with that same order under "ORDER". Pay by phone is first shown or
 * hidden from the logged user's flag when the view is built. PayByPhoneGetRequestSuccessEvent can
 * switch it later. Both paths go through showPayByPhone, which needs the button found in
 * onCreateView.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.Order;

/**
 * Payment method choice for the order received as "ORDER": WeChat Pay, credit card, QuickPay bank
 * card, or pay by phone when the member may use it. The chosen payment screen gets the order.
 */
public class B09SelectPaymentMethod extends HlAbstractProtectedFragment implements View.OnClickListener {

    private static final String TAG = B09SelectPaymentMethod.class.getName();

    private Order order;
    private View payByPhoneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.b09_select_payment_method, container, false);
            view.findViewById(R.id.wechatPaymentButton).setOnClickListener(this);
            view.findViewById(R.id.creditCardButton).setOnClickListener(this);
            view.findViewById(R.id.quickPayButton).setOnClickListener(this);
            // Kept as a field because its visibility can change after the view is built.
            payByPhoneButton = view.findViewById(R.id.payByPhoneButton);
            payByPhoneButton.setOnClickListener(this);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Read only the first time, so coming back from a payment screen keeps the order.
        if (order == null) {
            FragmentIntent fragmentIntent = getFragmentIntent();
            if (fragmentIntent != null) {
                // Stays null if the intent has no ORDER; the chosen payment screen then receives
                // null.
                order = (Order) fragmentIntent.get("ORDER");
            }
        }

        HlUser user = getApplicationActivity().getLoggedUser();
        // A missing user hides the button, the same as a user without pay by phone.
        showPayByPhone(user != null && user.isPayByPhone());
        // The screen is usable at once, so the wait view is hidden here.
        hideWaitView();
        return view;
    }

    private void showPayByPhone(boolean enabled) {
        // GONE rather than INVISIBLE, so the layout closes the gap.
        payByPhoneButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(PayByPhoneGetRequestSuccessEvent event) {
        // Overrides the visibility set from the user's flag with the event's value.
        showPayByPhone(event.isEnabled());
    }

    @Override
    public void onClick(View v) {
        Class<? extends HLSimpleFragment> paymentScreen;
        if (v.getId() == R.id.wechatPaymentButton) {
            paymentScreen = B09WechatPaymentFragment.class;
        } else if (v.getId() == R.id.creditCardButton) {
            paymentScreen = B10CreditCardFragment.class;
        } else if (v.getId() == R.id.quickPayButton) {
            paymentScreen = B23QuickPayListFragment.class;
        } else if (v.getId() == R.id.payByPhoneButton) {
            // This branch can only fire while showPayByPhone has left the button visible.
            paymentScreen = B11SelectByPhone.class;
        } else {
            // Clicks from any other view start nothing.
            return;
        }
        Log.d(TAG, "payment method " + paymentScreen.getSimpleName());
        // A raw FragmentIntent, because the target type varies with the button.
        FragmentIntent intent = new FragmentIntent(paymentScreen);
        intent.putExtra("ORDER", order);
        getNavigationActivity().startFragment(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }
}
