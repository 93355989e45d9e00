/*
 * Holds the priced totals for an order (amounts, taxes, discounts, points and dates) as one row of
 * the "quote" table, linked to its order through the order's cloud_id column. Its charges, line
 * items, promotions and apf are kept only in memory, while Charge, LineItem and Promotion rows
 * point back to a quote through their own quote_id columns. The order link is excluded from JSON.
 * Every accessor only reads or writes its field, so no total is recalculated here.
 */
package com.raldeto.mobile.android.order.models.quote;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.raldeto.mobile.android.order.models.order.Order;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/*
 * Pricing response POJO
 * 
 */
@DatabaseTable(tableName = "quote")
public class Quote extends AbstractCloudObject{

	/**
	 * These are the column names for the persisted fields below, so query code can use the
	 * constants instead of repeating the strings.
	 */
	final public static String ORDER_ID = "order_id";
	final public static String MISC_AMOUNT = "misc_amount";
	final public static String VOLUME_POINTS = "volume_points";
	final public static String TOTAL_EARN_BASE = "total_earn_base";
	final public static String DISCOUNTED_ITEMS_TOTAL= "discounted_items_total";
	final public static String ITEMS_TOTAL = "items_total";
	final public static String TAX_AMOUNT = "tax_amount";
	final public static String EXCISE_TAX = "excise_tax";
	final public static String ICMS_TAX = "icms_tax";
	final public static String IPI_TAX = "ipi_tax";
	final public static String DISCOUNT_AMOUNT = "discount_amount";
	final public static String DISCOUNT_PERCENTAGE = "discount_percentage";
	final public static String TOTAL_ITEM_DISCOUNT = "total_item_discount";
	final public static String AMOUNT_DUE = "amount_due";
	final public static String MARKETING_FUND_AMOUNT = "marketing_fund_amount";
	final public static String BALANCE_AMOUNT = "balance_amount";
	final public static String PROMOTION_RETAIL_AMOUNT = "promotion_retail_amount";
	final public static String PRODUCT_RETAIL_AMOUNT = "product_retail_amount";
	final public static String LITERATURE_RETAIL_AMOUNT = "literature_retail_amount";
	final public static String TAXABLE_AMOUNT_TOTAL = "taxable_amount_total";
	final public static String PRICING_SERVER_NAME = "pricing_server_name";
	final public static String DISCOUNT_TYPE = "discount_type";	
	final public static String CHARGE_FREIGHT_AMOUNT = "charge_freight_amount";	
	final public static String PRODUCT_TAX_TOTAL = "product_tax_total";
	

	/**
	 * Dates are kept as plain strings, so the database compares and sorts them as text, not as
	 * times.
	 */
	final public static String CREATE_DATE = "create_date";
	final public static String MODIFIED_DATE = "modified_date";

	/**
	 * Joins to the order's cloud_id column and may be null. foreignAutoCreate inserts the order if
	 * its id is unset when the quote is created, and auto-refresh loads it on read.
	 */
	@JsonIgnore
	@DatabaseField(columnName = ORDER_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = true, foreignColumnName = "cloud_id")
	Order order;

	/**
	 * Each float amount below starts at 0 until set, so an unset total reads as zero rather than
	 * as missing.
	 */
	@DatabaseField(columnName = MISC_AMOUNT)
	private float miscAmount;

	@DatabaseField(columnName = VOLUME_POINTS)
	private float volumePoints;

	@DatabaseField(columnName = TOTAL_EARN_BASE)
	private float totalEarnBase;

	/**
	 * The tax figures are separate columns, so taxAmount holds whatever was set and is not
	 * computed here from productTaxTotal, exciseTax, icmsTax or ipiTax.
	 */
	@DatabaseField(columnName = TAX_AMOUNT)
	private float taxAmount;

	@DatabaseField(columnName = PRODUCT_TAX_TOTAL)
	private float productTaxTotal;
	
	@DatabaseField(columnName = EXCISE_TAX)
	private float exciseTax;

	@DatabaseField(columnName = ICMS_TAX)
	private float icmsTax;

	@DatabaseField(columnName = IPI_TAX)
	private float ipiTax;

	/**
	 * These are separate columns with no link in this class: setting discountAmount leaves
	 * discountPercentage unchanged, and discountType is stored on its own as text.
	 */
	@DatabaseField(columnName = DISCOUNT_AMOUNT)
	private float discountAmount;

	@DatabaseField(columnName = DISCOUNT_PERCENTAGE)
	private float discountPercentage;

	@DatabaseField(columnName = TOTAL_ITEM_DISCOUNT)
	private float totalItemDiscount;

	@DatabaseField(columnName = MARKETING_FUND_AMOUNT)
	private float marketingFundAmount;

	@DatabaseField(columnName = PROMOTION_RETAIL_AMOUNT)
	private float promotionRetailAmount;

	@DatabaseField(columnName = PRODUCT_RETAIL_AMOUNT)
	private float productRetailAmount;

	@DatabaseField(columnName = LITERATURE_RETAIL_AMOUNT)
	private float literatureRetailAmount;

	@DatabaseField(columnName = DISCOUNTED_ITEMS_TOTAL)
	private float discountedItemsTotal;

	/**
	 * No field here is derived from lineItems, so editing a line item does not update itemsTotal
	 * or discountedItemsTotal.
	 */
	@DatabaseField(columnName = ITEMS_TOTAL)
	private float itemsTotal;

	@DatabaseField(columnName = TAXABLE_AMOUNT_TOTAL)
	private float taxableAmountTotal;

	@DatabaseField(columnName = BALANCE_AMOUNT)
	private float balanceAmount;

	@DatabaseField(columnName = AMOUNT_DUE)
	private float amountDue;

	@DatabaseField(columnName = PRICING_SERVER_NAME)
	private String pricingServerName;

	@DatabaseField(columnName = MODIFIED_DATE)
	private String modifiedDate;

	@DatabaseField(columnName = DISCOUNT_TYPE)
	private String discountType;
	
	@DatabaseField(columnName = CHARGE_FREIGHT_AMOUNT)
	private float chargeFreightAmount;
	
	/**
	 * Stored in the create_date column, although the field and its accessors are named
	 * createdDate.
	 */
	@DatabaseField(columnName = CREATE_DATE)
	private String createdDate;

	/**
	 * The four relation fields below are not database fields, so they are not stored in the quote
	 * row; in the database each child reaches its quote through its own quote_id column instead.
	 */
	List<Charge> charges;

	List<LineItem> lineItems;

	List<Promotion> promotions;

	Apf apf;

	public float getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(float amountDue) {
		this.amountDue = amountDue;
	}

	public float getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(float balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public float getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(float discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public float getDiscountedItemsTotal() {
		return discountedItemsTotal;
	}

	public void setDiscountedItemsTotal(float discountedItemsTotal) {
		this.discountedItemsTotal = discountedItemsTotal;
	}

	public float getIcmsTax() {
		return icmsTax;
	}

	public void setIcmsTax(float icmsTax) {
		this.icmsTax = icmsTax;
	}

	public float getIpiTax() {
		return ipiTax;
	}

	public void setIpiTax(float ipiTax) {
		this.ipiTax = ipiTax;
	}

	public float getItemsTotal() {
		return itemsTotal;
	}

	public void setItemsTotal(float itemsTotal) {
		this.itemsTotal = itemsTotal;
	}

	public float getLiteratureRetailAmount() {
		return literatureRetailAmount;
	}

	public void setLiteratureRetailAmount(float literatureRetailAmount) {
		this.literatureRetailAmount = literatureRetailAmount;
	}

	public float getMarketingFundAmount() {
		return marketingFundAmount;
	}

	public void setMarketingFundAmount(float marketingFundAmount) {
		this.marketingFundAmount = marketingFundAmount;
	}

	public float getMiscAmount() {
		return miscAmount;
	}

	public void setMiscAmount(float miscAmount) {
		this.miscAmount = miscAmount;
	}

	public float getProductRetailAmount() {
		return productRetailAmount;
	}

	public void setProductRetailAmount(float productRetailAmount) {
		this.productRetailAmount = productRetailAmount;
	}

	public float getProductTaxTotal() {
		return productTaxTotal;
	}

	public void setProductTaxTotal(float productTaxTotal) {
		this.productTaxTotal = productTaxTotal;
	}	
	
	
	public float getPromotionRetailAmount() {
		return promotionRetailAmount;
	}

	public void setPromotionRetailAmount(float promotionRetailAmount) {
		this.promotionRetailAmount = promotionRetailAmount;
	}

	public float getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(float taxAmount) {
		this.taxAmount = taxAmount;
	}

	public float getTaxableAmountTotal() {
		return taxableAmountTotal;
	}

	public void setTaxableAmountTotal(float taxableAmountTotal) {
		this.taxableAmountTotal = taxableAmountTotal;
	}

	public float getTotalItemDiscount() {
		return totalItemDiscount;
	}

	/**
	 * Writes totalItemDiscount, despite the parameter name; discountAmount is a different field.
	 */
	public void setTotalItemDiscount(float totalDiscountAmount) {
		this.totalItemDiscount = totalDiscountAmount;
	}

	public float getVolumePoints() {
		return volumePoints;
	}

	public void setVolumePoints(float volumePoints) {
		this.volumePoints = volumePoints;
	}

	public String getPricingServerName() {
		return pricingServerName;
	}

	public void setPricingServerName(String pricingServerName) {
		this.pricingServerName = pricingServerName;
	}

	public float getTotalEarnBase() {
		return totalEarnBase;
	}

	public void setTotalEarnBase(float totalEarnBase) {
		this.totalEarnBase = totalEarnBase;
	}

	/**
	 * @return the exciseTax
	 */
	public float getExciseTax() {
		return exciseTax;
	}

	/**
	 * @param exciseTax
	 *            the exciseTax to set
	 */
	public void setExciseTax(float exciseTax) {
		this.exciseTax = exciseTax;
	}

	/**
	 * @return the createdDate
	 */

	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate
	 *            the createdDate to set
	 */
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the modifiedDate
	 */
	public String getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * @param modifiedDate
	 *            the modifiedDate to set
	 */
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * @return Charges of quote
	 */
	public List<Charge> getCharges() {
		// Returns the held list itself, so a caller's changes to it show in this quote; it stays
		// null until something sets it.
		return charges;
	}

	/**
	 * Like setLineItems and setPromotions, this only replaces the list and does not call setQuote
	 * on the children, so each child's quote_id follows whatever quote that child holds.
	 */
	public void setCharges(List<Charge> charges) {
		this.charges = charges;
	}

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public List<LineItem> getLineItems() {
		// Each LineItem keeps its own quote reference, which can differ from the quote whose list
		// holds it.
		return lineItems;
	}

	public void setLineItems(List<LineItem> lineItems) {
		this.lineItems = lineItems;
	}

	public Apf getApf() {
		return apf;
	}

	public void setApf(Apf apf) {
		this.apf = apf;
	}

	public float getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(float discountAmount) {
		this.discountAmount = discountAmount;
	}

	public float getChargeFreightAmount() {
		return chargeFreightAmount;
	}

	public void setChargeFreightAmount(float chargeFreightAmount) {
		this.chargeFreightAmount = chargeFreightAmount;
	}	
	
}
