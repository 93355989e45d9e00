package com.raldeto.mobile.android.order.fragments.cart;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.StoreLocationSearchRequestFailedEvent;
import com.raldeto.mobile.android.order.events.StoreLocationSearchRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.StoreLocationManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Store Search Screen
 *
 */
public class B13PickupStoreSearchFragment extends HlAbstractProtectedFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	
	// address to be stored with address spinners.
	private Address address= new Address();
	/**
	 * These three adapters stay null when addressManager is null. The spinners then get null
	 * adapters, and the populate methods would throw.
	 */
	private ArrayAdapter<String> provinceArrayAdapter;
	private ArrayAdapter<String> cityArrayAdapter;
	private ArrayAdapter<String> districtArrayAdapter;
	
	//UI Elements
	private Spinner spinnerProvince;
	/**
	 * The province, city and district spinners form a cascade. Selecting a province fills the
	 * cities, and selecting a city fills the districts.
	 */
	private Spinner spinnerCity;
	private Spinner spinnerDistrict;
	
	private Button buttonSearch;
	
	//Address Manager Reference
	private AddressManager addressManager;
	/**
	 * Search results come back asynchronously through the onEventMainThread handlers, not as a
	 * return value.
	 */
	private StoreLocationManager storeLocationManager;
	
	/**
	 * Remembered so that a city selection can look up districts, because that lookup needs the
	 * province too.
	 */
	private String provinceSelected=null;
	
	//Redirection Intent
	private FragmentIntent redirectionIntent;
	//Selected Store Description
	private String selectedStoreDesc=null;
	
	/* (non-Javadoc)
	 * @see com.raldeto.mobile.android.fragments.AbstractAppFragment#getFragment()
	 */
	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		//Init the View Instance
		View v=super.onCreateView(inflater, container, savedInstanceState);
		
		//Set the Toolbar Content First
		ToolBarContent toolbarContent=new ToolBarContent(0, getString(R.string.B13_Title), null,				
						0);			
		// B13 sets its toolbar during onCreateView, whereas the other screens use
		// onInitToolBarInfo.
		setToolBarContent(toolbarContent);
		
		// If the view is reused, the spinner and button fields keep their earlier references.
		if (v == null)	{		
			//Inflate the search results list
			v=inflater.inflate(R.layout.b13_pickup_store_search_fragment, container, false);

			//Bind References to the UI Controls from the inflated XML			
			spinnerProvince = (Spinner)v.findViewById(R.id.spinnerProvince);			
			spinnerCity = (Spinner)v.findViewById(R.id.spinnerCity);
			spinnerDistrict = (Spinner)v.findViewById(R.id.spinnerDistrict);
			buttonSearch = (Button)v.findViewById(R.id.buttonStoreSearch);
		} else {
			//Hack add/remove
		    if (v.getParent() != null) {
		        ((ViewGroup)v.getParent()).removeView(v);
		    }
		}
		
		//Check if there is a possible intent
		redirectionIntent=getNavigationActivity().getFragmentIntent();
		//Init the address manager so that the content can populated
		addressManager = getApplicationContext().getAddressManagerInstance();
		//Init the store location manager
		storeLocationManager = getApplicationContext().getStoreLocationManager();
		
		// Without braces, only the next statement is conditional. renderSearchScreen runs whether
		// or not an intent is present.
		if (redirectionIntent!=null)
			//Extract the selection info
			selectedStoreDesc=(String) redirectionIntent.get("SELECTED_ITEM");	
		//Render the search screen components			
		renderSearchScreen();
				
		// The adapters are rebuilt on every onCreateView, which resets the spinner selections.
		return v;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on resume, because a later screen may have changed it.
		setTitle(getString(R.string.B13_Title));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//Release the action bar action buttons
		menu.clear();
	}
	
	/**
	 * The city and district lists start empty. They are filled only by the province selection
	 * callback.
	 */
	private void renderSearchScreen() {
		//Declare the lists for the spinners
		List<String> someCity = new ArrayList<String>(); 		
		List<String> someDistrict = new ArrayList<String>();
		
		// Initiate arrayadapters to populate spinners		
		if (addressManager != null)	{
			//Render the UI Elements, ArrayAdapters for Spinners. Applicable for All Location
			provinceArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, addressManager.getProvinceNamesWithStore());
			// All three spinners use the same item and dropdown layouts.
			provinceArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			cityArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, someCity);
			cityArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			districtArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, someDistrict);
			districtArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		}	
	
		//Set the adapters for the spinners
		spinnerProvince.setAdapter(provinceArrayAdapter);
		spinnerCity.setAdapter(cityArrayAdapter);				
		spinnerDistrict.setAdapter(districtArrayAdapter);
		// The district spinner gets no listener. onItemSelected's district case is therefore never
		// reached, and populateDistricts sets the county instead.
		spinnerProvince.setOnItemSelectedListener(B13PickupStoreSearchFragment.this);
		spinnerCity.setOnItemSelectedListener(B13PickupStoreSearchFragment.this);
		buttonSearch.setOnClickListener(B13PickupStoreSearchFragment.this);
		
	}
	@Override
	public void onClick(View v) {		
		// getSelectedItem returns null on an empty spinner, for example a province with no cities.
		// The value is then passed on as null.
		if (v.getId() == R.id.buttonStoreSearch) {
			//Show Progress
			showWaitView();
			//Set the requisites for the address object						
			address.setState((String) spinnerProvince.getSelectedItem());			
			// These reads overwrite the address values set by the spinner callbacks, so the
			// visible selections are what gets searched.
			address.setCity((String) spinnerCity.getSelectedItem());	
			address.setCounty((String) spinnerDistrict.getSelectedItem());
			//Find the store list according to address and then return back the results in the event queue
			storeLocationManager.findStoreLocationsByAddress(address);
			
		}
	}		
	

	/**
	 * Report Store Search Failure
	 */
	public void onEventMainThread(StoreLocationSearchRequestFailedEvent event) {
		//Hide the progress dialog
		hideWaitView();
		//Bind Error Services		
		getApplicationActivity().showErrorResponse(event.getErrorResponse());
	}

	/**
	 * Report Store Search Success
	 */
	public void onEventMainThread(StoreLocationSearchRequestSuccessEvent event) {
		// This is the list passed on as EXTRA_RESULT below.
		List<StoreLocation> managedStores=event.getStoreLocations();
		// A null list and an empty list both show the no-results dialog, and no navigation
		// happens.
		if (managedStores!=null && !managedStores.isEmpty())	{
			//Create a new intent in which the the chosen result item is contained
			FragmentIntent<B14PickupStoreSearchResultFragment> resultIntent =
				new FragmentIntent<B14PickupStoreSearchResultFragment>(B14PickupStoreSearchResultFragment.class);
			
				// The result has been found, add the intent to the FragmentIntent			
				resultIntent.putExtra("FragmentIntent.EXTRA_RESULT", event.getStoreLocations());
				//Pass the backfill for the selected store description, possibly received via a prior intent (for results filtering)
				if (selectedStoreDesc!=null)	{					
					// Passed on so that B14 can pre-mark the store that matches this name.
					resultIntent.putExtra("SELECTED_ITEM", selectedStoreDesc);
				}
				//Forward the redirection flag
				if (redirectionIntent!=null)	{
					//Transfer the redirection intent
					resultIntent.putExtra(B12PickupStoreFavouritesFragment.REDIRECTION, 
							redirectionIntent.get(B12PickupStoreFavouritesFragment.REDIRECTION));
				}
					
				// Start the search results fragment
				getNavigationActivity().startFragment(resultIntent);
				
			} else	{
				//Display an error message
				AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity().getWindow().getContext());
		    	// The dialog's OK button has no listener, so it only dismisses the dialog.
		    	builder.setMessage(getString(R.string.B14_NoResults))
		    	       .setCancelable(false)
		    	       .setPositiveButton(R.string.GBL_Ok, null);
		    	AlertDialog alert = builder.create();
		    	alert.show();					
			}
			
			//Hide the progress dialog
			hideWaitView();
	}





	//Spinner Event Handlers
	// OnItemSelectedListener methods
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Empty string by default. The default branch leaves it unused.
		String selected="";		
		switch (parent.getId())	{
			
			// Changing the province clears and refills both city and district. Through
			// populateCities, the first city's districts are loaded as well.
			case R.id.spinnerProvince:
				//Populate the city list and add the property to the address
				selected = (String) parent.getItemAtPosition(position);
				// This is stored before the null check, so a null item also clears the remembered
				// province.
				provinceSelected=selected;
				if (selected!=null)	{
					//Populate the cities dictionary					
					populateCities(selected);
				}
				// State is set even when the selected item is null.
				address.setState(selected);
				break;
				
			// The spinner also fires this handler when its adapter contents change, so refilling
			// cities can trigger it and cause a second district load.
			case R.id.spinnerCity:
				//Populate the district list and add the property to the address												
				selected = (String) parent.getItemAtPosition(position);
				if (selected!=null)	{
					//Populate the districts dictionary					
					populateDistricts(provinceSelected, selected);
				}				
				address.setCity(selected);							
				break;				
			// No listener is attached to spinnerDistrict, so this case is not reached.
			case R.id.spinnerDistrict:														
				//Just add the property to the address				
				selected = (String) parent.getItemAtPosition(position);
				address.setCounty(selected);
				break;	
				
			default:
				//Ignore
			break;			
		}		
	}

	
	/**
	 * The previous address values are kept when nothing is selected.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) { 			
	}	
	
	/**
	 * Populate the cities with the available candidate
	 * 
	 * @param province
	 */
	private void populateCities(String province) {
		// Holds the first city, which is used to pre-load its districts.
		String city=""; 			
		//Clear the cityArrayAdapter if it has previous elements, so that the changes may be reflected	
		cityArrayAdapter.clear();
		//Clear the districts
		districtArrayAdapter.clear();
		//Load the cities for the landing province
		List<String> someCities=addressManager.getCityNamesWithStoreForProvince(province);
		// Assumes a non-null list. Unlike populateDistricts, a null list is not guarded here.
		cityArrayAdapter.addAll(someCities);
		// publish changes so listeners come to know		
		cityArrayAdapter.notifyDataSetChanged();
		//Check if there is a city and reset the address properties accordingly		
		if (someCities.size()>0)	{
			//Pre populate the districts if any
			city=someCities.get(0);																
			// The first city is chosen so the district spinner is never stale, for example showing
			// districts of the previous province.
			populateDistricts(province, city);
		}
	}	
	
	
	/**
	 * Populate the district with the available candidate
	 * 
	 * @param province
	 * @param city
	 */
	private void populateDistricts(String province, String city) {
		//Clear the districtArrayAdapter if it has previous elements, so that the changes may be reflected													
		districtArrayAdapter.clear();
		// Holds the first district, copied into the address as the default county.
		String district="";								
		// A null result leaves the district adapter empty, because it was cleared above.
		List<String> someDistricts=addressManager.getDistrictNamesWithStore(province, city);
		//Check that there are districts available
		if (someDistricts!=null)	{
			// addAll on ArrayAdapter already notifies observers by default. The explicit notify
			// below is harmless.
			districtArrayAdapter.addAll(someDistricts);
			districtArrayAdapter.notifyDataSetChanged();				
			// With no districts, the address keeps its earlier county.
			if (someDistricts.size()>0)	{
				district=someDistricts.get(0);
				//Add the district property
				address.setCounty(district);
			}																
		}		
	}	
	
	/**
	 * This is the screen name reported by the base fragment.
	 */
	@Override
	protected String getScreenName() {
		//Return the Screen name
		return getString(R.string.B13PickupStoreSearch); 
	}
}
