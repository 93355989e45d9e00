/*
 * Declares the operations for storing the user's addresses and for tracking a primary, a selected
 * and a donation default address. It also declares lookups over a province, city and district
 * hierarchy. These lookups come in three families: unfiltered, limited to places with a store, and
 * limited to places with shipping. At each level, the method takes the names of the levels above
 * it.
 */
package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.JsonAddress.AddressMap;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;

import java.util.List;

public interface AddressManager {

  public void save(Address address);

  public List<Address> getAddresses();

  public void saveSelected(String addressId);

  public Address getPrimary();

  public Address getAddressById(String addressId);

  public void setAddresses(List<Address> addresses);

  public List<String> getProvinceNames();

  public List<String> getCityNamesForProvince(String provinceName);

  public List<String> getDistrictNames(String provinceName, String cityName);

  public List<String> getProvinceNamesWithStore();

  public List<String> getCityNamesWithStoreForProvince(String provinceName);

  public List<String> getDistrictNamesWithStore(String provinceName, String cityName);

  /**
   * Shipping methods are resolved for a district named by its full province, city and district
   * path.
   */
  public List<ShippingMethod> getShippingMethodByDistrict(String provinceName, String cityName,
          String districtName);

  public List<String> getProvinceNamesWithShipping();

  public List<String> getCityNamesWithShippingForProvince(String provinceName);

  public List<String> getDistrictNamesWithShipping(String provinceName, String cityName);

  public int getIndexForProvince(String provinceName);

  public int getIndexForCity(String provinceName, String cityName);

  public int getIndexForDistrict(String provinceName, String cityName, String districtName);

  public void setAddressMap(AddressMap addressMap);

  public AddressMap getAddressMap();

  public void setSelectedAddress(Address address);

  public Address getSelectedAddress();

  Address getDonationDefaultAddress();

  boolean isDonationDefaultAddress(Address address);

  void deleteAddress(Address address);

}
