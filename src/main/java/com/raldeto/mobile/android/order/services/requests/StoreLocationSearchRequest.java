/*
 * Builds a GET request that searches store locations for a member. It formats the member id into a
 * URL template taken from the resource locator, then appends optional state, city and district
 * filters read from an address. It sends no body, and its null cache key seed means no cache entry
 * is keyed for it.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.services.responses.StoreLocationSearchResponse;
import com.raldeto.mobile.android.util.StringUtil;

import org.springframework.http.HttpMethod;

public class StoreLocationSearchRequest extends AbstractRestServiceRequest<String, StoreLocationSearchResponse> {

    private String memberId;
    private Address address;

    /**
     * Creates a RestServiceRequest instance with a responses class type for deserializing the responses from the
     * service
     *
     * @param responseClass The type that the response should be deserialized to.  Required!
     */
    public StoreLocationSearchRequest(Class<StoreLocationSearchResponse> responseClass, String memberId, Address address) {
        super(responseClass);
        this.address = address;
        this.memberId = memberId;

        // The method is GET because every search criterion travels in the query string and
        // getPayload returns null.
        method = HttpMethod.GET;
    }

    @Override
    public String getResourcePath() {

        // add query parameters if an address is provided
        StringBuilder url = new StringBuilder(String.format(resourceLocator.getUrlResource(R.string.store_location_search), memberId));
        // A null address yields the bare templated URL with no query string at all.
        if (address != null) {
            boolean hasState = false;
            boolean hasCity = false;
            if (StringUtil.hasLenght(address.getState())) {
                hasState = true; //first passed parameter
                url.append("?");
                url.append("state=");
                url.append(address.getState().trim());
            }
            if (StringUtil.hasLenght(address.getCity())) {
                // The first present parameter opens the query with '?' and each later one uses
                // '&'. For example, state 'CA' and county 'X' with no city give
                // '?state=CA&district=X'.
                url.append(hasState ? "&" : "?");
                hasCity = true;
                url.append("city=");
                url.append(address.getCity().trim());
            }
            if (StringUtil.hasLenght(address.getCounty())) {
                url.append(hasCity || hasState ? "&" : "?");
                // The address county is sent under the query name district, and the value is
                // trimmed first.
                url.append("district=");
                url.append(address.getCounty().trim());
            }
        }

        return url.toString();
    }

    @Override
    public String getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        return null;
    }
}
