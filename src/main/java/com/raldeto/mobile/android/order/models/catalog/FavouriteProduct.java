package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 *  java object for wrapping JSON object used for favorite requests
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class FavouriteProduct {

    public enum UpdateType {
        ADD, UPDATE, DELETE;

        /**
         * Matches the JSON text in any case; any other text, or null, gives a null action rather
         * than an error.
         */
        @JsonCreator
        public static UpdateType create(String value) {
            UpdateType type = null;

            if(value != null) {

                if(ADD.name().equals(value.toUpperCase())) {
                    type = ADD;
                }
                else if(UPDATE.name().equals(value.toUpperCase())) {
                    type = UPDATE;
                }
                else if(DELETE.name().equals(value.toUpperCase())) {
                    type = DELETE;
                }
            }
            return type;
        }


        /**
         * The names are already upper case, so this returns the same text as name().
         */
        @Override
        public final String toString() { return super.toString().toUpperCase(); }
    }

    private String productSKU;
    private UpdateType action;
    /**
     * A primitive behind Boolean accessors: setUpdated(null) throws NullPointerException on
     * unboxing, and the getter never returns null.
     */
    private boolean updated;
    private String reason;

    /**
     * Returns the Product SKU.
     * Used to update/get a specific product
     * @return The productSKU
     */
    public String   getProductSKU() {
        return productSKU;
    }

    /**
     * Set the Product SKU.
     * @param SKU The SKU
     */
    public void setProductSKU(String SKU) {
        this.productSKU=SKU;
    }


    /**
     * Set the action.
     * @param action The Action
     */
    public void setAction(UpdateType action) {
        this.action=action;
    }

    /**
     * Returns the action.
     * @return The action
     */
    public UpdateType  getAction() {
        return action;
    }


    /**
     * Set the updated.
     * @param updated The updated
     */
    public void setUpdated(Boolean updated) {
        this.updated=updated;
    }

    /**
     * Returns the updated.
     * @return The updated
     */
    public Boolean  getUpdated() {
        return updated;
    }

    /**
     * Set the reason.
     * @param reason The reason
     */
    public void setReason(String reason) {
        this.reason=reason;
    }

    /**
     * Returns the reason.
     * @return The reason
     */
    public String  getReason() {
        return reason;
    }
}
