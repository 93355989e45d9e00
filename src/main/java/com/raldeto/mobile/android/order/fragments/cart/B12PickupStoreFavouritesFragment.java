package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.adapters.PickupStoreFavAdapter;
import com.raldeto.mobile.android.order.events.FavoriteStoresRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.FavoriteStoresUpdateRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.StoreLocationManager;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Main Screen for Pickup from Favourites within the Fragment Based Screen Flow 
 *
 */
public class B12PickupStoreFavouritesFragment extends HlAbstractProtectedFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Key for the FavouriteStoreLocations Screen State
	 */
	public static final String FAVOURITE_STORELOCATION_STATE = 
			"B12PickupStoreFavouritesFragment.FAVOURITE_STORELOCATION_STATE";

	/**
	 * Intent extra key that marks the search flow as entered from this screen. B14 only tests it
	 * for presence, so any non-null value turns redirection on.
	 */
	public static final String REDIRECTION =
			"B12PickupStoreFavouritesFragment.REDIRECTION";


	/**
	 * Store Locations Manager
	 */
	private StoreLocationManager storeLocationManager;
	/**
	 * Built by renderFavouriteStoreLocations. onItemClick reads positions from it, so it must be
	 * set before a row can be clicked.
	 */
	private ListAdapter adapter;


	/**
	 * Bound only when this fragment inflates its own view. If super.onCreateView returns a reused
	 * view, this keeps the reference from the earlier inflation.
	 */
	private ListView selectList;

	/**
	 * Never read or written by the code in this file.
	 */
	private boolean isSearchActive=false;

	/**
	 * Store name brought in by an intent's "SELECTED_ITEM" extra. It is matched case-insensitively
	 * against store names to pre-mark a row, and it is forwarded to the search screen.
	 */
	private String selectedStoreDesc=null;
	
	@Override
	public AbstractAppFragment getFragment() {
		//Fragment Implementation
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A non-null result is a reused view. The else branch below only detaches it from its old
		// parent, because adding a view that still has a parent throws.
		View v=super.onCreateView(inflater, container, savedInstanceState);
		
		//Init the store location manager
		storeLocationManager=getApplicationContext().getStoreLocationManager();
		
		//Check for a possible action intent with contextual data
		FragmentIntent retrievedIntent=getFragmentIntent();
		// When no intent is present, the previous selectedStoreDesc is kept rather than cleared.
		if (retrievedIntent!=null)	{
			//A new store selection has been made.
			selectedStoreDesc=(String) retrievedIntent.get("SELECTED_ITEM");
		}
		
		//View Status
		if (v == null)	{		
			//Inflate the search results list
			v=inflater.inflate(R.layout.b12_select_pickuop_store_fav_fragment, container, false);
			
			//Bind References to the UI Controls from the inflated XML
			selectList=(ListView) v.findViewById(R.id.selectList);			
		} else {
			//Detach the reused view from its previous parent
			if (v.getParent() != null) {
		        ((ViewGroup)v.getParent()).removeView(v);
		    }
		}
		
		//Check if there are favourite stores
		List<StoreLocation> favouriteStoreLocations=storeLocationManager.getFavouriteStoreLocations();
		// A null list means no favourites. An empty non-null list goes on to render an empty list,
		// with no redirect.
		if (favouriteStoreLocations==null)	{	
			//Check if we can use it for selection
			if (!getNavigationActivity().isBackNavigation())	{			
				//Redirect to search
				FragmentIntent nextIntent=new FragmentIntent<B13PickupStoreSearchFragment>
				(B13PickupStoreSearchFragment.class);
				//Pass the packaged selection
				if (selectedStoreDesc!=null)	{
					//A new store selection has been made.					
					nextIntent.putExtra("SELECTED_ITEM", selectedStoreDesc);
				}
				//Add the origin redirection argument
				nextIntent.putExtra(REDIRECTION, true);
				//Start the transition
				getNavigationActivity().startFragment(nextIntent);
			}			
		} else {
			//Render the list
			renderFavouriteStoreLocations(favouriteStoreLocations);
		}
		// On the redirect path this returns a view with no adapter set, while the search screen is
		// being started.
		return v;
	}

	@Override
	public void onResume() {
		// With no favourites and back navigation, onCreateView skipped the redirect. This step
		// pops once more so the user is not left on an empty screen.
		super.onResume();

		//Re-Validate the favourite stores
		List<StoreLocation> favorites=storeLocationManager.getFavouriteStoreLocations();

		//If it is back navigation, and there are no stores stored, invoke a back
		if (favorites==null && getNavigationActivity().isBackNavigation()) {
			// This pops past this screen, so going back from the search screen does not stop here.
			getNavigationActivity().onBackPressed();
		}
	}

	@Override
	public ToolBarContent onInitToolBarInfo()	{ 
		//Set the Toolbar Content First
		ToolBarContent toolbarContent=new ToolBarContent(0, getString(R.string.B12_Title), null,				
						R.drawable.icon_actionbar_search);
		// Unlike B13, the toolbar here carries a search icon, and onClickToolBarButton handles
		// taps on it.
		return 	toolbarContent;	
	}


	/**
	 * Starts the same search hand-off as the empty-favourites redirect in onCreateView, including
	 * the REDIRECTION flag.
	 */
	@Override
	public void onClickToolBarButton(int mode) {
		//Navigate to Store Search 
		FragmentIntent nextIntent=new FragmentIntent<B13PickupStoreSearchFragment>
					(B13PickupStoreSearchFragment.class);
		//Pass the packaged selection
		if (selectedStoreDesc!=null)	{
			//A new store selection has been made.					
			nextIntent.putExtra("SELECTED_ITEM", selectedStoreDesc);
		}
		//Add the origin redirection argument
		nextIntent.putExtra(REDIRECTION, true);
		//Start the transition
		getNavigationActivity().startFragment(nextIntent);
	}

	@Override
	protected String getScreenName() {
		//Return the Screen name
		return getString(R.string.B12PickupStoreFavorites); 
	}

	/*****
	 * Event Handlers
	 ****/

	
	/**
	 * Favourite Stores Request Success Event
	 */
	public void onEventMainThread(FavoriteStoresRequestSuccessEvent event) {
		//Retrieve the stored results
		if (event.getResponse().getPayload()!=null)	{
			//Init the selection list where the user can choose the store
			renderFavouriteStoreLocations
			(
					(
						event.
						getResponse().getPayload()
					).getStoreLocations()
			);
		}
	}

	/**
	 * Favourite Stores Update Request Success Event
	 */
	public void onEventMainThread(FavoriteStoresUpdateRequestSuccessEvent event) {
		//Notify the removal
		Toast.makeText(getNavigationActivity(), "Store Removed", Toast.LENGTH_LONG).show();	
	}
	
	
	/**
	 * Render a fav pickup stores
	 * 
	 * @param favouriteStoreLocations the stores to render
	 */
	public void renderFavouriteStoreLocations(List<StoreLocation> favouriteStoreLocations)	{		
		//Check if a selection has been previously made in that case set it as selected rdb
		for (int i=0;i<favouriteStoreLocations.size();i++)	{
			//Check if selected is != null
			if (favouriteStoreLocations.get(i).getName().equalsIgnoreCase(selectedStoreDesc))	            	 
				favouriteStoreLocations.get(i).setSelected(true);	            			            
		}           	
		//Init the store list adapter
		adapter=new PickupStoreFavAdapter(getActivity(), favouriteStoreLocations, this);			
		// If no view was bound, for example when a success event arrives before selectList is set,
		// this throws a NullPointerException.
		selectList.setAdapter(adapter);
		// Also called again for each favourites success event, which replaces the adapter and
		// reapplies the name match.
		selectList.setOnItemClickListener(this);
	}

	
	/**
	 * Trigger the search/nearby activity
	 */
	public final void navigateToSearch()	{
		// Only logs. The search icon is handled by onClickToolBarButton, not here.
		Log.d(B12PickupStoreFavouritesFragment.class.getSimpleName(), "Navigate to Search UI");
	}
	


	/**
	 * The adapter wires the remove icon to this listener and stores the row's StoreLocation in the
	 * view tag.
	 */
	@Override
	public void onClick(View v) {
		// Determine id of selected button (view)
		switch (v.getId())	{
		case R.id.removeImage:
			//Tread the store fav removal			
			StoreLocation selectedLocation=((StoreLocation)v.getTag());
			// This list is filled but never used after it is built.
			List<StoreLocation> removedStores=new ArrayList<StoreLocation>();
			removedStores.add(selectedLocation);
			//Remove from favourites			
			storeLocationManager.removeFavourite(selectedLocation);
			//Pop back stack
			getNavigationActivity().onBackPressed();			
			// After the removal the screen pops right away, so the list is not re-rendered in
			// place.
			break;			
		case R.id.action_search:
			//Trigger the store search/nearby activity
			navigateToSearch();
			//Terminate processing
			break;
			
		default:
			//Ignore unsupported operations
			break;			
		}
	}

	/**
	 * Result for the delivery-type picker. It uses the same extras as B14.goBackToPickerScreen, so
	 * the two must be kept in step.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is a LIST view 
		// Create a new intent in which the the chosen result item is contained
		FragmentIntent<B12PickupStoreFavouritesFragment> resultIntent =
				new FragmentIntent<B12PickupStoreFavouritesFragment>(B12PickupStoreFavouritesFragment.class);

		// Create a new defined object of type HLAbstractPickerFragment and init the value to be selected 
		
		HLAbstractPickerFragment.PickerItem<StoreLocation> pickerItem = new
				HLAbstractPickerFragment.PickerItem<StoreLocation>
		(Shipping.DeliveryType.PICKUPFROMCOURIER.toString(), 
				(StoreLocation) adapter.getItem(position));
		// The result has been found, add the intent to the FragmentIntent
		resultIntent.putExtra("SELECTED_ITEM", pickerItem);
		// The result has been found, add the intent type to identify the Picker in use
		resultIntent.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.DELIVERY_TYPE);
		// The result has been found, add the intent item_selected Boolean to identify that the user choose an item
		resultIntent.putExtra("item_selected", new Boolean(true));
		// Save the changes doing a setResult to the NavigationActivity
		getNavigationActivity().setResult(resultIntent);
	}

	/**
	 * Clears menu items added by the host, so only the toolbar content set for this screen
	 * remains.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 //Release the action bar action buttons
		 menu.clear();
	}
}
