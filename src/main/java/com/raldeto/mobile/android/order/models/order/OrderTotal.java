/*
 * Holds the money totals of one order as a row of the order_total table, which ORMLite reads and
 * writes through the annotated fields. Each stored field names its column through a public
 * constant, so other code can name the same columns without repeating the strings. The row links
 * to its Order through the order's cloud_id, and ORMLite creates and loads that Order together
 * with the total. The list of per-item totals is kept only on the object and never in the table.
 * Getters and setters only read and assign fields, with no checks and no derived values.
 */
package com.raldeto.mobile.android.order.models.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.models.AbstractCloudObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * ORMLite builds each queried row with a no-argument constructor; none is declared here, so the
 * default one Java supplies is used, and adding a constructor with arguments also needs an
 * explicit no-argument one.
 */
@DatabaseTable(tableName = "order_total")
public class OrderTotal extends AbstractCloudObject {

    /**
     * Column names for the fields below; changing a value changes the column ORMLite reads and
     * writes for that field.
     */
    public static final String TOTAL_ITEM_DISCOUNT = "total_item_discount";
    public static final String ITEMS_TOTAL = "items_total";
    public static final String CREATE_DATE = "create_date";
    public static final String TAX_AMOUNT = "tax_amount";
    public static final String AMOUNT_DUE = "amount_due";
    public static final String DISCOUNT_PERCENTAGE = "discount_percentage";
    public static final String TOTAL_EARN_BASE = "total_earn_base";
    public static final String ICMS_TAX = "icms_tax";
    public static final String ORDER_ID = "order_id";
    public static final String MARKETING_FUND_AMOUNT = "marketing_fund_amount";
    public static final String LITERATURE_RETAIL_AMOUNT = "literature_retail_amount";
    public static final String DISCOUNT_TYPE = "discount_type";
    public static final String IPI_TAX = "ipi_tax";
    public static final String PRODUCT_TAX_TOTAL = "product_tax_total";
    public static final String DISCOUNTED_ITEMS_TOTAL = "discounted_items_total";
    public static final String BALANCE_AMOUNT = "balance_amount";
    public static final String PRODUCT_RETAIL_AMOUNT = "product_retail_amount";
    public static final String MODIFIED_DATE = "modified_date";
    public static final String PROMOTION_RETAIL_AMOUNT = "promotion_retail_amount";
    public static final String EXCISE_TAX = "excise_tax";
    public static final String PRICING_SERVER_NAME = "pricing_server_name";
    /**
     * The miscAmount field gives its column as the literal "misc_amount" rather than this
     * constant, so editing this value alone does not move that field's column.
     */
    public static final String MISC_AMOUNT = "misc_amount";
    public static final String TAXABLE_AMOUNT_TOTAL = "taxable_amount_total";
    public static final String VOLUME_POINTS = "volume_points";

    @DatabaseField(columnName = TAXABLE_AMOUNT_TOTAL)
    private float taxableAmountTotal;
    @DatabaseField(columnName = PRODUCT_TAX_TOTAL)
    private float productTaxTotal;
    /**
     * No columnName is given, so ORMLite uses the field name, charges, as the column, and the
     * whole value is stored as one string.
     */
    @DatabaseField
    private String charges;
    @JsonIgnore
    @DatabaseField(columnName = ORDER_ID, foreign = true, canBeNull = true, foreignColumnName = "cloud_id", foreignAutoCreate = true,
        foreignAutoRefresh = true)
    Order order;
    @DatabaseField(columnName = "misc_amount")
    private float miscAmount;
    @DatabaseField(columnName = TOTAL_EARN_BASE)
    private float totalEarnBase;
    @DatabaseField(columnName = DISCOUNT_TYPE)
    private String discountType;
    private List<ItemTotal> itemsTotalList;
    @DatabaseField(columnName = PRODUCT_RETAIL_AMOUNT)
    private float productRetailAmount;
    @DatabaseField(columnName = DISCOUNTED_ITEMS_TOTAL)
    private float discountedItemsTotal;
    /**
     * Stored as int while the amounts around it are float, so a fractional value cannot be kept
     * here; volumePoints below is the same.
     */
    @DatabaseField(columnName = ITEMS_TOTAL)
    private int itemsTotal;
    @DatabaseField(columnName = PROMOTION_RETAIL_AMOUNT)
    private float promotionRetailAmount;
    @DatabaseField(columnName = LITERATURE_RETAIL_AMOUNT)
    private float literatureRetailAmount;
    @DatabaseField(columnName = TOTAL_ITEM_DISCOUNT)
    private float totalItemDiscount;
    @DatabaseField(columnName = TAX_AMOUNT)
    private float taxAmount;
    @DatabaseField(columnName = ICMS_TAX)
    private float icmsTax;
    /**
     * The field is called createdDate but its column is create_date, so queries must use
     * CREATE_DATE rather than the field name.
     */
    @DatabaseField(columnName = CREATE_DATE)
    private Date createdDate;
    @DatabaseField(columnName = IPI_TAX)
    private float ipiTax;
    @DatabaseField(columnName = MARKETING_FUND_AMOUNT)
    private float marketingFundAmount;
    @DatabaseField(columnName = DISCOUNT_PERCENTAGE)
    private float discountPercentage;
    @DatabaseField(columnName = BALANCE_AMOUNT)
    private float balanceAmount;
    @DatabaseField(columnName = MODIFIED_DATE)
    private Date modifiedDate;
    @DatabaseField(columnName = VOLUME_POINTS)
    private int volumePoints;
    @DatabaseField(columnName = EXCISE_TAX)
    private float exciseTax;
    @DatabaseField(columnName = AMOUNT_DUE)
    private float amountDue;
    @DatabaseField(columnName = PRICING_SERVER_NAME)
    private String pricingServerName;

    public float getMiscAmount() {
        return miscAmount;
    }

    public void setMiscAmount(float miscAmount) {
        this.miscAmount = miscAmount;
    }

    public int getItemsTotal() {
        return itemsTotal;
    }

    public void setItemsTotal(int itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public int getVolumePoints() {
        return volumePoints;
    }

    public void setVolumePoints(int volumePoints) {
        this.volumePoints = volumePoints;
    }

    public float getTotalItemDiscount() {
        return totalItemDiscount;
    }

    public void setTotalItemDiscount(float totalItemDiscount) {
        this.totalItemDiscount = totalItemDiscount;
    }

    public float getLiteratureRetailAmount() {
        return literatureRetailAmount;
    }

    public void setLiteratureRetailAmount(float literatureRetailAmount) {
        this.literatureRetailAmount = literatureRetailAmount;
    }

    public float getProductTaxTotal() {
        return productTaxTotal;
    }

    public void setProductTaxTotal(float productTaxTotal) {
        this.productTaxTotal = productTaxTotal;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public float getProductRetailAmount() {
        return productRetailAmount;
    }

    public void setProductRetailAmount(float productRetailAmount) {
        this.productRetailAmount = productRetailAmount;
    }

    public float getIcmsTax() {
        return icmsTax;
    }

    public void setIcmsTax(float icmsTax) {
        this.icmsTax = icmsTax;
    }

    public float getMarketingFundAmount() {
        return marketingFundAmount;
    }

    public void setMarketingFundAmount(float marketingFundAmount) {
        this.marketingFundAmount = marketingFundAmount;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public float getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(float balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public float getPromotionRetailAmount() {
        return promotionRetailAmount;
    }

    public void setPromotionRetailAmount(float promotionRetailAmount) {
        this.promotionRetailAmount = promotionRetailAmount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public float getDiscountedItemsTotal() {
        return discountedItemsTotal;
    }

    public void setDiscountedItemsTotal(float discountedItemsTotal) {
        this.discountedItemsTotal = discountedItemsTotal;
    }

    public String getPricingServerName() {
        return pricingServerName;
    }

    public void setPricingServerName(String pricingServerName) {
        this.pricingServerName = pricingServerName;
    }

    public float getIpiTax() {
        return ipiTax;
    }

    public void setIpiTax(float ipiTax) {
        this.ipiTax = ipiTax;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public float getExciseTax() {
        return exciseTax;
    }

    public void setExciseTax(float exciseTax) {
        this.exciseTax = exciseTax;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public float getTotalEarnBase() {
        return totalEarnBase;
    }

    public void setTotalEarnBase(float totalEarnBase) {
        this.totalEarnBase = totalEarnBase;
    }

    public float getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(float amountDue) {
        this.amountDue = amountDue;
    }

    public float getTaxableAmountTotal() {
        return taxableAmountTotal;
    }

    public void setTaxableAmountTotal(float taxableAmountTotal) {
        this.taxableAmountTotal = taxableAmountTotal;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<ItemTotal> getItemsTotalList() {
        return itemsTotalList;
    }

    public void setItemsTotalList(List<ItemTotal> itemsTotalList) {
        this.itemsTotalList = itemsTotalList;
    }

    /**
     * For a total read from the database, foreignAutoRefresh has already loaded the full order; on
     * a new object this is whatever setOrder stored, possibly null.
     */
    public Order getOrder() {
        return order;
    }

    /**
     * Set this before the row is created, because the order's cloud_id is the value written to
     * order_id.
     */
    public void setOrder(Order order) {
        this.order = order;
    }
}
