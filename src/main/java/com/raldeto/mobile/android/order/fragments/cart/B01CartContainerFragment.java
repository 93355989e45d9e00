/*
 * Runs the cart screen through an AccordionView: section 0 shows the donation total, section 1
 * holds the APF child fragment, and section 2 shows the cart item count and a clear-cart button.
 * onCreate builds the child fragments and saves the current order as the cart order. onCreateView
 * then adds the children on the first pass, or reattaches the existing ones to the returned view
 * on later passes. Cart counts arrive on the event bus as CartContentChangeResponseEvent and
 * update section 2. Donation changes arrive through the listener interface or
 * DeleteDonationOnBeHalfEvent and update section 0. The toolbar Next button either asks to quote a
 * donation-only order or moves on to the shipping screen.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.events.AddressGetAllFailedEvent;
import com.raldeto.mobile.android.order.events.AddressGetAllSuccessEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.DeleteDonationOnBeHalfEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.widgets.accordion.AccordionView;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

import java.util.ArrayList;

/**
 * Registers itself as the donation child's change listener, so each donation edit refreshes the
 * total in section 0.
 */
public class B01CartContainerFragment extends HlAbstractProtectedFragment  implements B01HFFDonationFragment.HFFDonationChangeListener {
	public static final String _TAG = B01CartContainerFragment.class.getName();

	/**
	 * Cached once in onCreate and used for the button visibility and toolbar logic; several
	 * handlers instead fetch the manager again from the application context.
	 */
	OrderManager orderManager;
	
	ArrayList<String> headers = null;

	AccordionView accordionView;
	/**
	 * The child fragment fields survive view recreation; onCreateView swaps them for the instances
	 * the child fragment manager already holds when those exist.
	 */
	B01CartFragment cartFragment;
	B01HFFDonationFragment hffFragment;
	B01APFFragment apfFragment;
	
	/**
	 * Gates the APF quote in the address-success handler; it is reset to false on every view
	 * creation and again after one use.
	 */
	boolean onlyApf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderManager = getApplicationContext().getOrderManager();
		HlUser authenticateUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
		// The null checks keep instances made earlier on this object; the listener is what routes
		// donation edits to onHffAmountChange.
		if (hffFragment == null) {
			hffFragment = new B01HFFDonationFragment();
			hffFragment.setChangeListener(this);
		}

		if (cartFragment == null) {
			cartFragment = new B01CartFragment();
		}

		if (authenticateUser != null) {
			// The APF fragment is created here when the user is APF-ready at creation time. Later
			// code creates it before adding it if the user became APF-ready afterwards.
			if (authenticateUser.isAPFReadyToBeAdded() && apfFragment == null) {
				apfFragment = new B01APFFragment();
			}
		}
		
		// The order is saved as the cart order only when there is at least one product and an
		// order exists; an empty or null product list skips the save.
		if (orderManager != null) {
			if (orderManager.getProducts() != null && orderManager.getProducts().size() > 0) {
				if (orderManager.get() != null) {
					orderManager.saveCartOrder(orderManager.get());
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass may hand back a view kept from an earlier pass; then nothing is inflated,
		// and accordionView keeps its earlier reference.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		HlUser authenticateUser = (HlUser) getApplicationContext().getSession().getAuthenticatedUser();
		onlyApf = false;
		if (v == null) {
			v = inflater.inflate(R.layout.b01_cart_container_fragment, container, false);
			headers = new ArrayList<String>();

			accordionView = (AccordionView) v.findViewById(R.id.accordion_view);
			
			// Index 2 is the section whose label the GET_QUANTITY handler sets to the item count.
			Button clearCartButton = accordionView.getActionButton(2);
			if (clearCartButton != null) {
				clearCartButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
						builder.setMessage(R.string.B01_ClearCartConfirmation).setCancelable(false)
								.setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										OrderManager orderManagerInstance = getApplicationContext().getOrderManager();
										// After emptying the cart, a GET_QUANTITY request with no
										// sku is posted, so a sku-less response can reach the
										// handler below, which sets the label to 0 and hides this
										// button.
										orderManagerInstance.removeAllProducts();
										CartContentChangeRequestEvent event = 
												new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY);
										getEventBus().post(event);
									}
								})
								.setNegativeButton(R.string.GBL_No, null);
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
				// The button is shown only when the order has at least one item; INVISIBLE rather
				// than GONE keeps its space in the layout.
				if (orderManager.get() != null && orderManager.get().getOrderItems() != null && orderManager.get().getOrderItems().size() > 0) {
					clearCartButton.setVisibility(View.VISIBLE);
				} else {
					clearCartButton.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// A reused view may still sit in its previous container, and a view can have only one
			// parent, so it is removed before being returned.
			if (((ViewGroup) v.getParent()) != null) {
				ViewGroup vg = ((ViewGroup) v.getParent());
				if (vg != null) {
					vg.removeView(v);
				}
			}
		}

		FragmentTransaction ftrans = getChildFragmentManager().beginTransaction();

		// Section 1 starts hidden and is shown only for a user who is APF-ready and not a
		// customer.
		accordionView.setChildVisibility(1, View.GONE); 
		// The cart child is added with the tag cartFragment, so finding that tag means the
		// children were already added and must be reused rather than added a second time.
		Fragment toAdd = getChildFragmentManager().findFragmentByTag("cartFragment");
		if (toAdd == null) {
			ftrans = ftrans.add(R.id.donationHFFLayout, hffFragment);
			if (authenticateUser != null) {
				if (authenticateUser.isAPFReadyToBeAdded() && !authenticateUser.isCustomer()) {
					accordionView.setChildVisibility(1, View.VISIBLE); 
					if (apfFragment == null) {
						apfFragment = new B01APFFragment();
					}
					ftrans = ftrans.add(R.id.APFContainerLayout, apfFragment);
				}
			}
			ftrans = ftrans.add(R.id.cartContainerLayout, cartFragment, "cartFragment");
			ftrans.commit();
		} else {
			// Restored instances replace the fields so that calls such as setHFFError and
			// apfFragment.quote reach the fragments on screen; the restored donation child gets
			// this listener again.
			cartFragment = (B01CartFragment) toAdd;
			Fragment restoredHff = getChildFragmentManager().findFragmentById(R.id.donationHFFLayout);
			if (restoredHff != null) {
				hffFragment = (B01HFFDonationFragment) restoredHff;
				hffFragment.setChangeListener(this);
			}
			// This is null when nothing occupies the APF container; a new instance is then created
			// below only if the user qualifies.
			apfFragment = (B01APFFragment) getChildFragmentManager().findFragmentById(R.id.APFContainerLayout);
			// Detaching and then attaching within one transaction rebuilds each child's view
			// inside the newly returned container.
			ftrans = ftrans.detach(hffFragment);
			ftrans = ftrans.attach(hffFragment);
			if (authenticateUser != null) {
				if (authenticateUser.isAPFReadyToBeAdded() && !authenticateUser.isCustomer()) {
					accordionView.setChildVisibility(1, View.VISIBLE); 
					if (apfFragment == null) {
						apfFragment = new B01APFFragment();
						ftrans = ftrans.add(R.id.APFContainerLayout, apfFragment);
					} else {
						ftrans = ftrans.detach(apfFragment);
						ftrans = ftrans.attach(apfFragment);
					}
				}
			}
			ftrans = ftrans.detach(cartFragment);
			ftrans = ftrans.attach(cartFragment);
			ftrans.commit();
		}
		// cleanPromotions runs on every view creation. The label is refreshed only for a positive
		// total, and onHffAmountChange formats the manager's total rather than the summed
		// argument.
		OrderManager manager = getApplicationContext().getOrderManager();
		manager.cleanPromotions();
		if (manager.getDonationTotalAmount() > 0)
			onHffAmountChange(
					  manager.getDonationAmount("HFF")
					+ manager.getDonationAmount("HFF_ON_BEHALF")
					);
		return v;
	}

	@Override
	public ToolBarContent onInitToolBarInfo() {
		// Supplies the help icon for the left button, the screen title, and the Next label with
		// its icon.
		return new ToolBarContent(
								  R.drawable.icon_help, 
								  getString(R.string.B01_Title), 
								  getString(R.string.GBL_Next), 
								  R.drawable.icon_next);
	}

	@Override
	public void onClickToolBarButton(int buttonId) {

		Log.d(_TAG, "@GLC onClickToolBarButton");
		Tealeaf.logScreenview(getActivity(), _TAG, ScreenviewType.LOAD);
		Tealeaf.logScreenLayout(getActivity(), _TAG);

		getApplicationContext().getCatalogManager();

		// The left button opens the guided tour; any other id is handled as Next.
		if (buttonId == R.id.leftBtn) {
			getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
		} else {
			// With no products, a missing order or a zero donation total marks the donation field
			// as required. Otherwise the user is asked to confirm a donation-only order, and Yes
			// calls the donation child's quote.
			if (orderManager.getTotalQty() == 0) {

				Order order = orderManager.get();
				if (order == null || order.getDonationTotal() == 0) {

					hffFragment.setHFFError(getString(R.string.error_required));

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
					builder.setMessage(R.string.B01_HFFOnlyConfirm).setCancelable(false)
							.setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									TLHelper.logScreenLayout(getActivity().getParent(), _TAG);
									TLHelper.logDialogEvent(dialog, id);
									hffFragment.quote();
								}
							})
							.setNegativeButton(getString(R.string.GBL_No), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									TLHelper.logScreenLayout(getActivity().getParent(), _TAG);
									TLHelper.logDialogEvent(dialog, id);
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					TLHelper.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert);
					alert.show();
					TLHelper.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert);
				}
			} else {
				// With products, a recipient equal to exactly "HFF" is cleared and the shipping
				// saved before navigating. For example, a recipient of "HFF" becomes null, while
				// any other recipient is kept.
				TLHelper.logScreenLayout(getActivity(), _TAG, 500);
				TLHelper.logScreenLayout(getActivity().getParent(), _TAG);
				Order order = orderManager.get();
				Shipping shipping = order.getShipping();
				if (shipping != null && shipping.getRecipient() != null) {
					if (shipping.getRecipient().equals("HFF")) {
						shipping.setRecipient(null);
						orderManager.saveShipping(shipping);
					}
				}
				TLHelper.logScreenLayout(getActivity(), _TAG);
				getNavigationActivity().navigateToScreen(
														 B02CartShippingContainerFragment.class,
														 B02ShippingPaymentFragment.ORDER_SHIPPING_STATE);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items left by earlier screens before the superclass adds its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}

	/**
	 * Only GET_QUANTITY responses without a sku change this screen. For example, qty 3 sets the
	 * cart label with 3 and shows the clear button; qty 0 sets it with "0" and hides the button.
	 */
	public void onEventMainThread(CartContentChangeResponseEvent event) {
		
		@SuppressWarnings("unused")
		String sku = event.getSku();
		
		int qty = event.getQuantity();
		@SuppressWarnings("unused")
		int index = event.getIndex();
		if (event.getAction() != null) {
			switch (event.getAction()) {
				case GET_QUANTITY:
					if (event.getSku() == null) {
						Button clearCartButton = accordionView.getActionButton(2);
						if (event.getQuantity() > 0) {
		
							accordionView.getLabel(2).setText(getString(R.string.GBL_CartItems, Integer.toString(qty)));
						
							if (clearCartButton != null) {
								clearCartButton.setVisibility(View.VISIBLE);
							}
						
						} else {
							accordionView.getLabel(2).setText(getString(R.string.GBL_CartItems, "0"));
							if (clearCartButton != null) {
								clearCartButton.setVisibility(View.INVISIBLE);
							}
						}
					}
				break;
				default: break;
			}
		}
	}
	
	public void onEventMainThread(DeleteDonationOnBeHalfEvent event) {
		// The amount is passed on, but the label is refreshed from the manager's total.
		onHffAmountChange(event.ammount);
	}
	
	@Override
	public void onHffAmountChange(float amount) {
		if (accordionView != null) {
			TextView text = accordionView.getDescriptionLabel(0);
			if (text != null) {

				OrderManager manager = getApplicationContext().getOrderManager();
				if (manager.getDonationTotalAmount() > 0) {
					accordionView.getFoldIconView(0).setVisibility(View.INVISIBLE);
					text.setText(getString(R.string.GBL_Currency) + String.format("%.2f", manager.getDonationTotalAmount()));
				} else {
					text.setText("");
					accordionView.getFoldIconView(0).setVisibility(View.VISIBLE);
					accordionView.getFoldIconView(0).setImageResource(R.drawable.ic_hff);
				}
			}
		}
	}

	@Override
	protected String getScreenName() {
		return getString(R.string.B01Cart);
	}
	
	/**
	 * Validation errors take priority over addresses. With a non-empty address list and onlyApf
	 * set, the flag is cleared first so the quote runs once, and the APF child quotes with the
	 * address manager's primary address; no primary address means no quote.
	 */
	public void onEventMainThread(AddressGetAllSuccessEvent response) {
		hideWaitView();
		if ((response.getValidationErrors() != null) && (response.getValidationErrors().size() > 0)) {
			getApplicationActivity().showValidationErrors(response.getValidationErrors());
		} else if ((response.getAddresses() != null) && (response.getAddresses().size() > 0)) {
			if (onlyApf) {
				onlyApf = false;
				AddressManager addressManager = getApplicationContext().getAddressManagerInstance();
				if (addressManager.getAddresses() != null) {
					Address primary = addressManager.getPrimary();
					if (primary != null) {
						apfFragment.quote(primary);
					}
				}
			} 
		}
	}
	
	/**
	 * Both address outcomes hide the wait view before reporting.
	 */
	public void onEventMainThread(AddressGetAllFailedEvent response) {
		hideWaitView();
		getApplicationActivity().showErrorResponse(response.getError());
	}

}
