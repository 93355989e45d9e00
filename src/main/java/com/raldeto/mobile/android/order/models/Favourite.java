/*
 * A local favourite row stored through ORMLite, where each DatabaseField without a name uses the
 * field name as its column. Only some fields have getters here, and TYPE supplies the text labels
 * a favourite type can take.
 */
package com.raldeto.mobile.android.order.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A local favourite row: favoriteData holds a product SKU or a store id depending on
 * favoriteType, scope is the country code it belongs to, and synced/deleted track what still has
 * to be sent to the server (a deleted row stays until the server confirms it).
 */
@DatabaseTable(tableName = "favourite")
public class Favourite extends AbstractCloudObject {

    /**
     * getLabel returns the stored text, so STORE_LOCATION gives "storeLocation"; setFavoriteType
     * takes a plain String, so nothing ties the field to these values.
     */
    public enum TYPE {
        PRODUCT("product"), STORE_LOCATION("storeLocation");

        private final String label;

        TYPE(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    @DatabaseField
    private String favoriteType;

    @DatabaseField
    private String favoriteData;

    @DatabaseField
    private String scope;

    /**
     * Starts false, and only setSynced is declared for it here.
     */
    @DatabaseField
    private boolean synced;

    @DatabaseField
    private boolean deleted;

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getFavoriteData() {
        return favoriteData;
    }

    public void setFavoriteData(String favoriteData) {
        this.favoriteData = favoriteData;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
