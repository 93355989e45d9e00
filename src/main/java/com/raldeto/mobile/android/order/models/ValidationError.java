package com.raldeto.mobile.android.order.models;

import java.util.List;

/**
 * Interface to describe validation errors returned from PM validation of field entities.
 * Theese will be model by error code and descriptive reason for the failure reported from the PM server
 */
public interface ValidationError {

   /**
    * Get the error code
    * @return error code
    */
    int getCode();

    /**
     * Get the error reason
     * @return the error reason
     */
    String getReason();

    /**
     * Get a list of SKU's of the products that have the current error
     * @return the List of SKUs
     */
    List<String> getSkus();
}
