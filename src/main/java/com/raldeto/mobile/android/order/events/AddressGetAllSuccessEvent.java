/*
 * Result event for fetching all addresses, holding the address list together with any validation
 * errors; the two lists are independent, so a receiver may get addresses, errors or both.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.models.Address;

import java.util.List;

public class AddressGetAllSuccessEvent implements ApplicationEvent {
    List<Address> addresses;
    List<ValidationError> validationErrors;

    /**
     * Both arguments are stored as given with no copy or null check, so later changes to either
     * list show through the getters.
     */
    public AddressGetAllSuccessEvent(List<Address> addresses, List<ValidationError> validationErrors) {
        this.addresses = addresses;
        this.validationErrors = validationErrors;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(List<ValidationError> validationError) {
        this.validationErrors = validationError;
    }
}
