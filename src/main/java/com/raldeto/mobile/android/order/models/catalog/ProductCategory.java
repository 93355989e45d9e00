/*
 * Represents one node of a category tree: a row of the category table with an optional parent row,
 * plus in-memory maps of its products keyed by sku and its subcategories keyed by category id. The
 * maps are neither stored by ORMLite nor read from JSON, so after loading they stay empty until
 * addProduct and addCategory fill them. getProducts and getSubCategories each build a fresh list
 * from a map and sort it with the comparators held in fields: products by sku, and subcategories
 * by ascending sortOrder. Adding under an existing key replaces the earlier entry.
 */
package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A product category. Can have products assigned to it, and also subcategories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName="category")
public final class ProductCategory {
	
	public final static String CAT_ID = "cat_id";
	public final static String PARENT_CAT_ID = "parent_cat_id";
	public final static String SORT_ORDER = "sort_order";
	public final static String IS_FOR_DISPLAY = "is_for_display";

	/**
	 * The category holds hashmaps of products and subcategories, keyed by sku and category id.
	 */
	@JsonIgnore
	private final HashMap <String, Product> productMap = new HashMap <String, Product>();

	/**
	 * Subcategories keyed by category id.
	 */
	@JsonIgnore
	private final HashMap <String, ProductCategory> categoryMap = new HashMap <String, ProductCategory>();
	
	/**
	 * ORMLite stores only the parent's id in parent_cat_id and, with foreignAutoRefresh, loads the
	 * parent's fields when a row is read; JSON ignores this field, so categories built from JSON
	 * start as roots.
	 */
	@JsonIgnore
	@DatabaseField(canBeNull = true, columnName=PARENT_CAT_ID, foreign = true, foreignAutoRefresh = true)
    private ProductCategory parentCategory = null;
	
	/**
	 * Primary key of the category table; named categoryID in JSON.
	 */
	@JsonProperty("categoryID")
	@DatabaseField(columnName=CAT_ID, id=true)
	private String categoryId;

	/**
	 * Title of this category
	 */
	@DatabaseField
	private String title;
	
	@DatabaseField(columnName=SORT_ORDER)
	private int sortOrder;
	
	@DatabaseField(columnName=IS_FOR_DISPLAY)
	private boolean isForDisplay;
	
	/**
	 * Simple constructor
	 */
	public ProductCategory() {
	}

    /**
     * Jackson builds categories through this constructor; the parent and both maps keep their
     * defaults.
     */
    @JsonCreator
    public ProductCategory(
            @JsonProperty("categoryID")
            final String categoryId,
            @JsonProperty("title")
            final String title,
            @JsonProperty("sortOrder")
            final int sortOrder,
            @JsonProperty("forDisplay")
            final boolean isForDisplay)
    {
        this.categoryId = categoryId;
        this.title = title;
        this.sortOrder = sortOrder;
        this.isForDisplay = isForDisplay;
    }
	
	public final boolean isForDisplay() { return isForDisplay; }
	
	public final void setForDisplay(final boolean doDisplay) {
		this.isForDisplay = doDisplay;
	}
	
	public final String getCategoryId() { return categoryId; }

	public final boolean hasCategories() {
		return !categoryMap.isEmpty();
	}

	public final boolean hasProducts() { 	return !productMap.isEmpty(); 	}

	public final Product findProductBySku(final String sku) {
		// The assert only fires when assertions are enabled; the check below still returns null
		// for a null or empty sku instead of looking it up.
		assert (sku != null && sku.length() > 0): "cannot find product with null or empty sku";
		return (sku != null && sku.length() > 0) ? productMap.get(sku) : null;
	}

	/**
	 * Holds the last list built by getProducts; each call replaces it.
	 */
	List <Product> productList;
	
	/**
	 * @return a new list of the products, sorted by sku
	 */
	public final List<Product> getProducts() {
		// A new list on each call, so callers that sort or edit it do not change productMap.
		this.productList = new ArrayList<Product>(productMap.values());
		Collections.sort(productList, productSorter);
		return productList;
	}

	public final void removeProduct(final Product p) {
		assert(p != null): "cannot remove null product from product category";
		// Removes whatever is stored under this product's sku, even a different instance with the
		// same sku.
		if (p != null && p.getSKU() != null) productMap.remove(p.getSKU());
	}

	List <ProductCategory> subCategoriesList;

	public final List<ProductCategory> getSubCategories() {
		return getSubCategories(true);
	}
	
	/**
	 * @param displayOnly when true, only subcategories marked for display are returned
	 * @return the subcategories, sorted by sort order
	 */
	public final List<ProductCategory> getSubCategories(boolean displayOnly) {
		subCategoriesList = new ArrayList<ProductCategory>();
		for(final ProductCategory cat : categoryMap.values()) { 
			// With displayOnly false every subcategory is kept; with true, those whose
			// isForDisplay is false are dropped. The no-argument overload passes true.
			if (!displayOnly) subCategoriesList.add(cat);
			else if (cat.isForDisplay()) subCategoriesList.add(cat);
		}
		Collections.sort(subCategoriesList, categorySorter);
		return subCategoriesList;
	}

	public final void removeSubCategory(final ProductCategory pc) {
		assert(pc != null) : "cannot remove a null sub-category";
		if (pc != null && pc.getCategoryId() != null) categoryMap.remove(pc.getCategoryId());
	}

	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(final String t) {
		// This only stops a null or empty title when assertions are enabled; otherwise the title
		// is stored as given.
		assert(t != null && t.length() > 0) : "invalid null or empty title set on categoryId " + this.categoryId;
		this.title = t;
	}

	public final void addProduct(final Product product) {
		assert(product != null): "cannot add null product to category";
		assert(product.getSKU() != null && product.getSKU().length() > 0): "canot add product with null or missing sku to category";
		if (product != null) {
			String sku = product.getSKU();
			// A second product with the same sku replaces the first, so the map holds at most one
			// product per sku.
			if (sku != null && sku.length() > 0)
				productMap.put(sku, product);
		}
	}
	
	final Comparator<Product> productSorter = new Comparator<Product>(){
	    @Override
	    public final int compare(final Product productA, final Product productB) {
    		// A null product compares as the empty string, which sorts before any non-empty sku.
    		// Skus compare character by character, so "A10" sorts before "A9" because '1' comes
    		// before '9'.
    		final String a = productA == null ? "" : productA.getSKU();
    		final String b = productB == null ? "" : productB.getSKU();
        	
    		return a.equals(b) ? 0 : a.compareTo(b);
        }
    };
	
	final Comparator<ProductCategory> categorySorter = new Comparator<ProductCategory>(){
	    @Override
	    public final int compare(final ProductCategory catA, final ProductCategory catB) {
	    	// Comparing with < instead of subtracting avoids int overflow: for sortOrder 5 against
	    	// Integer.MIN_VALUE, 5 - MIN_VALUE would wrap to a negative number, but this returns
	    	// 1. A null category takes MIN_VALUE and sorts first.
	    	final int a = catA == null ? Integer.MIN_VALUE : catA.getSortOrder();
	    	final int b = catB == null ? Integer.MIN_VALUE : catB.getSortOrder();
        	
    		return (a == b) ? 0 : (a < b) ? -1 : 1;
        }
    };

	public final void addCategory(final ProductCategory cat) {
		assert(cat != null) : "cannot add null subcategory to category";
		assert(cat.getCategoryId() !=null && cat.getCategoryId().length() > 0): "cannot add subcategory with null or missing id to category";
		if (cat != null) {
			String id = cat.getCategoryId();
			// A subcategory with an id already present overwrites the earlier one; the child's
			// parentCategory is not set here.
			if (id != null && id.length() > 0) categoryMap.put(id, cat);
		}
	}

	/**
	 * @return the parentCategory
	 */
	public final ProductCategory getParentCategory() {
		return this.parentCategory;
	}

	/**
	 * @param parentCategory the parentCategory to set
	 */
	public final void setParentCategory(ProductCategory parentCategory) {
		this.parentCategory = parentCategory;
	}
	
	/**
	 * @return ordering within the root, and its parent category
	 */
	public final int getSortOrder() { return sortOrder; }
	
	/**
	 * @param sortOrder the sortOrder to set
	 */
	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	
	/**
	 * @return true if this is a root category and has no parent category, false if there is a parent category present
	 */
	public final boolean isRootCategory() {
		// Depends only on parentCategory, so a category loaded with a parent row, or given one
		// through setParentCategory, is not a root.
		return this.getParentCategory() == null;
	}

    public final void clear()
    {
        // Empties both maps and resets the category to not for display, sortOrder -1, title
        // "!error!" and no parent; categoryId is kept, so the object still matches its row key.
        categoryMap.clear();
        productMap.clear();
        this.isForDisplay = false;
        this.sortOrder = -1;
        this.title = "!error!";
        this.parentCategory = null;
    }
}
