/*
 * Maps one line of an order total's item breakdown to an item_total row through ORMLite and to
 * JSON through Jackson. Each field has a plain getter and setter with no checks or calculations,
 * so prices, taxes and points are stored exactly as set. Every field except discount is persisted.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "item_total")
public class ItemTotal extends AbstractCloudObject {

    /**
     * Column names are public constants so queries can filter by them; sku and quantity have no
     * constant because ORMLite names those columns after the fields.
     */
    public static final String ORDER_TOTAL_ID = "order_total_id";
    public static final String PRODUCT_TYPE = "product_type";
    public static final String LINE_PRICE = "line_price";
    public static final String RETAIL_PRICE = "retail_price";
    public static final String DISCOUNTED_PRICE = "discounted_price";
    /**
     * The value is discounted_item_price, matching the field discountedItemPrice rather than this
     * constant's own name; queries should use the constant, not a retyped string.
     */
    public static final String DISCOUNT_ITEM_PRICE = "discounted_item_price";
    public static final String VOLUME_POINTS = "volume_points";
    public static final String EARN_BASE = "earn_base";
    public static final String LINE_TAX = "line_tax";
    public static final String AFTER_DISCOUNT_TAX = "after_discount_tax";
    public static final String TAXABLE_AMOUNT = "taxable_amount";


    /**
     * Stores the parent OrderTotal's cloud_id, not its local key. ORMLite reloads the OrderTotal
     * whenever this row is read and creates it on insert if it has no id yet. Jackson leaves it
     * out of JSON, so serialized items carry no parent.
     */
    @JsonIgnore
    @DatabaseField(columnName = ORDER_TOTAL_ID, canBeNull = true, foreign = true, foreignAutoRefresh = true, foreignColumnName = "cloud_id", foreignAutoCreate = true)
    OrderTotal orderTotal;

    @DatabaseField
    private String sku;

    @DatabaseField
    private int quantity;

    /**
     * Money values are floats, so an amount such as 0.1 is stored approximately, and sums over
     * several lines can show rounding drift.
     */
    @DatabaseField(columnName = LINE_PRICE)
    private float linePrice;

    @DatabaseField(columnName = RETAIL_PRICE)
    private float retailPrice;

    @DatabaseField(columnName = DISCOUNTED_PRICE)
    private float discountedPrice;

    @DatabaseField(columnName = DISCOUNT_ITEM_PRICE)
    private float discountedItemPrice;

    /**
     * Volume points are an int per line, while Invoice holds its total as a float.
     */
    @DatabaseField(columnName = VOLUME_POINTS)
    private int volumePoints;

    @DatabaseField(columnName = EARN_BASE)
    private float earnBase;

    @DatabaseField(columnName = LINE_TAX)
    private float lineTax;

    @DatabaseField(columnName = AFTER_DISCOUNT_TAX)
    private float afterDiscountTax;

    @DatabaseField(columnName = PRODUCT_TYPE)
    private String productType;

    private float discount;

    @DatabaseField(columnName = TAXABLE_AMOUNT)
    private float taxableAmount;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(float linePrice) {
        this.linePrice = linePrice;
    }

    public float getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(float retailPrice) {
        this.retailPrice = retailPrice;
    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public float getDiscountedItemPrice() {
        return discountedItemPrice;
    }

    public void setDiscountedItemPrice(float discountedItemPrice) {
        this.discountedItemPrice = discountedItemPrice;
    }

    public int getVolumePoints() {
        return volumePoints;
    }

    public void setVolumePoints(int volumePoints) {
        this.volumePoints = volumePoints;
    }

    public float getEarnBase() {
        return earnBase;
    }

    public void setEarnBase(float earnBase) {
        this.earnBase = earnBase;
    }

    public float getLineTax() {
        return lineTax;
    }

    public void setLineTax(float lineTax) {
        this.lineTax = lineTax;
    }

    public float getAfterDiscountTax() {
        return afterDiscountTax;
    }

    public void setAfterDiscountTax(float afterDiscountTax) {
        this.afterDiscountTax = afterDiscountTax;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTaxableAmount() {
        return taxableAmount;
    }

    public void setTaxableAmount(float taxableAmount) {
        this.taxableAmount = taxableAmount;
    }
}
