/*
 * Holds one charge on a quote, with its amount, tax amount and type, as a row of the "charge"
 * table that can link to a quote and to a line item. Only the amounts and type appear in JSON,
 * because both parent links are excluded from it and are set through the setters.
 */
package com.raldeto.mobile.android.order.models.quote;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pojo for Charge
 * 
 */

@DatabaseTable(tableName = "charge")
public class Charge {
	final public static String LINE_ITEM_ID = "line_item_id";
	final public static String QUOTE_ID = "quote_id";
	final public static String TAX_AMOUNT = "tax_amount";
	final public static String CHARGE_TYPE = "charge_type";
	final public static String SKU = "sku";
	final public static String CLOUD_ID = "cloud_id";	

	@DatabaseField
	float amount;
	
	@DatabaseField(columnName=TAX_AMOUNT)	
	float taxAmount;
	
	@DatabaseField(columnName=CHARGE_TYPE)	
	String chargeType;

	/**
	 * Joins on the line item's sku column rather than its cloud_id key, so the charge links to the
	 * line_item row with that sku; auto-refresh loads that line item when the charge is read.
	 */
	@JsonIgnore
	@DatabaseField(columnName = LINE_ITEM_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull=true, foreignColumnName=LineItem.SKU)
	LineItem lineItem;	

	
	/**
	 * Points at the quote's cloud_id column and may be null.
	 */
	@JsonIgnore
	@DatabaseField(columnName = QUOTE_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true,canBeNull=true,foreignColumnName=CLOUD_ID )
	Quote quote;
	
	public String getChargeType() {
		return chargeType;
	}
	
	public float getAmount() {
		return amount;
	}
	
	public float getTaxAmount() {
		return taxAmount;
	}
	

	public void setQuote(Quote quote) {
		this.quote = quote;
	}

	public Quote getQuote() {
		return quote;
	}	
	
	public void setLineItem(LineItem lineItem) {
		this.lineItem = lineItem;
	}

	public LineItem getLineItem() {
		return lineItem;
	}			

	 
}
