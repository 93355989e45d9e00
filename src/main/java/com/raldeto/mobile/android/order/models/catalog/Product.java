/*
 * Describes one catalog product as a plain data holder that Jackson reads from JSON and ORMLite
 * stores as a row of the product table, with sku as the primary key column. Unknown JSON
 * properties are ignored, and null fields are left out on serialization. Text fields other than
 * summary are read from JSON through QuotedStringDeserializer. The constructors chain down to the
 * twelve-argument one, which fills every field except cartSort and always sets productType to
 * "Product". toString returns the title, so converting a product to a string yields its name.
 */
package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.raldeto.mobile.android.order.util.QuotedStringDeserializer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * sku is the unique identifier
 * title is the short name,
 * detail is a longer description
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "product")
public final class Product {
	
	/**
	 * Persisted under cart_sort but set by no constructor, so it stays 0 until setCartSort runs or
	 * a stored row or JSON supplies it.
	 */
	@DatabaseField(columnName=CART_SORT)
	private int cartSort;
	
	/***************************************************************
	 * Database persistence column names
	 ***************************************************************/
	
	public static final String FAST_FATCS = "fast_facts";
	public static final String VOLUME_POINTS = "volume_points";
	public static final String RETAIL_PRICE = "retail_price";
	public static final String SUGGESTED_USAGE = "suggested_usage";
	public static final String MAX_QUANTITY = "max_quantity";
	public static final String PRODUCT_TYPE = "product_type";
	public static final String FOR_DISPLAY = "for_display";
	public static final String ONE_LINER = "one_liner";
	public static final String KEY_BENEFITS = "key_benefits";
    public static final String CART_SORT = "cart_sort";
    public static final String SKU = "sku";
    public static final String SUMMARY = "summary";
	

	/***************************************************************
	 * Data
	 ***************************************************************/

	@JsonProperty("SKU")
	@DatabaseField(columnName=SKU, id = true)
	private String sku; // SKU or product ID

	/**
	 * title and detail carry no columnName, so ORMLite stores them under the field names
	 * themselves.
	 */
	@JsonDeserialize(using = QuotedStringDeserializer.class)
	@DatabaseField
	private String title; // short name

	@JsonDeserialize(using = QuotedStringDeserializer.class)
	@DatabaseField
	private String detail; // longer product description
	
	@JsonDeserialize(using = QuotedStringDeserializer.class)
	@DatabaseField(columnName=ONE_LINER)
	private String oneLiner; // product tagline
	
	@JsonDeserialize(using = QuotedStringDeserializer.class)
	@DatabaseField(columnName=KEY_BENEFITS)
	private String keyBenefits;

    @JsonDeserialize(using = QuotedStringDeserializer.class)
    @DatabaseField(columnName=SUGGESTED_USAGE)
    private String suggestedUsage; // the recommended use of the product

    /**
     * summary is the only text field read from JSON without QuotedStringDeserializer.
     */
    @DatabaseField(columnName=SUMMARY)
    private String summary; // short description
	
	@JsonDeserialize(using = QuotedStringDeserializer.class)
	@DatabaseField(columnName = FAST_FATCS)
	private String fastFacts;
	
	@DatabaseField(columnName =RETAIL_PRICE)
    private float retailPrice;
	
	@DatabaseField(columnName =VOLUME_POINTS)
	private float volumePoints;
	
	/**
	 * Package-private and without a setter; only the constructors set it, and the shorter ones
	 * pass -1.
	 */
	@DatabaseField(columnName = MAX_QUANTITY)
	int maxQuantity;
	
	/**
	 * Every constructor sets this to "Product"; only setProductType, a stored row or JSON input
	 * can change it.
	 */
	@DatabaseField(columnName=PRODUCT_TYPE)
	String productType;
	
	@DatabaseField(columnName=FOR_DISPLAY)
	boolean forDisplay;

	/***************************************************************
     * Constructors
     ***************************************************************/
	
	public Product() {
		// Chains to the three-argument form with a null sku, title and detail; ORMLite needs a
		// no-argument constructor to build the objects it loads.
		this(null, null, null);
	}

	public Product(String sku, String title, String detail) {
		// Defaults for the remaining fields: no other text, price and volume points 0.0, not for
		// display, and maxQuantity -1.
		this(sku, title, detail, null, null, null, null, null, 0.0f, 0.0f, false, -1);

	}

	public Product(String sku, String title, String detail, String oneLiner, String keyBenefits, String usage,
            String summary, String facts, float retailPrice, float volumePoints, boolean forDisplay, int maxQuantity) {
		this.sku = sku;
		this.title = title;
		this.detail = detail;
		this.oneLiner = oneLiner;
		this.keyBenefits = keyBenefits;
		this.suggestedUsage = usage;
		this.summary = summary;
		this.fastFacts = facts;
		this.retailPrice = retailPrice;
		this.volumePoints = volumePoints;
		this.maxQuantity = maxQuantity;
		// Fixed here rather than taken as a parameter, so every constructed product starts with
		// type "Product".
		this.productType = "Product";
		this.forDisplay = forDisplay;
	}
	
	/***************************************************************
	 * Getters
	 ***************************************************************/

	public final String getSKU() {
		return sku;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDetail() {
		return detail;
	}
	
	public final String getOneLiner() {
		return oneLiner;
	}
	
	public final String getKeyBenefits() {
		return keyBenefits;
	}
	
	public final String getFastFacts() {
		return fastFacts;
	}
	
	public final String getSuggestedUsage() {
		return suggestedUsage;
	}

	public final float getRetailPrice() {
		return retailPrice;
	}

	
	public final float getVolumePoints() {
		return volumePoints;
	}
	
	/***************************************************************
     * Setters
     ***************************************************************/
	
	public final void setSKU(String sku) {
		this.sku = sku;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}
	
	public final void setOneLiner(String oneliner) {
		this.oneLiner = oneliner;
	}
	
	public final void setKeyBenefits(String benefits) {
		this.keyBenefits = benefits;
	}
	public final void setFastFacts(String facts) {
		this.fastFacts = facts;
	}
	
	public final void setSuggestedUsage(String suggestedUsage) {
		this.suggestedUsage = suggestedUsage;
	}

	public final void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}
	
	public final void setVolumePoints(float volumePoints) {
		this.volumePoints = volumePoints;
	}
	
	
	public final int getMaxQuantity() {
		return maxQuantity;
	}
	
	public final String getProductType() {
		return productType;
	}
	
	public final void setProductType(String productType) {
		this.productType = productType;
	}
	
	public boolean isForDisplay() {
		return forDisplay;
	}
	
	public void setForDisplay(boolean forDisplay) {
		this.forDisplay = forDisplay;
	}
	
	@Override
	public String toString() {
		// Returns null when no title is set.
		return getTitle();
	}

    /**
     * Stores the value kept in cart_sort; nothing in this class orders products by it.
     */
    public void setCartSort(int cartSort) {
        this.cartSort = cartSort;
    }

    public int getCartSort() {
        return cartSort;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary(){
        return this.summary;
    }
}
