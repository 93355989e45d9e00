/*
 * Holds one priced line of a quote (sku, quantity, and the price, tax, discount and point figures)
 * as a row of the "line_item" table keyed by its cloud id. Each row links to its quote through the
 * quote_id column. The line's charges are kept only in memory in chargeList, and the quote link is
 * excluded from JSON.
 */
package com.raldeto.mobile.android.order.models.quote;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/*
 * Quote Line item POJO
 * 
 */
@DatabaseTable(tableName = "line_item")
public class LineItem {
	/**
	 * These are the column names as stored. SKU is also the column that Charge's foreign key to a
	 * line item names, so renaming it changes how charges find their line.
	 */
	final public static String SKU = "sku";
	final public static String QUOTE_ID = "quote_id";
	final public static String CLOUD_ID = "cloud_id";
	final public static String PRODUCT_TYPE = "productType";
	final public static String TAXABLE_AMOUNT = "taxableAmount";
	final public static String AFTER_DISCOUNT_TAX = "afterDiscountTax";
	final public static String REYAIL_PRICE = "retail_price";
	final public static String LINE_PRICE = "line_price";
	/**
	 * The stored column is the string value, so earnBase is written to "earn_base" whatever the
	 * constant is called.
	 */
	final public static String EARN_TAX = "earn_base";
	final public static String VOLUMNE_POINTS = "volumne_points";	
	final public static String LINE_TAX = "line_tax";	
	final public static String DISCONTED_PRICE = "discounted_price";		
	final public static String DISCONTED_ITEM_PRICE = "discounted_item_price";
	
	/**
	 * This is the primary key that ORMLite uses to find, update and delete the row, so each line
	 * item needs its own value.
	 */
	@DatabaseField(id = true, columnName = CLOUD_ID)
	String cloudId;

	@DatabaseField(columnName = SKU)
	String sku;

	/**
	 * With no columnName, ORMLite names the column after the field, "quantity"; the same holds for
	 * discount below.
	 */
	@DatabaseField
	int quantity;

	@DatabaseField(columnName = LINE_PRICE)
	float linePrice;
	
	@DatabaseField(columnName = LINE_TAX)
	float lineTax;	

	@DatabaseField(columnName=DISCONTED_PRICE)	
	float discountedPrice;
	
	@DatabaseField
	float discount;
	
	@DatabaseField(columnName=DISCONTED_ITEM_PRICE)
	float discountedItemPrice;
	
	@DatabaseField(columnName = TAXABLE_AMOUNT)
	float taxableAmount;

	@DatabaseField(columnName = AFTER_DISCOUNT_TAX)
	float afterDiscountTax;

	@DatabaseField(columnName = REYAIL_PRICE)
	float retailPrice;

	@DatabaseField(columnName = EARN_TAX)
	float earnBase;

	@DatabaseField(columnName = VOLUMNE_POINTS)
	float volumePoints;

	@DatabaseField(columnName = PRODUCT_TYPE)
	String productType;

	/**
	 * This is not a database field, so charges are never written to this table and exist only
	 * while set on the object; Charge rows link to a line item by sku instead.
	 */
	List<Charge> chargeList;

	/**
	 * Joins quote_id to the quote's cloud_id column. foreignAutoCreate inserts the quote if its id
	 * is unset when this item is created, and auto-refresh loads the quote on read.
	 */
	@JsonIgnore
	@DatabaseField(columnName = QUOTE_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = true, foreignColumnName = CLOUD_ID)
	Quote quote;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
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
	

	public float getLineTax() {
		return lineTax;
	}

	public void setLineTax(float lineTax) {
		this.lineTax = lineTax;
	}

	public float getEarnBase() {
		return earnBase;
	}

	public void setEarnBase(float earnBase) {
		this.earnBase = earnBase;
	}

	public float getVolumePoints() {
		return volumePoints;
	}

	public void setVolumePoints(float volumePoints) {
		this.volumePoints = volumePoints;
	}

	public float getTaxableAmount() {
		return taxableAmount;
	}

	public void setTaxableAmount(float taxableAmount) {
		this.taxableAmount = taxableAmount;
	}

	public float getAfterDiscountTax() {
		return afterDiscountTax;
	}

	public void setAfterDiscountTax(float afterDiscountTax) {
		this.afterDiscountTax = afterDiscountTax;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public List<Charge> getChargeList() {
		return chargeList;
	}

	public void setChargeList(List<Charge> chargeList) {
		this.chargeList = chargeList;
	}

	public Quote getQuote() {
		return quote;
	}

	public void setQuote(Quote quote) {
		this.quote = quote;
	}

}
