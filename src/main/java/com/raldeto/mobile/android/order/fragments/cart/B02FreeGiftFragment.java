/*
 * Shows a three-column grid of free items with the first one preselected and its title displayed.
 * The user either adds the chosen item to the cart as a promotional entry through an event-bus
 * request or declines it. A click on either button then opens the place-order screen with the
 * quoted order. The container supplies the list through setFreeItems and then detaches and
 * reattaches this fragment, so onCreateView rebuilds the adapter from the new list. Each view
 * build also posts a GET_QUANTITY request so listening containers can refresh their item count
 * labels.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.FreeItemsAdapter;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.DualOrderMonth;
import com.raldeto.mobile.android.order.models.order.FreeItem;
import com.raldeto.mobile.android.order.models.order.OrderItem;

import java.util.List;

public class B02FreeGiftFragment extends HLSimpleFragment implements View.OnClickListener, FreeItemsAdapter.OnItemClickListener {	
	
	RecyclerView recyclerView;
	TextView selectedText;
	LinearLayout addToCartButton;
	Button notIterestedButton;
    FreeItemsAdapter freeItemsAdapter;
    List<FreeItem> freeItems;
    FreeItem itemSelected;
    OrderManager orderManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {
            view = inflater.inflate(R.layout.b02_free_items_fragment, container, false);

            recyclerView = (RecyclerView) view.findViewById(R.id.freeItemsRecycler);
            selectedText = (TextView) view.findViewById(R.id.selectedText);
            addToCartButton = (LinearLayout) view.findViewById(R.id.addToCartButton);
            notIterestedButton = (Button) view.findViewById(R.id.notIterestedButton);
            
            // Both buttons share the onClick handler below, which uses the view id to tell them
            // apart.
            addToCartButton.setOnClickListener(this);
            notIterestedButton.setOnClickListener(this);
            
            recyclerView.setHasFixedSize(true);
            
            GridLayoutManager manager = new GridLayoutManager(getApplicationActivity(), 3);
            recyclerView.setLayoutManager(manager);

        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // populate free item list, first item preselected
        if(freeItems!=null) {
	        // Every view rebuild resets the choice to the first item, even if the user picked
	        // another item before.
	        if(freeItems.size()>0) {
	        	FreeItem freeItem = freeItems.get(0);
	        	freeItem.setSelected(true);
	        	itemSelected = freeItem;
	        	selectedText.setText(freeItem.getTitle());
	        }
            
            // A fresh adapter is created on each build, so the grid always reflects the current
            // freeItems list.
            freeItemsAdapter = new FreeItemsAdapter(getApplicationContext(), 
            														getApplicationContext().getImageServiceInstace(), 
            														freeItems, this, 0);
	        recyclerView.setAdapter(freeItemsAdapter);
        }
        
        // Posted on every view build; the containers' CartContentChangeResponseEvent handlers use
        // the reply to update their item count labels.
        CartContentChangeRequestEvent event = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY);
		getEventBus().post(event);
        return view;
    }

	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}
	
	@Override
	public void onClick(View v) {
		OrderManager orderManager = getApplicationContext().getOrderManager();
		switch (v.getId()) {
			// Only the add button posts a request: one unit of the selected sku, typed
			// PROMOTIONAL, not optional, with its title as promotion title, and asking to be
			// notified of the total quantity.
			case R.id.addToCartButton:
				CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.ADD_PRODUCT, itemSelected.getSku(), 1);
				cartRequestEvent.setNotifyTotalQty(true);
				cartRequestEvent.setPromotionTitle(itemSelected.getTitle());
				cartRequestEvent.setOptional(false);
				cartRequestEvent.setItemType(OrderItem.Type.PROMOTIONAL.toString());
				getEventBus().post(cartRequestEvent);
				break;
			default:
				break;
		}
		
		// Reached for both buttons. The dual order month from the quoted order gets the
		// application context before it is passed on, and it may be null.
		DualOrderMonth orderMonth = orderManager.getQuotedOrder().getDualOrderMonth();
		if(orderMonth != null) {
			orderMonth.setContext(getApplicationContext());
		}
		
		// The extras use the ORDER and DUAL_ORDER_MONTH keys that B03PlaceOrderContainerFragment
		// reads back in its onCreate.
		FragmentIntent<B03PlaceOrderContainerFragment> intent = new FragmentIntent<B03PlaceOrderContainerFragment>(B03PlaceOrderContainerFragment.class);
		intent.putExtra(B03PlaceOrderContainerFragment.ORDER, orderManager.getQuotedOrder().getOrder());
		intent.putExtra(B03PlaceOrderContainerFragment.DUAL_ORDER_MONTH, orderMonth);
		this.getNavigationActivity().startFragment(intent);
	}

	@Override
	public void onItemClick(View view, int position) {
		if(freeItems!=null) {
			// position indexes freeItems directly, the same list that was given to the adapter.
			itemSelected = freeItems.get(position);
			selectedText.setText(itemSelected.getTitle());
		}
	}

	public List<FreeItem> getFreeItems() {
		return freeItems;
	}

	public void setFreeItems(List<FreeItem> freeItems) {
		this.freeItems = freeItems;
        // Storing the list only takes effect in the grid after the view is rebuilt, which the
        // container triggers with detach/attach.
        getNavigationActivity().setToolBarInfo(null);
	}
}
