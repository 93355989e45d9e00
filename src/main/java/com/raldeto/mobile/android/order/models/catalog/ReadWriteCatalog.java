package com.raldeto.mobile.android.order.models.catalog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Mutable product catalog.
 * imageURLBase is the base URL for product images.
 * lastUpdatedDate and lastImageUpdate hold the update timestamps of the catalog and its images.
 */
public final class ReadWriteCatalog
{
    /**
     * The HFF product of the catalog.
     */
    Product hffProduct;

    /**
     * All products in the catalog
     */
    final ArrayList<Product> products = new ArrayList<Product>();

    /**
     * Categories added to the catalog
     */
    final ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();

    final ArrayList<PaymentMethod> creditCards = new ArrayList<PaymentMethod>();

    /**
     * Shipping methods keyed by code
     */
    final HashMap<String, ShippingMethod> shipMap = new HashMap<String, ShippingMethod>();

    /**
     * Stores the list of pickup points
     */
    final ArrayList<PickupLocation> pickupLocations = new ArrayList<PickupLocation>();

    /**
     * Products keyed by sku, keeps skus unique
     */
    final HashMap<String, Product> skuMap = new HashMap<String, Product>();

    /**
     * Categories keyed by category id
     */
    final HashMap<String, ProductCategory> categoryMap = new HashMap<String, ProductCategory>();

    /**
     * Map for credit card issuers, keyed by payment type
     */
    final HashMap<String, CreditCardIssuer> cardMap = new HashMap<String, CreditCardIssuer>();

    /**
     * Map for wire transfer payment types
     */
    final HashMap<String, WireTransferInfo> wireMap = new HashMap<String, WireTransferInfo>();

    /**
     * Base URL for product images; null if not set.
     */
    String imageURLBase;

    /**
     * The date when the catalog was last updated.
     */
    Date lastUpdatedDate;

    /**
     * last time product images were updated on the image base
     */
    Date lastImageUpdate;

    /**
     * last time the catalog was loaded
     */
    Date lastLoadDate;

    /**
     * IBP products of the catalog
     */
    final ArrayList<Product> ibpProducts = new ArrayList<Product>();
    
    /**
     * when false, indicates that if we have a catalog, it's invalid.
     */
    boolean valid = false;
    
    /**
     * @param url the base url of the product images for the catalog
     * @param lastUpdated the lastUpdated datestamp
     * @param lastImageUpdate the lastImageUpdate datestamp
     */
    public ReadWriteCatalog(final String url, final Date lastUpdated, final Date lastImageUpdate)
    {
        this.imageURLBase = url;
        this.lastUpdatedDate = lastUpdated;
        this.lastImageUpdate = lastImageUpdate;
    }

    /**
     * Default constructor
     */
    public ReadWriteCatalog()
    {
        this(null, null, null);
    }

    /**
     * @return image base URL for the catalog, or null if not set.
     */
    public final String getImageURLBase()
    {
        return this.imageURLBase;
    }

    /**
     * @param base the new image base URL for the catalog.
     */
    public final void setImageURLBase(final String base)
    {
        this.imageURLBase = base;
    }

    /**
     * @param lastUpdate set the new last updated date
     */
    public final void setLastUpdatedDate(final Date lastUpdate)
    {
        this.lastUpdatedDate = lastUpdate;
    }

    /**
     * @param lastUpdate set the new last image update date
     */
    public final void setLastImageUpdate(final Date lastUpdate)
    {
        this.lastImageUpdate = lastUpdate;
    }

    /**
     * @param product adding a product will by necessity mean it gets added to the SKU map as well; an existing product with the same sku is removed first
     */
    public final void addProduct(final Product product)
    {
        assert (product != null) : "cannot add null product to catalog";
        assert (product.getSKU() != null && product.getSKU().length() > 0) : "cannot add product to catalog with null or empty sku";

        // Replacing an existing product first removes it from every category and clears hffProduct
        // if its sku matches, so the new product is not placed back in those categories.
        final Product existing = this.findProductBySku(product.getSKU());

        if (existing != null)
        {
            removeProduct(existing);
        }

        this.products.add(product);
        this.skuMap.put(product.getSKU(), product);
    }

    /**
     * @param product removal of a product by necessity means that it also gets removed from the catalog's categories
     */
    public final void removeProduct(final Product product)
    {
        assert (product != null) : "cannot remove null product from catalog";
        assert (product.getSKU() != null && product.getSKU().length() > 0) : "cannot remove product from catalog with null or empty sku";

        // cat.getProducts returns a fresh list, so removing from the category inside this loop
        // does not disturb the iteration.
        for(final ProductCategory cat : categories)
        {
            for(final Product p : cat.getProducts())
            {
                // Matches by identity or by equal sku, so a separate instance with the same sku is
                // also removed from categories.
                if (product == p || product.getSKU().equals(p.getSKU())) cat.removeProduct(product);
            }
        }

        // List removal uses equals, which Product does not override here, so only the same
        // instance is removed from products; the map is keyed by sku.
        this.products.remove(product);
        this.skuMap.remove(product.getSKU());

        // Clears the HFF product when its sku is removed so it never points at a product outside
        // the catalog.
        if (this.hffProduct != null && product.getSKU().equals(this.hffProduct.getSKU())) this.hffProduct = null;
    }

    /**
     * @param category the new category to add to the catalog
     */
    public final void addCategory(final ProductCategory category)
    {
        assert (category instanceof ProductCategory) : "Cannot add non ProductCategoryImpl to ReadWriteCatalog";
        // Uses non-short-circuit &, so a null id throws NullPointerException inside the assert
        // rather than failing it.
        assert (category.getCategoryId() != null) & (category.getCategoryId().length() > 0) : "cannot add category with null or empty id";

        // Always true for a non-null argument; a null category skips to the else branch and
        // throws.
        if (category instanceof ProductCategory)
        {
            final ProductCategory cat = category;
            final ProductCategory existing = findCategoryById(cat.getCategoryId());

            // Adding an id that already exists keeps the earlier category and ignores the new one.
            if (existing == null)
            {
                categories.add(cat);                                                                                                     
                categoryMap.put(cat.getCategoryId(), cat);
            }
        }
        else
            throw new UnsupportedOperationException("Cannot add non-ProductCategoryImpl to ReadWriteCatalogImpl");
    }

    /**
     * @param category the category to remove from the catalog
     */
    public final void removeCategory(final ProductCategory category)
    {
        assert (category instanceof ProductCategory) : "ReadWritCatalogImpl cannot remove non-ProductCategoryImpl from category list";
        assert (category.getCategoryId() != null) : "cannot remove product category with null category id";

        if (category != null && category.getCategoryId() != null)
        {
            // Drops the category from each catalog category's subcategories; subcategories of
            // subcategories not in this list are not reached.
            for(final ProductCategory pc : categories)
            {
                pc.removeSubCategory(category);
            }

            this.categories.remove(category);
            this.categoryMap.remove(category.getCategoryId());
        }
    }

    /**
     * @param product set the HFF product on the catalog
     */
    public final void setHFFProduct(final Product product)
    {
        this.hffProduct = product;
    }

    /**
     * @return the retrieved HFF Product instance
     */
    public final Product getHFFProduct()
    {
        return this.hffProduct;
    }

    /**
     * Returns the live list, so callers can change the catalog's IBP products directly.
     */
    public final List<Product> getIBPProducts() { return this.ibpProducts; }

    public final void addIBPProduct(final Product p) { this.ibpProducts.add(p); }

    public final void clearIBPProducts() { this.ibpProducts.clear(); }

    /**
     * @return a copy of the list of categories.
     */
    public final List<ProductCategory> getCategories()
    {
        // A copy, so callers cannot change the category list; the categories themselves are
        // shared.
        final ArrayList<ProductCategory> copy = new ArrayList<ProductCategory>();
        copy.addAll(this.categories);

        return copy;
    }

    /**
     * @return a list of all products in the catalog
     */
    public final List<Product> getProducts()
    {
        // Unlike getCategories, this returns the live list; adding to it bypasses skuMap.
        return this.products;
    }

    /**
     * @return the product with the named sku in it, or null if not present
     */
    public final Product findProductBySku(final String sku)
    {
        return sku == null ? null : this.skuMap.get(sku);
    }

    /**
     * @param root the root category to set
     */
    public final void setRootCategory(final ProductCategory root)
    {
        assert (root != null) : "Cannot set root category to null value!";
        rootCategory = root;
    }

    /**
     * @param search the search that needs to be done
     * @return always null
     */
    public final List<Product> findProductByNameOrSku(final String search)
    {
        // Search is not implemented; callers get null, not an empty list.
        return null;
    }

    /**
     * @param categoryId the target of the search
     * @return a category that matches the search, for traversal
     */
    public final ProductCategory findCategoryById(final String categoryId)
    {
        // A null id returns null because HashMap allows null keys.
        return this.categoryMap.get(categoryId);
    }

    /**
     * @return the root category
     */
    public final ProductCategory getRootCategory()
    {
        return rootCategory;
    }

    /**
     * Set only through setRootCategory; null until then.
     */
    ProductCategory rootCategory;

    public final Date getLastUpdatedDate()
    {
        return lastUpdatedDate;
    }

    public final Date getLastImageUpdate()
    {
        return lastImageUpdate;
    }

    public final List<PickupLocation> getPickupLocations()
    {
        return this.pickupLocations;
    }

    public final void addPickupLocation(final PickupLocation pickup)
    {
        this.pickupLocations.add(pickup);
    }

    public final void removePickupLocation(final PickupLocation location)
    {
        if (location != null) this.pickupLocations.remove(location);
    }
    
    public PickupLocation getPickupLocationById(String warehouseCode) {
    	PickupLocation pickupLocation = null;
    	// Linear search returning the first match; a location with a null warehouse code throws
    	// here.
    	for (PickupLocation location:this.pickupLocations) {
    		if (location.getWarehouseCode().equals(warehouseCode)) {
    			pickupLocation = location;
    			break;
    		}
    	}
    	return pickupLocation;
    }

    public final List<ShippingMethod> getShippingMethods()
    {
        // Order of the returned methods follows the HashMap and is not stable.
        return new ArrayList<ShippingMethod>(this.shipMap.values());
    }

    public final void addShippingMethod(final ShippingMethod method)
    {
        assert (method != null) : "cannot add null shipping method to catalog";
        assert (method.getCode() != null && method.getCode().length() > 0) : "null or empty shipping method code cannot be added to catalog";

        if (method != null && method.getCode() != null && method.getCode().length() > 0)
        {
            this.shipMap.put(method.getCode(), method);
        }
    }

    public final ShippingMethod findShippingMethodByCode(final String code)
    {
        assert (code != null) : "null code cannot be used as shipping method search key";
        return code == null ? null : this.shipMap.get(code);
    }

    public final void removeShippingMethod(final ShippingMethod method)
    {
        assert (method != null) : "cannot remove null shipping method from catalog";
        assert (method.getCode() != null && method.getCode().length() > 0) : "null or empty shipping method code cannot be removed from catalog";

        if (method != null && method.getCode() != null && method.getCode().length() > 0)
        {
            this.shipMap.remove(method.getCode());
        }
    }

    public final List<WireTransferInfo> getWireTransferTypes()
    {
        return new ArrayList<WireTransferInfo>(this.wireMap.values());
    }

    public final void addWireTransferInfo(final WireTransferInfo wti)
    {
        assert (wti != null) : "cannot add null wire transfer to catalog!";
        assert (wti.getPaymentType() != null) : "cannot add wire transfer with null payment type to catalog!";

        if (wti != null && wti.getPaymentType() != null)
        {
            this.wireMap.put(wti.getPaymentType(), wti);
        }
    }

    public final void removeWireTransferInfo(final WireTransferInfo wti)
    {
        assert (wti != null) : "cannot remove null wire transfer from catalog!";
        assert (wti.getPaymentType() != null) : "cannot remove wiret transfer with null payment method from catalog!";

        if (wti != null && wti.getPaymentType() != null)
        {
            this.wireMap.remove(wti.getPaymentType());
        }

    }

    public final WireTransferInfo findWireTransferInfoByType(final String type)
    {
        assert (type != null) : "cannot find wire transfer in catalog with null payment type key";
        return type == null ? null : this.wireMap.get(type);
    }

    public final List<CreditCardIssuer> getCreditCardIssuers()
    {
        return new ArrayList<CreditCardIssuer>(this.cardMap.values());
    }

    public final void addCreditCardIssuer(final CreditCardIssuer cci)
    {
        assert (cci != null) : "cannot add null credit card issuer to catalog!";

        if (cci != null)
        {
            // A null payment type is stored under the null key, and a repeated type replaces the
            // earlier issuer.
            this.cardMap.put(cci.getPaymentType(), cci);
        }
    }

    public final void removeCreditCardIssuer(final CreditCardIssuer issuer)
    {
        assert (issuer != null) : "cannot remove null card issuer from catalog!";
        assert (issuer.getPaymentType() != null) : "cannot remove card issuer with null type from catalog!";

        if (issuer != null && issuer.getPaymentType() != null)
            this.cardMap.remove(issuer.getPaymentType());
    }

    public final CreditCardIssuer findCreditCardIssuerByType(final String type)
    {
        assert (type != null) : "cannot find card issuer with null payment type key";
        return type == null ? null : this.cardMap.get(type);
    }

	public final boolean isValid() {
		return valid;
	}

	public final void setValid(boolean validated) {
		this.valid = validated;
	}

	public final void setLastLoadDate(Date loadedDate) {
		this.lastLoadDate = loadedDate;
	}

	public final Date getLastLoadDate() {
		return lastLoadDate;
	}
}
