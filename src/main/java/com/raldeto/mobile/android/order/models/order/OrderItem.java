/*
 * Models one line of an Order, stored in the order_items table with a foreign reference to its
 * parent order in order_cloud_id. Type supplies the lowercase strings kept in itemType, which
 * Order.addProduct compares against. Setting a positive stock maximum also overwrites the
 * quantity.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "order_items")
public class OrderItem extends AbstractCloudObject {
    public static final String SKU = "sku";
    public static final String QUANTITY_MAX = "is_quantity_max";
    public static final String QUANTITY = "quantity";
    public static final String ACTUAL_PRICE = "actual_price";
    public static final String OPTIONAL = "optional";
    public static final String ORDER_CLOUD_ID = "order_cloud_id";
    public static final String PROMOTION_TITLE = "promotion_title";

    /**
     * toString returns the lowercase value rather than the constant name, and that text is what
     * itemType holds.
     */
    public enum Type {
        REGULAR("regular"), PROMOTIONAL("promotional"), APF("apf");

        String val = "";

        Type(String val) {
            this.val = val;
        }

        @Override
        public String toString() {
            return this.val;
        }
    }

    @DatabaseField(columnName = SKU)
    String sku;

    @DatabaseField(columnName = QUANTITY)
    int quantity;

    /**
     * The stock ceiling is stored in is_quantity_max but left out of JSON.
     */
    @JsonIgnore
    @DatabaseField(columnName = QUANTITY_MAX)
    int maxQuantityStock = 0;

    @JsonIgnore
    @DatabaseField(columnName = ACTUAL_PRICE)
    float actualPrice;

    /**
     * Neither stored nor serialized, so the freebie flag is lost on reload.
     */
    @JsonIgnore
    boolean isFreebie;

    @JsonIgnore
    @DatabaseField(columnName = OPTIONAL)
    boolean optional;

    /**
     * When the item is created, ORMLite also creates the parent order's row, and it refreshes the
     * parent when the item is read.
     */
    @JsonIgnore
    @DatabaseField(columnName = ORDER_CLOUD_ID, foreign = true, foreignAutoRefresh = true,
    foreignAutoCreate = true, canBeNull = true)
    Order parentOrder;

    @JsonIgnore
    @DatabaseField(columnName = PROMOTION_TITLE)
    String promotionTitle;

    @DatabaseField
    String itemType;

    /**
     * Each construction generates a new random cloudId.
     */
    public OrderItem() {
        cloudId = java.util.UUID.randomUUID().toString();
    }

    public OrderItem(String sku) {
        super();
        cloudId = java.util.UUID.randomUUID().toString();
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String memberId) {
        this.sku = memberId;
        setDirty(true);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        setDirty(true);
    }

    public float getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(float actualPrice) {
        this.actualPrice = actualPrice;
    }

    public boolean isFreebie() {
        return isFreebie;
    }

    public void setFreebie(boolean isFreebie) {
        this.isFreebie = isFreebie;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public Order getParentOrder() {
        return parentOrder;
    }

    public void setParentOrder(Order parentOrder) {
        this.parentOrder = parentOrder;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

	public int getMaxQuantityStock() {
		return maxQuantityStock;
	}

	/**
	 * The field is set first. A positive maximum then replaces the quantity through setQuantity,
	 * which marks the item dirty; with a maximum of 3, a quantity of 5 becomes 3. A zero or
	 * negative maximum leaves the quantity unchanged and the item not marked dirty.
	 */
	public void setMaxQuantityStock(int maxQuantityStock) {
		this.maxQuantityStock = maxQuantityStock;
        if (maxQuantityStock > 0)
            setQuantity(maxQuantityStock);
	}
}
