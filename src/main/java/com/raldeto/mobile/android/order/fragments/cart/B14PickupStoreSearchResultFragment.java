package com.raldeto.mobile.android.order.fragments.cart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.adapters.PickupStoreFavAdapter;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.StoreLocationManager;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 
 * Search Results Screen for Pickup Stores
 *
 */
public class B14PickupStoreSearchResultFragment extends HlAbstractProtectedFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener{
	
	
	
	//List View
	private ListAdapter adapter;
	//Intents
	private FragmentIntent resultIntent;
	//ListView
	private ListView selectStoreList;
	//Selection
	private StoreLocation selectedStore;
	//Init the storeLocationManager
	private StoreLocationManager storeLocationManager;
	
	/**
	 * Set when the incoming intent has any REDIRECTION value, even Boolean false. It is read only
	 * by goBack.
	 */
	private boolean redirectionEnabled=false;
	
	/**
	 * Store name from the intent. It is null when the search screen had none to pass on.
	 */
	private String selectedStoreDesc=null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Init the super
		View v=super.onCreateView(inflater, container, savedInstanceState);		
		// Fetched before reading the intent, so onItemClick can check favourites.
		storeLocationManager=getApplicationContext().getStoreLocationManager();
		
		// This intent must not be null. Its extras are read right away with no guard.
		resultIntent = getFragmentIntent();
		
		//Extract the selection info
		selectedStoreDesc=(String) resultIntent.get("SELECTED_ITEM");	
		
		//Check if there is any result 
		List<StoreLocation> foundStoreLocations= (List<StoreLocation>)resultIntent.get("FragmentIntent.EXTRA_RESULT");
		// This tests presence, not the Boolean value.
		if (resultIntent.get(B12PickupStoreFavouritesFragment.REDIRECTION)!=null)	{
			redirectionEnabled=true;
		}
		
		// If the view is reused, selectStoreList keeps its earlier binding.
		if (v == null)	{		
			//Inflate the search results list
			v=inflater.inflate(R.layout.b14_pickup_store_search_result, container, false);

			//Bind References to the UI Controls from the inflated XML
			selectStoreList=(ListView) v.findViewById(R.id.selectStoreList);
		} else {
			//Detach the reused view from its previous parent
			if (v.getParent() != null) {
			        ((ViewGroup)v.getParent()).removeView(v);
		    }
		}
		//render the list
		render(foundStoreLocations);
		
		// A missing EXTRA_RESULT makes render throw, because render calls size on the list.
		return v;
	}

	@Override
	public void onResume()	{
		super.onResume();
		// B14 uses B12's title, so results look like part of the favourites screen.
		setTitle(getResources().getString(R.string.B12_Title));
		
	}
	
	//Render the List
	private void render(List<StoreLocation> storeLocations)	{
		//Check if a selection has been previously made in that case set it as selected rdb
		for (int i=0;i<storeLocations.size();i++)	{
			//Check if selected is != null
			if (storeLocations.get(i).getName().equalsIgnoreCase(selectedStoreDesc))	            	 
				storeLocations.get(i).setSelected(true);	            			            
		}           	
		
		// The fourth argument sets search-result mode on the shared adapter.
		adapter = new PickupStoreFavAdapter(getActivity(), storeLocations, this, true);
		// Row clicks come to onItemClick below, and the button listener here is empty.
		selectStoreList.setAdapter(adapter);
		selectStoreList.setOnItemClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.raldeto.mobile.android.fragments.AbstractAppFragment#getFragment()
	 */
	@Override
	public AbstractAppFragment getFragment() {
		//Fragment Implementation
		return this;
	}	
	
	/**
	 * The adapter takes this as its listener, but clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * The row is marked selected before the favourites check, so the mark stays even if the dialog
	 * is cancelled.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//Store the selected element
		((StoreLocation)adapter.getItem(position)).setSelected(true);
		// Stored so the dialog callbacks know which store to add and return.
		selectedStore=((StoreLocation)adapter.getItem(position));		
		//Ask the user if he wants to add the selected store to favourites.
		//Check Stores Manangement Favourites for the current user selected store
		List<StoreLocation> favouriteStoreLocations=storeLocationManager.getFavouriteStoreLocations();
		//Lookup the selected store...
		boolean isSelectedStoreInFavoriteList=false;
		//Check if the collection has elements
		if (favouriteStoreLocations!=null  && favouriteStoreLocations.size()>0)	{
			//Iterate over the stores registered in favorites
			for (StoreLocation storeLocation:favouriteStoreLocations)	{			
				//Check for names equality
				if (storeLocation.getName().equalsIgnoreCase(selectedStore.getName()))	{
					//Indicate that we found the store
					isSelectedStoreInFavoriteList=true;
					// Names are compared case-insensitively, the same rule used for pre-marking.
					break;
				}
			}
		} 
		
		//Check if the selected store is found in favorites
		if (!isSelectedStoreInFavoriteList)		{
			//Release a dialog asking whether to add the store to favourites
			((MainActivity)getActivity()).getMessageBuilder().
			setMessage(getString(R.string.B14_DialogFavoriteStoreQuestion))
	        .setPositiveButton(getString(R.string.GBL_Yes), this)
	        .setNegativeButton(getString(R.string.GBL_No), this)            
	        .setOnCancelListener(this)
		    .show();	
		} else {
			//Go back to picker
			goBackToPickerScreen();
		}				
	}

	/**
	 * Clears host menu items, the same as the other two screens.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//Release the action bar action buttons
		menu.clear();
	}

	/**
	 * Both Yes and No return to the picker, and only Yes adds the favourite.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Check if the user has selected Yes		
		if (which==DialogInterface.BUTTON_POSITIVE)	{
			//Add to store locations
			storeLocationManager.addFavourite(selectedStore);						
		} 
		//Dismiss the popup and go back to picker...
		dialog.dismiss();
		// Navigation happens after the dismiss, so the dialog does not outlive the screen change.
		goBackToPickerScreen();
	}
	
	/**
	 * Sends the same picker result extras as B12.onItemClick. The difference is that it sets the
	 * intent and then navigates, instead of calling setResult.
	 */
	public void goBackToPickerScreen()	{
		//Redirect to the picker
		// Create a new intent in which the the chosen result item is contained
		resultIntent = new FragmentIntent<B14PickupStoreSearchResultFragment> 
			(B14PickupStoreSearchResultFragment.class);

		// Create a new defined object of type HLAbstractPickerFragment and init the value to be selected 
		HLAbstractPickerFragment.PickerItem<StoreLocation> pickerItem = new 
				HLAbstractPickerFragment.PickerItem<StoreLocation> 
		(Shipping.DeliveryType.PICKUPFROMCOURIER.toString(), 
				selectedStore);
		// The result has been found, add the intent to the FragmentIntent
		resultIntent.putExtra("SELECTED_ITEM", pickerItem);
		// The result has been found, add the intent type to identify the Picker in use
		resultIntent.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE);
		// The result has been found, add the intent item_selected Boolean to identify that the user choose an item
		resultIntent.putExtra("item_selected", new Boolean(true));
		//Set the redirect 
		getNavigationActivity().setFragmentIntent(resultIntent);
		//Navigate to Picker
		getNavigationActivity().navigateToScreen(B05DeliveryTypeFragment.class.getName());		
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		//Release the selected store, as the user has discarded it
		selectedStore=null;		
	}		
	
	/**
	 * Pack and return a fake shipping object
	 * 
	 * @return fake
	 */
	private Shipping convertStoreToShipping(StoreLocation store) {
		//Create a new shipping info object
		Shipping fake=new Shipping();
		fake.setCloudId(UUID.randomUUID().toString());
		fake.setWarehouseCode(store.getWarehouse());
		fake.setDeliveryType(Shipping.DeliveryType.PICKUPFROMCOURIER.toString());
		//Set the address info
		fake.setAddress(store.getAddress());
		//Return the fake
		return fake;
	}	
	
	/**
	 * Not called from any code shown here.
	 */
	private void goBack() {
		
		// When the search was entered through B12, this jumps straight to the shipping state.
		if (redirectionEnabled)	{
			getNavigationActivity().navigateToScreen(B02ShippingPaymentFragment.ORDER_SHIPPING_STATE);
		} else {
			// Two pops leave both this results screen and the search screen.
			getSupportFragmentManager().popBackStack();
			getSupportFragmentManager().popBackStack();
		}		
	}


	@Override
	protected String getScreenName() {
		//Return the Screen name
		return getString(R.string.B14PickupStoreSearchResult); 
	}

	
}
