/*
 * Keeps the user's saved addresses in an ORMLite table and answers province, city and district
 * lookups from an in-memory address map. getInstance holds one shared instance; every call fetches
 * the database helper for the given user and culture and, after the first call, swaps it in and
 * re-runs initManager so addressDao reads that database. The name and index lookups walk
 * addressMap, which setAddressMap must have set. The address methods go through addressDao, keyed
 * by cloud id. setAddresses and save keep a row's stored selected flag and turn its ISO date into
 * milliseconds, which getAddresses then uses for ordering.
 */
package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.JsonAddress.AddressMap;
import com.raldeto.mobile.android.order.models.JsonAddress.City;
import com.raldeto.mobile.android.order.models.JsonAddress.District;
import com.raldeto.mobile.android.order.models.JsonAddress.Province;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.util.DateUtils;
import com.raldeto.mobile.android.util.StringUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.springframework.util.Assert;

/**
 * This manager is resposible of any interactions between this Order workflow and Address
 */
public class AddressManagerImpl implements AddressManager{

    private static final String TAG = AddressManagerImpl.class.getName();
	
    private static AddressManagerImpl instance = null;

    HlMainApplication context;
    
	private static String SHIPPING_METHOD_MAP;

	/**
	 * Province, city and district tree that every name and index lookup walks; it stays null until
	 * setAddressMap is called.
	 */
	private AddressMap addressMap = null;
	JSONArray resultsArray;
	
	
	private String localShippingMethods;
	private static final String SHIPPING_METHOD_RESULTS = "shipping_methods_results.json";
	
	private List<Address> addressList = new ArrayList<Address>();
	/**
	 * Held in memory only: setSelectedAddress never touches the selected column in the table,
	 * which only saveSelected writes.
	 */
	private Address selectedAddress;
	
	RuntimeExceptionDao<Address,String> addressDao;
    OrderDatabaseHelper databaseHelper;
    
    private AddressManagerImpl(HlMainApplication context, OrderDatabaseHelper databaseHelper) {

        this.databaseHelper = databaseHelper;
        context.getLocaleCode();
		
		SHIPPING_METHOD_MAP = context.getResources()
									 .getString(R.string.resource_addressShippingMethods);
		
		resultsArray = new JSONArray();
		
		this.context = context;
		
		initManager();
		
    }
    
    private void initManager(){
    	
    	// If the DAO lookup fails, addressDao is left null, so no query reaches an earlier user's
    	// store. Every query method relies on it being set.
    	try {
            addressDao = databaseHelper.getRuntimeDaoByType(Address.class, String.class);
        } catch (SQLException e) {
            addressDao = null;
            Log.e(TAG, "Unable to initialize Address Manager");
        }
    	
    }
    
    /**
     * Only the first call's context is kept, and only the first call asserts that a helper was
     * found; later calls install whatever helper comes back without that check.
     */
    public static AddressManager getInstance(HlMainApplication context, String userId, String cultureCode) {

        OrderDatabaseHelper databaseHelper = OrderDatabaseHelper.getHelper(context, userId, cultureCode);
        
        if (instance == null) {
        	 Assert.notNull(databaseHelper, "Cant initialize Address manager without DB support, databaseHelper = null");
            instance = new AddressManagerImpl(context, databaseHelper);
        }else{
        	// The helper has to be swapped before initManager runs, because initManager builds the
        	// DAO from the current helper.
        	instance.setDatabaseHelper(databaseHelper);
        	instance.initManager();
        }
        
        return (AddressManager) instance;
    }

	@Override
	public void setAddressMap(AddressMap addressMap) {
		this.addressMap  = addressMap;
	}

	@Override
	public AddressMap getAddressMap() {
		return this.addressMap;
	}
	
	/**
	 * Returns an empty list, not null, when no map has been set; the order follows the map.
	 */
	public List<String> getProvinceNames() {
		List<String> list = new ArrayList<String>();
		if (this.addressMap!=null){
			List<Province> provinceList = addressMap.getProvinces();
			for (Province province : provinceList){
				list.add(province.getName());
			}
		}
		return list;
	}
	
	/**
	 * Keeps only provinces flagged as having shipping, in map order; the list is empty when no map
	 * is set.
	 */
	public List<String> getProvinceNamesWithShipping(){
		List<String> list = new ArrayList<String>();
		
		if (addressMap!=null){
			List<Province> provinceList = addressMap.getProvinces();
			for (Province province : provinceList){
				if (province.isHasShipping()){
					list.add(province.getName());
				}
			}
		}
		return list;
	}
	
	public List<String> getProvinceNamesWithStore(){
		List<String> list = new ArrayList<String>();
		
		if (addressMap!=null){
			List<Province> provinceList = addressMap.getProvinces();
			for (Province province : provinceList){
				if (province.isHasStore()){
					list.add(province.getName());
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Returns the position of the first province whose name matches, ignoring case and with the
	 * argument trimmed, or -1 when none matches or there is no map.
	 */
	public int getIndexForProvince(String provinceName){
		int indexProvince = -1;
		try {
			// Decodes the string's default-charset bytes as UTF-8; if that throws, the error is
			// logged and the original string is used.
			provinceName = new String(provinceName.getBytes(),"UTF-8");
		}catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
		
		if (addressMap!=null){
			List<Province> provinceList = addressMap.getProvinces();
			
			for (Province province : provinceList){
				indexProvince++;
				
				// The stored name is compared untrimmed and without regard to case, so an argument
				// " north " matches a stored "North".
				if (province.getName().equalsIgnoreCase(provinceName.trim())){
					return indexProvince;
				}
			}
		}
		return -1;
	}
	
	
	/**
     * Gets a list of city names that belongs to a given province name
     * 
     * @param provinceName
     * @return
     */
	public List<String> getCityNamesForProvince(String provinceName){
		// Unlike the province lookups above, this reads addressMap with no null check, so the map
		// must be set first. Names must match exactly after trimming both sides, so case matters
		// here, and every province with that name adds its cities.
		List<String> citiesNameList = new ArrayList<String>();
		
		List<Province> provinceList = addressMap.getProvinces();
		
		for (Province province : provinceList){
			if (province.getName().trim().equals(provinceName.trim())){
				for (City city : province.getCities()){
					citiesNameList.add(city.getName());
				}
			}
		}		
		return citiesNameList;
	}
	
	/**
	 * Matches provinces the same way as getCityNamesForProvince and keeps only cities flagged with
	 * shipping.
	 */
	public List<String> getCityNamesWithShippingForProvince(String provinceName){
		List<String> citiesNameList = new ArrayList<String>();
		
		List<Province> provinceList = addressMap.getProvinces();
		
		for (Province province : provinceList){
			if (province.getName().trim().equals(provinceName.trim())){
				for (City city : province.getCities()){
					if (city.isHasShipping()){
						citiesNameList.add(city.getName());
					}
				}
			}
		}		
		return citiesNameList;
	}
	
	/**
	 * Matches provinces the same way as getCityNamesForProvince and keeps only cities flagged with
	 * a store.
	 */
	public List<String> getCityNamesWithStoreForProvince(String provinceName){
		List<String> citiesNameList = new ArrayList<String>();
		
		List<Province> provinceList = addressMap.getProvinces();
		
		for (Province province : provinceList){
			if (province.getName().trim().equals(provinceName.trim())){
				for (City city : province.getCities()){
					if (city.isHasStore()){
						citiesNameList.add(city.getName());
					}
				}
			}
		}		
		return citiesNameList;
	}
	
	/**
	 * Like getIndexForProvince, this returns -1 when no city matches or the province is unknown.
	 */
	public int getIndexForCity(String provinceName, String cityName){
		int indexCity = -1;
		// The result is a position inside that province's city list, not across the whole map. The
		// city argument is trimmed and compared, ignoring case, with the stored name as it is.
		int index = this.getIndexForProvince(provinceName);
		if (index>=0){
			List<City> city = addressMap.getProvinces().get(index).getCities();
			for (City c : city){
				indexCity++;
				
				if (c.getName().equalsIgnoreCase(cityName.trim())){
					return indexCity;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * Returns the district's index as soon as one matches, or -1 when none matches. The district
	 * counter is not reset between cities with the same name.
	 */
	public int getIndexForDistrict(String provinceName, String cityName, String districtName){
		// The city name is compared here without trimming, while the district name is trimmed;
		// province matching goes through getIndexForProvince.
		int indexProvince = getIndexForProvince(provinceName);
		int indexCity  = -1;
		int indexDistrict = -1;
		
		if (indexProvince>=0){
			List<City> city = addressMap.getProvinces().get(indexProvince).getCities();
			for (City c : city){
				indexCity++;
				if (c.getName().equalsIgnoreCase(cityName)){
					
					List<District> districts = addressMap.getProvinces().get(indexProvince).getCities().get(indexCity).getDistricts();
					for (District district : districts){
						indexDistrict++;
						
						if (districtName.trim().equalsIgnoreCase(district.getName())){
							return indexDistrict;
						}
					}
						
						
				}
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Returns the visible addresses, primary and selected ones first
	 * 
	 * @return
	 */
	public List<Address> getAddresses(){
		// Stays null, not empty, if the query throws.
		List<Address> addressList = null;
		QueryBuilder<Address, String> queryBuilder = addressDao.queryBuilder();
		
		try {
			queryBuilder.where().eq("visible", true);
			
			// Descending sorts on the three columns put the primary address first, then any
			// selected one, then the rest newest first by the milliseconds set in setAddresses and
			// save. A row with no date holds 0 and sorts last.
			queryBuilder.orderBy("primary", false);
			queryBuilder.orderBy("selected", false);
			queryBuilder.orderBy("last_update_date_mills", false);
			
			PreparedQuery<Address> preparedQuery = queryBuilder.prepare();
			addressList = addressDao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error Addresses");
		}
		return addressList;
	}
	
	public Address getPrimary(){
		QueryBuilder<Address, String> queryBuilder = addressDao.queryBuilder();
		Address primary = null;
		
		try {
			// Ignores the visible flag, so a hidden row can be returned; the result is null when
			// no row is primary or the query fails.
			queryBuilder.where().eq("primary",true);
			
			PreparedQuery<Address> preparedQuery = queryBuilder.prepare();
			primary = addressDao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error Addresses");
		}
		return primary;
	}
	
	/**
	 * Sets a list of Address
	 * 
	 * @param addresses
	 */
	public void setAddresses(List<Address> addresses){
		
		for (Address a : addresses){
			
			// Entries whose cloud id isNullGuid reports as null are skipped entirely, and rows
			// already stored but missing from this list are left as they are.
			if (!StringUtil.isNullGuid(a.getCloudId())){
			
				// Copies the selected flag from the stored row with the same id, so refreshing
				// from this list keeps the local selection; new rows get 0.
				short selected = getSelected(a);
				a.setSelected(selected);
				
				long lastUpdatedDateMills = getMillisecsFromDate(a.getLastUpdatedDate());
				a.setLastUpdatedDateMills(lastUpdatedDateMills);
				
				// The donation default address is stored but hidden, so getAddresses leaves it out
				// while getDonationDefaultAddress can still find it.
				if (isDonationDefaultAddress(a)) {
				    a.setVisible(false);
				}
				
				addressDao.createOrUpdate(a);
				
			}
		}
	}

	public boolean isDonationDefaultAddress(Address address) {
	    
	    // All four fields must equal the string resources exactly, case included; any null field
	    // makes the result false.
	    return (address.getState() != null && address.getState().equals(context.getString(R.string.address_state))) &&
	        (address.getCity() != null && address.getCity().equals(context.getString(R.string.address_city))) &&
	        (address.getCounty() != null && address.getCounty().equals(context.getString(R.string.address_county_district))) &&
	        (address.getLine1() != null && address.getLine1().equals(context.getString(R.string.address_line_1)));
	}
	
	public Address getDonationDefaultAddress() {
        QueryBuilder<Address, String> queryBuilder = addressDao.queryBuilder();
        Address address = null;
        
        try {
            // Uses the same four values as isDonationDefaultAddress, in SQL, with no visible
            // filter, so it also finds the row that setAddresses hid.
            queryBuilder.where().eq("city",context.getString(R.string.address_city))
                                .and().eq("state", context.getString(R.string.address_state))
                                .and().eq("county", context.getString(R.string.address_county_district))
                                .and().eq("line1", context.getString(R.string.address_line_1));
            
            PreparedQuery<Address> preparedQuery = queryBuilder.prepare();
            address = addressDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error Addresses");
        }
        return address;
	}
	
	private short getSelected(Address address){
		
		// Reads the flag from the stored row with this id; new ids and null ids yield 0.
		if (!StringUtil.isNullGuid(address.getCloudId())){
			Address addressTemp = addressDao.queryForId(address.getCloudId());
			if (addressTemp!=null){
				return addressTemp.getSelected(); 
			}
		}
		return 0;
	}

	public void setSelectedAddress(Address address) {
		this.selectedAddress = address;
		
	}
	
	public Address getAddressById(String cloudId){
		return addressDao.queryForId(cloudId);
	}

	@Override
	public Address getSelectedAddress() {
		return this.selectedAddress;
	}

	@Override
	public void deleteAddress(Address addr) {
		addressDao.delete(addr);
	}
	
	private List<String> getCityNamesForProvince(int index){
		List<String> cities = new ArrayList<String>();
		if (addressMap.getProvinces().size() >= index && index >= 0) {
			for (City c : addressMap.getProvinces().get(index).getCities()) {
				cities.add(c.getName());
			}
		}
		return cities;
	}
	

    @Override
	public List<String> getDistrictNames(String provinceName, String cityName) {
		List<String> districtList = new ArrayList<String>();
		
		List<Province> provinceList = addressMap.getProvinces();
		
		for (Province province : provinceList){
			if (province.getName().trim().equals(provinceName.trim())){
				
				//cities
				for (City city : province.getCities()){
					if (city.getName().trim().equals(cityName.trim())){
						
						for (District district : city.getDistricts()){
							String districtName = district.getName();
							// A district without a name is left out, and its province and city are
							// logged.
							if (districtName != null){
								districtList.add(districtName);
							} else {
								Log.e(TAG, "Province:" + provinceName + " city:" + cityName);
							}	
						}
						
					}
				}
			}
		}		
		return districtList;
	}
	
    @Override
	public List<String> getDistrictNamesWithShipping(String provinceName, String cityName) {
		List<String> districtList = new ArrayList<String>();
		
		List<Province> provinceList = addressMap.getProvinces();
		
		for (Province province : provinceList){
			if (province.getName().trim().equals(provinceName.trim())){
				
				//cities
				for (City city : province.getCities()){
					if (city.getName().trim().equals(cityName.trim())){
						
						for (District district : city.getDistricts()){
							String districtName = district.getName();
							if (districtName != null){
								if (district.isHasShipping()){
									districtList.add(districtName);
								}
							}else {
								Log.e(TAG, "Province:" + provinceName + " city:" + cityName);
							}	
						}
						
					}
				}
			}
		}
		
		return districtList;
	}
	
	
	public List<String> getDistrictNamesWithStore(String provinceName, String cityName) {
		List<String> districtList = new ArrayList<String>();
		
		List<Province> provinceList = addressMap.getProvinces();
		
		for (Province province : provinceList){
			if (province.getName().trim().equals(provinceName.trim())){
				
				//cities
				for (City city : province.getCities()){
					if (city.getName().trim().equals(cityName.trim())){
						
						for (District district : city.getDistricts()){
							String districtName = district.getName();
							if (districtName != null){
								if (district.isHasStore()){
									districtList.add(districtName);
								}
							}else {
								Log.e(TAG, "Province:" + provinceName + " city:" + cityName);
							}	
						}
						
					}
				}
			}
		}		
		return districtList;
	}
	
	/**
	 * Province and city names are trimmed on both sides and compared with case. With no map or no
	 * match, an empty new list is returned.
	 */
	public List<ShippingMethod> getShippingMethodByDistrict(String provinceName, String cityName, String districtName) {
		List<ShippingMethod> shippingMethodList = new ArrayList<ShippingMethod>();
		
		if (addressMap!=null){
			List<Province> provinceList = addressMap.getProvinces();
			
			for (Province province : provinceList){
				if (province.getName().trim().equals(provinceName.trim())){
					
					//cities
					for (City city : province.getCities()){
						if (city.getName().trim().equals(cityName.trim())){
							
							for (District district : city.getDistricts()){
								// District names here are compared without trimming the stored
								// name, unlike provinces and cities, and a district without a name
								// matches nothing. The first match returns that district's own
								// list object.
								if (districtName.trim().equals(district.getName())){
					
									shippingMethodList = district.getShippingMethods();
									return shippingMethodList;
									
								}	
							}
						}
					}
				}
			}
		}		
		return shippingMethodList;
	}
	
	public OrderDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

	@Override
    public void save(Address address) {
        
        if (address != null) {
            // Unlike setAddresses, save checks neither the cloud id nor the donation address, so
            // that address stays visible if it is saved here; a null address is ignored.
            short selected = getSelected(address);
            address.setSelected(selected);

            long lastUpdatedDateMills = getMillisecsFromDate(address.getLastUpdatedDate());
            address.setLastUpdatedDateMills(lastUpdatedDateMills);

            addressDao.createOrUpdate(address);
        }
    }

	@Override
    public void saveSelected(String addressCloudId) {

        // Runs two updates in order: first every row's selected becomes 0, then the row with this
        // cloud id gets 1, which leaves at most one selected. reset() clears the first update's
        // settings so the second starts fresh. The two updates are separate, so if the second
        // fails, or the id matches no row, no row stays selected.
        UpdateBuilder<Address, String> updateBuilder = addressDao.updateBuilder();

        try {
            
            //clear all selected
            updateBuilder.updateColumnValue("selected", 0);
            updateBuilder.update();
            
            // Only selected one.
            updateBuilder.reset();
            updateBuilder.updateColumnValue("selected", 1);
            updateBuilder.where().eq("cloud_id", addressCloudId);
            updateBuilder.update();
            
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "Error updating the selected flag on Address");
        }
    }
	
	private Long getMillisecsFromDate(String dateString){
		
		// A null date gives 0, which places that address last in getAddresses' newest-first order.
		Long time = 0l;
		
		if (dateString!=null){
			Date date = DateUtils.parseISODate(dateString);
			time = date.getTime();
		}
		
		return time;
	}
	
	
}
