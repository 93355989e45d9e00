/*
 * Shows the APF product's price and the logged-in user's APF expiry date, and lets the user add
 * that product to the cart. A click posts an add-product request for the APF SKU on the
 * application event bus; cart response events then rescan the order items and disable the add
 * button while the SKU is in the cart. quote builds a pickup shipping for the current order, saves
 * it and moves on to B10CreditCardFragment. The order manager is fetched in onCreate, so it is
 * available to both the handler and quote.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class B01APFFragment extends HLSimpleFragment implements View.OnClickListener {
    TextView priceTextView;

    TextView apfExpiryDateText;

    ImageButton addToCartButton;
    /**
     * Obtained in onCreate and used by both the cart-response handler and quote.
     */
    OrderManager orderManager;
    /**
     * Reloaded from the catalog manager each time the view is created; stays null when the catalog
     * has no APF product.
     */
    Product product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderManager = getApplicationContext().getOrderManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view means a fresh inflate and binding; a reused view is detached from its old
        // parent so the container can add it again, and the widget fields keep their earlier
        // bindings.
        if (view == null) {
            view = inflater.inflate(R.layout.b01_apf_fragment, container, false);

            priceTextView = (TextView) view.findViewById(R.id.price_text);
            addToCartButton = (ImageButton) view.findViewById(R.id.add_to_cart);

            apfExpiryDateText = (TextView) view.findViewById(R.id.apf_expiry_date);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Without an authenticated user the expiry label keeps its layout text.
        final HlUser loggedUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();

        if (loggedUser != null) {
            // The due date is parsed as year-month-day and shown as month/day/year; a null parse
            // result leaves the label unchanged.
            Date apfDate = DateUtils.convertToDate(loggedUser.getApfDueDate(), "yyyy-MM-dd");
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            if (dateFormat != null && apfDate != null)
                apfExpiryDateText.setText(String.format(getString(R.string.B01_APFExpiryDate), dateFormat.format(apfDate)));
        }

        //query apf info
        product = getApplicationContext().getCatalogManager().getAPF();
        if (product != null) {
            // Two decimals in the default locale, so 12.5 appears as "12.50", or "12,50" under a
            // comma-decimal locale.
            priceTextView.setText(String.format("%.2f", product.getRetailPrice()));
        }

        addToCartButton.setOnClickListener(this);
        return view;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }


    @Override
    public void onClick(View view) {
        //Add to cart
        CatalogManager catalogManager = getApplicationContext().getCatalogManager();
        // Asks to add one unit of the APF SKU; the cart state is read back in onEventMainThread
        // rather than here.
        CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.ADD_PRODUCT, catalogManager.getAPFSku(), 1);
        cartRequestEvent.setNotifyTotalQty(true);
        getApplicationContext().getEventBus().post(cartRequestEvent);
    }

    /**
     * Responses with a null action and actions other than the three listed are ignored.
     */
    public final void onEventMainThread(CartContentChangeResponseEvent pEvent) {
        if (pEvent.getAction() != null)
            switch (pEvent.getAction()) {
                case REMOVE_PRODUCT:
                case ADD_PRODUCT:
                case GET_QUANTITY:
                    boolean itemInCart = false;
                    // A null product list counts as not in the cart, which enables the button.
                    List<OrderItem> orderItems =orderManager.getProducts();
                    if(orderItems!=null){
                        CatalogManager catalogManager = getApplicationContext().getCatalogManager();

                        for(OrderItem orderItem: orderItems){
                            if(orderItem.getSku().equals(catalogManager.getAPFSku())){
                                itemInCart=true;
                                break;
                            }
                        }
                    }

                    // Disabled while the SKU is present, so a second add cannot be requested until
                    // a removal response re-enables it.
                    addToCartButton.setEnabled(!itemInCart);

            }

    }


    /**
     * Does nothing when the order manager holds no order; the address argument is not read.
     */
    public void quote(Address address) {
        Order order = orderManager.get();

        if (order != null) {
            Shipping shipping = new Shipping();
            shipping.setOrder(order);
            shipping.setDeliveryType(Shipping.DeliveryType.PICKUP.toString());
            // A fresh random UUID for each call, so every quote gets a new cloud id.
            shipping.setCloudId(UUID.randomUUID().toString());
            shipping.setDeliveryOptionId("621");
            shipping.setShippingMethodId("3");
            shipping.setRecipient("HFF");
            shipping.setFreightVariant("SD");
            shipping.setWarehouseCode("888");

            order.setShipping(shipping);

            // Requires an authenticated user; the same id is then copied into the customer id.
            order.setMemberId(getApplicationContext().getSession().getAuthenticatedUser().getId());
            order.setCustomerId(order.getMemberId());

            Date todayDate = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMM");
            // Stores the current month as a two-digit year followed by a two-digit month.
            order.setOrderMonth(simpleDateFormat.format(todayDate));


            // The order is saved before navigating, so the next fragment receives the updated
            // order.
            orderManager.saveCartOrder(order);

            final FragmentIntent<B10CreditCardFragment> fragmentIntent = new FragmentIntent<>(B10CreditCardFragment.class);
            fragmentIntent.putExtra("ORDER", order);
            getNavigationActivity().startFragment(fragmentIntent);
            // The wait view is shown with a loading message after the credit-card fragment has
            // been started.
            getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.SHOW, getString(R.string.GBL_Loading)));
        }
    }
}
