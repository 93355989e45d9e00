/*
 * Lists the cart's order items in a ListView through CartProductAdapter and turns row actions into
 * CartContentChangeRequestEvent posts on the event bus. lineItems is the list handed to the
 * adapter. It is refilled from the order manager on each view creation and on GET_QUANTITY,
 * ADD_PRODUCT and SET_QUANTITY responses, and edited in place when the user removes an item or
 * changes a quantity. Each view creation posts a GET_QUANTITY request, which lets the parent
 * container refresh its count.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.adapters.CartProductAdapter;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.ScreenviewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for row buttons and the item-selected listener for quantity spinners;
 * both are handed to the adapter when it is built.
 */
@SuppressWarnings("deprecation")
public class B01CartFragment extends HLSimpleFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	public static final String _TAG = B01CartFragment.class.getName();

	TextView b01CartCollapseText;
	ListView b01CartListView;

	OrderManager orderManager;

	CartProductAdapter adapter;
	/**
	 * One instance lives for the whole fragment; it is cleared and refilled but never replaced,
	 * because the adapter was given this same reference.
	 */
	List<OrderItem> lineItems = new ArrayList<OrderItem>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderManager = getApplicationContext().getOrderManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The list is refilled before the reuse check, so a reused view also reflects the current
		// products.
		lineItems.clear();
		lineItems.addAll(orderManager.getProducts());
		
		if (v == null) {
			v = inflater.inflate(R.layout.b01_cart_fragment, container, false);

			b01CartListView = (ListView) v.findViewById(R.id.b01CartListView);

			// renderProducts runs only on first inflation; a reused view keeps its existing
			// adapter.
			renderProducts();
		} else {
			if (((ViewGroup) v.getParent()) != null) {
				ViewGroup vg = ((ViewGroup) v.getParent());
				if (vg != null) {
					vg.removeView(v);
				}
			}
		}
		
		// Posted on every creation, including reuse, so the count shown by the container follows
		// the cart.
		CartContentChangeRequestEvent events = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY);
		getEventBus().post(events);
		
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void renderProducts() {

		final CatalogManager catalogManager = getApplicationContext().getCatalogManager();
		
		final ImageService imageService = ((HlMainApplication) getActivity().getApplication()).getImageServiceInstace();
		
		int qty = orderManager.getTotalQty();
		
		// The adapter is created inside a Runnable on the UI thread, and readOnly is passed
		// through to it.
		getApplicationActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				adapter = new CartProductAdapter(getApplicationActivity(), R.layout.cart_product_layout, lineItems, catalogManager, imageService);
				adapter.setClickListener(B01CartFragment.this);
				adapter.setItemSelectedListener(B01CartFragment.this);
				adapter.setShowInformationIcon(false);
				adapter.setReadOnly(readOnly);
				b01CartListView.setAdapter(adapter);
				
			}
		});
		
		if (qty == 0) {
			Order order = orderManager.get();
			if (order != null) {
				if (order.getShipping() != null) {
					if (order.getShipping().getAddress() != null) {
						Address address = order.getShipping().getAddress();
						if ((address.getState() != null && address.getState().equals(getString(R.string.address_state))) &&
								(address.getCity() != null && address.getCity().equals(getString(R.string.address_city))) &&
								(address.getCounty() != null && address.getCounty().equals(getString(R.string.address_county_district))) && 
								(address.getLine1() != null && address.getLine1().equals(getString(R.string.address_line_1))))
						{
							order.setShipping(null);
							orderManager.saveCartOrder(order);
						}
					}
				}
			}   
		}

		Log.d(_TAG, "@GLC render products");
		Tealeaf.logScreenview(getActivity(), _TAG, ScreenviewType.LOAD);
		Tealeaf.logScreenLayout(getActivity(), _TAG);
		TLHelper.logScreenLayout(this.getActivity(), _TAG, 500);
		TLHelper.logScreenLayout(this.getActivity().getParent(), _TAG);
	}

	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}

	@Override
	public void onClick(View view) {
		
		// Each row view carries a ViewHolder tag holding the sku text; views without a tag are
		// ignored, and only the minus button is handled.
		CartProductAdapter.ViewHolder holder = (CartProductAdapter.ViewHolder) view.getTag();
		if (holder != null) {			
			final String sku = holder.sku.getText().toString();

			switch (view.getId()) {
				case R.id.b01prodMinusButton:
		
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getWindow().getContext());
					builder.setMessage(R.string.B01_RemoveConfirmation).setCancelable(false)
							.setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Log.d(_TAG, "@GLC  Dialog Message TeaLeaf 2");

									Tealeaf.logScreenLayout(getActivity().getParent(), _TAG);
									Tealeaf.logDialogEvent(dialog, id);	
									// Yes removes the row locally first, then posts REMOVE_PRODUCT
									// with setNotifyTotalQty(true), so the order change itself
									// goes through the event bus.
									removeItem(sku);
									adapter.notifyDataSetChanged();
										
									CartContentChangeRequestEvent removeEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.REMOVE_PRODUCT, sku);
									removeEvent.setNotifyTotalQty(true);
									getApplicationContext().getEventBus().post(removeEvent);
								}
							})
							.setNegativeButton(R.string.GBL_No,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											Log.d(_TAG, " Dialog Message TeaLeaf 2");
											Tealeaf.logScreenLayout(getActivity().getParent(), _TAG);
											Tealeaf.logDialogEvent(dialog, id);			
										}
									});
		
					AlertDialog alert = builder.create();
					Tealeaf.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert);
					alert.show();
					Tealeaf.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert);
					
					break;
				default: break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner's tag holds its Product, and each entry is an Integer quantity. Only the
		// first line item with a matching SKU is updated, and only when its quantity differs. For
		// example, an item at 2 with selection 3 posts SET_QUANTITY 3 and sets the item to 3,
		// while selection 2 posts nothing.
		Spinner spin = (Spinner) parent;
		
		Product product =(Product) spin.getTag();
		Integer qty = (Integer) parent.getItemAtPosition(position);

		if (product != null) {
			for (OrderItem item : lineItems) {
				if (item.getSku().equals(product.getSKU())) {
					// The int quantity unboxes the selection, so they are compared by value.
					if (item.getQuantity() != qty) {

						Log.d(_TAG, "@GLC onItemSelected");
						
						TLHelper.logScreenLayout(getActivity(), _TAG, 500);
						TLHelper.logScreenLayout(getActivity(), _TAG);
						
						CartContentChangeRequestEvent events = 
								new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.SET_QUANTITY, product.getSKU(), qty);
						events.setNotifyTotalQty(true);
						getApplicationContext().getEventBus().post(events);
						
						item.setQuantity(qty);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Removes the first item with a matching sku. The break right after the removal stops the
	 * for-each over the modified list, which would otherwise throw
	 * ConcurrentModificationException.
	 */
	private void removeItem(String sku) {
		
			for (OrderItem item : lineItems){
				if (item.getSku().equals(sku)) {
					lineItems.remove(item);
					adapter.notifyDataSetChanged();
					break;
				}
			}
	}
	
	/**
	 * GET_QUANTITY, ADD_PRODUCT and SET_QUANTITY responses reload lineItems from the manager and
	 * redraw the rows. A REMOVE_PRODUCT response goes back only when the current screen is
	 * B02CartShippingContainerFragment and the cart is now empty.
	 */
	public final void onEventMainThread(CartContentChangeResponseEvent event) {

		if (event.getAction() != null) {
			TLHelper.logScreenLayout(getActivity(), _TAG);
			switch (event.getAction()) {
				case GET_QUANTITY:
				case ADD_PRODUCT:
				case SET_QUANTITY:
					lineItems.clear();
					lineItems.addAll(orderManager.getProducts());
					b01CartListView.invalidateViews();
					
					if (event.getAction() == CartContentChangeRequestEvent.Action.SET_QUANTITY) {
					}
				break;
				case REMOVE_PRODUCT:
					
					HlFragmentNavigationActivity activity = (HlFragmentNavigationActivity) getActivity();
					if (activity.getCurrentFragment().getFragmentName().
							equals(B02CartShippingContainerFragment.class.getName())) {
						if (orderManager.getTotalQty() == 0) {
							getActivity().onBackPressed();
						}
					}
					
					
				break;
				default: break;
			}
		}
	}

}
