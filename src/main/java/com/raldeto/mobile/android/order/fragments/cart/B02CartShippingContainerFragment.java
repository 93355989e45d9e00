/*
 * Hosts the cart-and-shipping screen. It builds child fragments for free items, an HFF donation,
 * an optional APF section, the cart and shipping/payment, and places them in an accordion layout.
 * onCreate creates the children. onCreateView adds them on the first pass, detected through the
 * "shippingPaymentFragment" tag, and on later passes detaches and reattaches them so they rebuild
 * their views in the reused layout. Event-bus handlers update the cart item count and load free
 * items, and the donation listener keeps the accordion's first description label in step with the
 * order manager's donation total. The toolbar button asks the shipping/payment child to quote.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.GetPayByPhoneRequestEvent;
import com.raldeto.mobile.android.order.events.ShowFreeItemsRequestFragmentEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.widgets.accordion.AccordionView;

import java.util.ArrayList;

public class B02CartShippingContainerFragment extends HlAbstractProtectedFragment implements View.OnClickListener, B01HFFDonationFragment.HFFDonationChangeListener {

    private static final String _TAG = B02CartShippingContainerFragment.class.getName();
    ArrayList<String> headers = null;
    AccordionView accordionView;
    ScrollView shippingContainerScroll;
    B01CartFragment cartFragment;
    B01HFFDonationFragment hffFragment;
    LinearLayout cartContainer;
    B02ShippingPaymentFragment shippingPaymentFragment;
    B02FreeGiftFragment freeGiftFragment;
    LinearLayout freeItemsLayout;
	/**
	 * Stays null unless the authenticated user is APF-ready, either in onCreate or in a later
	 * onCreateView, so any use must allow for null.
	 */
	B01APFFragment apfFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    

        HlUser loggedUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
        hffFragment = new B01HFFDonationFragment();
		hffFragment.setChangeListener(this);

        cartFragment = new B01CartFragment();
		// Created here only for an authenticated, APF-ready user; onCreateView creates it later if
		// the user becomes ready after this point.
		if(loggedUser != null && loggedUser.isAPFReadyToBeAdded() && apfFragment == null) {
			apfFragment = new B01APFFragment();
		}
        shippingPaymentFragment = new B02ShippingPaymentFragment();
		freeGiftFragment = new B02FreeGiftFragment();

        setTitle(R.string.B01_Title);
	    getEventBus().post(new GetPayByPhoneRequestEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is reused, so inflation and view lookups run only
        // when it is null; a reused view is first removed from its old parent so it can be
        // returned and attached again.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        HlUser loggedUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();

        if (view == null) {
            view = inflater.inflate(R.layout.b02_cart_shipping_container_fragment, container, false);

            headers = new ArrayList<String>();

            accordionView = (AccordionView) view.findViewById(R.id.accordion_view);
            cartContainer = (LinearLayout) view.findViewById(R.id.cartContainerLayout);
            shippingContainerScroll = (ScrollView) view.findViewById(R.id.shippingContainerScrollLayout);
            freeItemsLayout = (LinearLayout) view.findViewById(R.id.freeItemsLayout);

        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
	    // Accordion child 1 is hidden by default and shown below only for an APF-ready user, so a
	    // user who is no longer ready does not keep a visible section from an earlier pass.
	    accordionView.setChildVisibility(1, View.GONE);
        // The tagged shippingPaymentFragment marks whether the children were already added. The
        // first pass adds them all. Later passes detach and attach each one so it recreates its
        // view in the reused layout without adding duplicates.
        if (getChildFragmentManager().findFragmentByTag("shippingPaymentFragment") == null) {

            fragmentTransaction = fragmentTransaction
									.add(R.id.freeItemsLayout, freeGiftFragment)
									.add(R.id.donationHFFLayout, hffFragment);

	        // The user may have become APF-ready after onCreate, so apfFragment is created here
	        // when it is still null.
	        if(loggedUser != null && loggedUser.isAPFReadyToBeAdded()) {
				if(apfFragment == null) {
					apfFragment = new B01APFFragment();
				}
				fragmentTransaction = fragmentTransaction.add(R.id.APFContainerLayout, apfFragment);
		        accordionView.setChildVisibility(1, View.VISIBLE);
	        }

	        // commit is asynchronous, so the children's views appear after this method returns,
	        // not during it.
	        fragmentTransaction.add(R.id.cartContainerLayout, cartFragment)
									.add(R.id.shippingContainerScrollLayout, shippingPaymentFragment, "shippingPaymentFragment")
                    			.commit();

        } else {
            fragmentTransaction = fragmentTransaction.
						detach(freeGiftFragment).attach(freeGiftFragment)
						.detach(hffFragment).attach(hffFragment);

            if(loggedUser != null && loggedUser.isAPFReadyToBeAdded()) {
            	// If the user became APF-ready after the first pass, apfFragment is not yet in the
            	// child manager, so it must be added; detach/attach only works on a fragment that
            	// has already been added.
            	if(apfFragment == null) {
            		apfFragment = new B01APFFragment();
            		fragmentTransaction = fragmentTransaction.add(R.id.APFContainerLayout, apfFragment);
            	} else {
            		fragmentTransaction = fragmentTransaction.detach(apfFragment).attach(apfFragment);
            	}
	            accordionView.setChildVisibility(1, View.VISIBLE);
            }
	        fragmentTransaction.detach(cartFragment).attach(cartFragment)
                               .detach(shippingPaymentFragment).attach(shippingPaymentFragment)
                               .commit();
        }

        // Action button of accordion child 2 empties the whole cart through OrderManager and then
        // navigates back; the null check allows the accordion to have no button there.
        Button button = accordionView.getActionButton(2);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderManager orderManager = getApplicationContext().getOrderManager();
                    orderManager.removeAllProducts();
                    getNavigationActivity().onBackPressed();
                }
            });
        }

        // Retaining the instance keeps this fragment, its fields and its children across
        // configuration changes, which is why onCreateView has to handle an existing view and
        // children that were already added.
        setRetainInstance(true);

	    OrderManager orderManager = getApplicationContext().getOrderManager();
	    // Promotions are cleared every time the view is built, before the donation total is read.
	    orderManager.cleanPromotions();
	    TextView hffDonationTotal = accordionView.getDescriptionLabel(0);

	    // Only a positive total is shown; for example 5.0f displays as the currency string
	    // followed by "5.0", since the float is concatenated directly. At zero the label keeps
	    // whatever text it already has.
	    if(orderManager.getDonationTotalAmount() > 0f) {
			hffDonationTotal.setText(getString(R.string.GBL_Currency) + orderManager.getDonationTotalAmount());
	    }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
		TLHelper.logScreenLayout(getActivity(), _TAG, 1000);
		TLHelper.logScreenLayout(getActivity().getParent(), _TAG);

        OrderManager orderManager = getApplicationContext().getOrderManager();
        // Resuming with a total quantity of 0, for example after the action button emptied the
        // cart, leaves the screen at once.
        if (orderManager.getTotalQty() == 0) {
            getNavigationActivity().onBackPressed();
        }
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(
                0,
                getString(R.string.B01_Title),
                getString(R.string.B02_PriceOrder),
                R.drawable.icon_next
        );
    }
    
    @Override
    public void onClickToolBarButton(int id) {
        Log.d(_TAG, "@GLC Click on price order");
		TLHelper.logScreenLayout(getActivity(), _TAG, 500);
        // Quoting is delegated entirely to the shipping/payment child.
        shippingPaymentFragment.quote();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu means this screen shows no option items.
        menu.clear();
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
     * Only a GET_QUANTITY response with no sku and a positive quantity changes anything; for
     * example quantity 3 sets accordion label 2 to GBL_CartItems formatted with "3". A zero
     * quantity leaves the label as it was.
     */
    public void onEventMainThread(CartContentChangeResponseEvent event) {
    	event.getSku();
    	int qty = event.getQuantity();
    	event.getIndex();
    	if (event.getAction() != null) {
        	switch (event.getAction()) {
        		case GET_QUANTITY:
        			if (event.getSku() == null && event.getQuantity() > 0) {
        				accordionView.getLabel(2).setText(getString(R.string.GBL_CartItems, Integer.toString(qty)));
        			}
        			break;
        		default:
        			break;
        	}
    	}
    }
    
    public void onEventMainThread(ShowFreeItemsRequestFragmentEvent event) {
    	// Items are stored before the detach/attach, so the reattached child's onCreateView builds
    	// its adapter from this new list.
    	freeGiftFragment.setFreeItems(event.getFreeItems());
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.detach(freeGiftFragment);
		ft.attach(freeGiftFragment);
		ft.commit();	
		freeItemsLayout.setVisibility(View.VISIBLE);
    }

	@Override
	protected String getScreenName() {
		return getString(R.string.B02CartShipping);
	}

	@Override
	public void onHffAmountChange(float amount) {

		if(accordionView != null) {
			TextView hffDonationTotal = accordionView.getDescriptionLabel(0);

			if(hffDonationTotal != null) {
				OrderManager orderManager = getApplicationContext().getOrderManager();
				if(orderManager.getDonationTotalAmount() > 0f) {
					hffDonationTotal.setText(getString(R.string.GBL_Currency) + orderManager.getDonationTotalAmount());
					accordionView.getFoldIconView(0).setVisibility(View.INVISIBLE);
				} else {
					hffDonationTotal.setText("");
					accordionView.getFoldIconView(0).setVisibility(View.VISIBLE);
					accordionView.getFoldIconView(0).setImageResource(R.drawable.ic_hff);
				}
			}
		}
	}
}
