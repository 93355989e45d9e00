/*
 * Maps a donation to JSON through Jackson and to a local table through ORMLite annotations on
 * package-private fields. The link to its order exists only in the database: order_id stores the
 * order's cloud_id, and the link is hidden from JSON for both reading and writing.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A donation added to an order, kept in the "donation" table under the order's cloud_id. type is
 * "HFF" for the member's own donation and "HFF_ON_BEHALF" for one made on behalf of someone
 * (name and phoneNumber then name that person).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "donation")
public class Donation {

    /**
     * These column names are shared by the field annotations below. Changing one renames the
     * stored column, so existing rows would no longer match it.
     */
    public static final String NAME = "name";
    public static final String SKU = "sku";
    public static final String AMOUNT = "amount";
    public static final String ORDER_ID = "order_id";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String TYPE = "type";

    @DatabaseField(columnName = NAME)
    String name;

    @DatabaseField(columnName = SKU)
    String sku;

    /**
     * A float amount: cent values such as 0.1 are held only approximately.
     */
    @DatabaseField(columnName = AMOUNT)
    float amount;

    @JsonIgnore
    @DatabaseField(columnName = ORDER_ID, foreign = true, foreignColumnName = "cloud_id", canBeNull = true)
    Order order;

    @DatabaseField(columnName = PHONE_NUMBER)
    String phoneNumber;

    /**
     * Holds "HFF" or "HFF_ON_BEHALF" as plain text. Nothing here checks the value.
     */
    @DatabaseField(columnName = TYPE)
    String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @JsonIgnore
    public Order getOrder() {
        return order;
    }

    @JsonIgnore
    public void setOrder(Order order) {
        this.order = order;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
