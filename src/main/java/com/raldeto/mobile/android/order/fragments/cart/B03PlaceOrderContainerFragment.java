/*
 * Read-only order summary before checkout. It shows the donation, cart and shipping/payment
 * children with setReadOnly(true), plus a place-order child that receives the order and dual order
 * month from the fragment intent. onCreateView adds the children once, detected through the
 * "placeOrderFragment" tag, and on later passes detaches and reattaches them to rebuild their
 * views. Cart quantity responses update the item count label and refresh the cart child once. The
 * toolbar button hands off to the place-order child's navigateToNext.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.DualOrderMonth;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.widgets.accordion.AccordionView;

public class B03PlaceOrderContainerFragment extends HlAbstractProtectedFragment implements View.OnClickListener {

    private static final String TAG = B03PlaceOrderContainerFragment.class.getName();
    /**
     * Extra keys under which B02FreeGiftFragment puts the quoted order and the dual order month.
     */
    public static final String ORDER = "ORDER";
    public static final String DUAL_ORDER_MONTH = "DUAL_ORDER_MONTH";

    AccordionView accordionView;
    B03PlaceOrderFragment placeOrderFragment;
    B01CartFragment cartFragment;
    B01HFFDonationFragment hffFragment;
    LinearLayout cartContainer;
    B02ShippingPaymentFragment shippingPaymentFragment;

    /**
     * visible stays true until the first cart refresh in the quantity handler; qty holds the last
     * quantity seen, starting at 0.
     */
    boolean visible = true;
    int qty = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hffFragment = new B01HFFDonationFragment();
        hffFragment.setReadOnly(true);
        cartFragment = new B01CartFragment();
        cartFragment.setReadOnly(true);
        shippingPaymentFragment = new B02ShippingPaymentFragment();
        shippingPaymentFragment.setReadOnly(true);
        placeOrderFragment = new B03PlaceOrderFragment();

        // Without an intent an error dialog with code "00001" is shown, and placeOrderFragment
        // gets no order or month.
        FragmentIntent fragmentIntent = getFragmentIntent();
        if(fragmentIntent != null) {
            // The extras must be an Order and a DualOrderMonth or these casts throw; the month can
            // be null because the sender puts it without a check.
            placeOrderFragment.setOrder((Order) fragmentIntent.get(ORDER));
            placeOrderFragment.setOrderMonth((DualOrderMonth) fragmentIntent.get(DUAL_ORDER_MONTH));
        } else {
            showErrorDialog(getApplicationContext().getString(R.string.unknown_client_error), "00001");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {
            view = inflater.inflate(R.layout.b03_place_order_container_fragment, container, false);

            accordionView = (AccordionView) view.findViewById(R.id.accordion_view);
            cartContainer = (LinearLayout) view.findViewById(R.id.cartContainerLayout);

        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // The same tag check as on the cart screen: add all children on the first pass, otherwise
        // detach and attach each so it rebuilds its view.
        if (getChildFragmentManager().findFragmentByTag("placeOrderFragment") == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.add(R.id.donationHFFLayout, hffFragment)
                    .add(R.id.cartContainerLayout, cartFragment)
                    .add(R.id.shippingContainerScrollLayout, shippingPaymentFragment)
                    .add(R.id.placeOrderContainerLayout, placeOrderFragment, "placeOrderFragment")
                    .commit();

        } else {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction
                    .detach(hffFragment).attach(hffFragment)
                    .detach(cartFragment).attach(cartFragment)
                    .detach(shippingPaymentFragment).attach(shippingPaymentFragment)
                    .detach(placeOrderFragment).attach(placeOrderFragment)
                    .commit();
        }

	    OrderManager orderManager = getApplicationContext().getOrderManager();
		TextView hffDonationTotal = accordionView.getDescriptionLabel(0);

	    // Only a positive donation total replaces the label text.
	    if(orderManager.getDonationTotalAmount() > 0f) {
		    hffDonationTotal.setText(getString(R.string.GBL_Currency) + orderManager.getDonationTotalAmount());
	    }

        return view;
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(
                0,
                getString(R.string.GBL_Summary),
                getString(R.string.B03_PackCheckout),
                R.drawable.icon_next
        );
    }

    @Override
    public void onClickToolBarButton(int id) {
        // The analytics event is sent before logging and before navigation is handed to the child.
        sendAnalyticEvent("Cart", "Quote", "Quote Order Attempt", 1L);
        Log.d(TAG, "@GLC Click in check out ");
	    TLHelper.logScreenLayout(getActivity(), TAG);
	    TLHelper.logScreenLayout(getActivity(), TAG, 500);
        placeOrderFragment.navigateToNext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Example: the first sku-less response with quantity 4 differs from the initial 0 while
     * visible is true, so the cart child is reattached, visible becomes false and label 1 shows 4.
     * A later response with 5 only updates the label, so the refresh happens at most once per
     * instance.
     */
    public void onEventMainThread(CartContentChangeResponseEvent event) {
        event.getSku();
        // This local qty shadows the field; this.qty below refers to the last stored value.
        int qty = event.getQuantity();
        event.getIndex();
        if (event.getAction() != null) {
            switch (event.getAction()) {
                case GET_QUANTITY:
                    if (event.getSku() == null && event.getQuantity() > 0) {
                        // refresh the cart once when the quantity first differs
                        if (this.qty != qty && visible) {
                            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                            fragmentTransaction
                                    .detach(cartFragment).attach(cartFragment)
                                    .commit();
                            visible = false;
                        }
                        // Stored after the comparison so the next response is compared with this
                        // one.
                        this.qty = qty;
                        accordionView.getLabel(1).setText(getString(R.string.GBL_CartItems, Integer.toString(qty)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.B03PlaceOrder);
    }
}
