package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.raldeto.mobile.hlresource.models.GenericResourceModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Unknown JSON properties are skipped and null fields are left out when written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "catalog")
public final class Catalog implements GenericResourceModel {

    public static final int CATALOG_REQUEST_ID = 2489;
    public static final String LOGICAL_NAME_FIELD = "logical_name";
    public static final String LAST_UPDATE_DATE = "last_update_date";
    public static final String LAST_IMAGE_DATE = "last_image_date";
    public static final String IBP_CATEGORY = "ibp_category";
    public static final String LOCALE = "locale";
    public static final String VERSION = "version";
    public static final String LAST_VALID = "valid";
    public static final String APF_SKU = "apf_sku";
    public static final String HFF_SKU = "hff_sku";
    public static final String IMAGE_URL_BASE = "image_url_base";

    /**
     * Simple representation of a Catalog object using a null PK constraint.
     * This could have a unique Index but really if two are pulled in, then the "latest" is used
     */
    @DatabaseField(id = true, columnName = LOGICAL_NAME_FIELD)
    public static String LOGICAL_NAME = "HL_ORDER_CATALOG";

    @DatabaseField(columnName = IBP_CATEGORY)
    private String ibpCategoryID;

    @DatabaseField(columnName = LOCALE)
    private String locale;

    @DatabaseField(columnName = VERSION)
    private String version;

    @DatabaseField(columnName = HFF_SKU)
    private String hffSKU;

    @DatabaseField(columnName = APF_SKU)
    private String apfSKU;


    /**
     * The in-memory lists are not database columns; they, and the lookup maps below, must be
     * filled again after each load.
     */
    private final ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();

    private final ArrayList<Product> products = new ArrayList<Product>();


    @DatabaseField(columnName = IMAGE_URL_BASE)
    private String imageURLBase;

    @DatabaseField(columnName = LAST_UPDATE_DATE)
    private Date lastUpdatedDate;

    @DatabaseField(columnName = LAST_IMAGE_DATE)
    private Date lastImageUpdate;
    private List<ShippingMethod> shippingMethods =
            new ArrayList<ShippingMethod>();

    private List<PaymentMethod> paymentMethods =
            new ArrayList<PaymentMethod>();

    private final ArrayList<PaymentMethod> creditCards =
            new ArrayList<PaymentMethod>();
    private final ArrayList<PaymentMethod> wireTransfers =
            new ArrayList<PaymentMethod>();

    private final HashMap<String, CreditCardIssuer> cardMap =
            new HashMap<String, CreditCardIssuer>();
    private final HashMap<String, WireTransferInfo> wireMap =
            new HashMap<String, WireTransferInfo>();
    private final HashMap<String, PickupLocation> pickupMap =
            new HashMap<String, PickupLocation>();

    /**
     * <pre>
     * Holds all the products by sku
     * This is a transient structure that is updated when additions are made to
     * the {@link #products} Collection.  This structure allows for quick lookup
     * of products by SKU.
     * </pre>
     * @see #addProduct(Product)
     * @see #findProductBySku(String)
     */
    private final HashMap<String, Product> skuMap =
            new HashMap<String, Product>();
   private final HashMap<String, ProductCategory> categoryMap =
            new HashMap<String, ProductCategory>();


    private Product hffProduct;

    private ProductCategory rootCategory;
    
    /**
     * Deprecated constructor with year 0 counted from 1900 and day 0 rolling back, giving the last
     * day of 1899 as a "never loaded" value.
     */
    Date lastLoadDate = new Date(0,0,0);
    private final ArrayList<Product> ibpProducts = new ArrayList<Product>();
    int paymentMethodCount;

    boolean valid;

    /**
     * Empty default constructor needed for deserialization only
     */
    public Catalog() {}


    public Catalog(String imageURLBase, Date lastUpdated, Date lastImageUpdate) {
        this.imageURLBase = imageURLBase;
        this.lastUpdatedDate = lastUpdated;
        this.lastImageUpdate = lastImageUpdate;
    }

    /**
     * Add all passed in products to the catalog
     * @param products the products to add
     */
    public final void addProducts(Collection<Product> products) {
        // Rebuilds the SKU index over all products, not just the new ones; for equal SKUs the
        // later product in the list wins.
        this.products.addAll(products);

        for(Product product : this.products ) {
            skuMap.put(product.getSKU(), product);
        }
    }

    /**
     * Add all passed in payment methods
     * @param paymentMethods the list of payment methods to be included in the catalog
     */
    public final void addPaymentMethods(Collection<PaymentMethod> paymentMethods) {
        // Throws NullPointerException if setPaymentMethods set the list to null.
        this.paymentMethods.addAll(paymentMethods);
    }

    /**
     * Add the passed in product to the catalog
     * @param product the product to add
     */
    public final void addProduct(Product product) {
        products.add(product);
        skuMap.put(product.getSKU(), product);
    }

    /**
     * Add all passed in {@code ProductCategory}'s to the catalog.
     *
     * @param categories the category's to add to the catalog
     * @throws java.lang.IllegalArgumentException if this method is called before any
     *                           {@link com.raldeto.mobile.android.order.models.catalog.Product}'s
     *                           have been added to the catalog
     */
    public final void addCategories(Collection<ProductCategory> categories) {

        // Spring's Assert throws IllegalArgumentException while the product list is empty; this
        // order check has no counterpart in addCategory.
        Assert.notEmpty(products, "Cant add categories before adding products");

        this.categories.addAll(categories);
        for( ProductCategory category : this.categories ) {

            // Categories sharing an id keep only the later one in the lookup map, though both stay
            // in the list.
            categoryMap.put(category.getCategoryId(), category);
        }
    }

    /**
     * Add the passed in {@code ProductCategory} to the catalog.
     *
     * @param category the category to add to the catalog
     */
    public final void addCategory(ProductCategory category) {
        categories.add(category);
        categoryMap.put(category.getCategoryId(), category);
    }

    /**
     * Resolve the top level root {@code ProductCategory} to the catalog
     */
    public final void resolveRootCategory() {
                   
        // Cleared first so a catalog with no displayable top-level category reports null instead
        // of a stale root.
        rootCategory = null;
        
        ArrayList<ProductCategory> rootList = new ArrayList<ProductCategory>();
        
        for( ProductCategory cat : categories ) {
            if (cat.getParentCategory() != null) {
                continue;
            }
            
            if(cat.isForDisplay()) {
                rootList.add(cat);
            }
        }  

        //if we find at least one displayable category without a parent, build the root
        if(rootList.size() > 0) {
            // A synthetic parent made only in memory to hold every displayable category that has
            // no parent.
            ProductCategory root = new ProductCategory("ROOT", "Catalog Root", 0, true);
            for( ProductCategory cat : rootList ) {

                root.addCategory(cat);
            }             
            rootCategory = root;    
        }
        

    }

    public final String getImageURLBase() {
        return imageURLBase;
    }

    public final void setHFFProduct(Product product) {
        hffProduct = product;
    }
    public final Product getHFFProduct() {
        return hffProduct;
    }

    public final List<Product> getIBPProducts() {
        return ibpProducts;
    }
    public final void addIBPProduct(Product p) {
        ibpProducts.add(p);
    }

    /**
     * Get a list of categories in the catalog
     * @return a {@code List} of {@code ProductCategory}
     */
    public final List<ProductCategory> getCategories() { return categories; }

    /**
     * Get the product list in the catalog
     * @return a list of {@code Product}s
     */
    public final List<Product> getProducts() {
        return products;
    }

    /**
     * Find a product by its sku
     * @param sku the sku to find
     * @return the found {@code Product}
     */
    public final Product findProductBySku(String sku) {
        // A null SKU gives null without a map lookup.
        return (sku == null) ? null : skuMap.get(sku);
    }

    /**
     * Find products by searching on its description or SKU
     * @param search the string to search for
     * @return a {@code List} of {@code Product}s matching the supplied criteria
     */
    public final List<Product> findProductByNameOrSku(String search) {
        // Always throws; callers must not rely on search here.
        throw new UnsupportedOperationException("findProductByNameOrSku not implemente!");
    }

    /**
     * Find a category by its id
     * @param categoryId the category to search for
     * @return the found {@code ProductCategory}
     */
    public final ProductCategory findCategoryById(String categoryId) {
        return categoryMap.get(categoryId);
    }

    /**
     * Get the root category for the catalog
     * @return the root {@code ProductCategory}
     */
    public final ProductCategory getRootCategory() { return rootCategory; }

    /**
     * Get a date object with the timestamp of the date this catalog
     * was last updated
     * @return the last updated date
     */
    public final Date getLastUpdatedDate() { return lastUpdatedDate; }

    /**
     * Get a date object with the timestamp of the date images were
     * last updated
     * @return the date object
     */
    public final Date getLastImageUpdate() {
        return lastImageUpdate;
    }

    /**
     * Get the list of pickup locations that this catalog supports
     * @return a {@code List} of PickupLocations
     */
    public final List<PickupLocation> getPickupLocations()
    {
        // Returns a fresh copy in no fixed order, so changing it does not touch the catalog.
        return new ArrayList<PickupLocation>(pickupMap.values());
    }

    /**
     * Add a pickup location
     * @param pickup the location to add
     */
    public final void addPickupLocation(PickupLocation pickup)
    {
        assert pickup != null : "cannot add null pickup location to catalog";
        assert pickup.getWarehouseCode() != null &&
               pickup.getWarehouseCode().length() > 0 : "null or missing warehouse code";

        // Assertions are usually off at run time, so this check is what really stops null entries;
        // an empty warehouse code still gets stored here.
        if( pickup != null && pickup.getWarehouseCode() != null ) {
            pickupMap.put(pickup.getWarehouseCode(), pickup);
        }
    }

    /**
     * Get a list of shipping methods
     * @return a {@code List} of {@code ShippingMethod}s
     */
    public final List<ShippingMethod> getShippingMethods()
    {
        return shippingMethods;
    }

    /**
     * Return a list of {@code WireTransferInfo}s
     * @return a {@code List} of supported {@code WireTransferInfo}s
     */
    public final List<WireTransferInfo> getWireTransferTypes() {
        return new ArrayList<WireTransferInfo>(wireMap.values());
    }

    /**
     * Add a wire transfer type
     * @param wti the wire transfer type
     */
    public final void addWireTransferInfo(WireTransferInfo wti) {
        assert wti != null : "cannot add null wire transfer info to catalog!";

        if( wti != null ) {
            // Keyed by payment type, so a second entry with the same type replaces the first.
            wireMap.put(wti.getPaymentType(), wti);
        }
    }

    /**
     * Get the wire transfer information object for a supplied payment type
     * @param type the payment type to search for
     * @return the found {@code WireTransferInfo}, null if the type is null or not found
     */
    public final WireTransferInfo findWireTransferInfoByType(String type)
    {
        assert type != null : "cannot find wire transfer for a null paymentType string";

        // The same null rule applies when assertions are disabled.
        return type == null ? null : wireMap.get(type);
    }

    /**
     * Return the supported list of Credit card issuers
     * @return the supported {@code List} of {@code CreditCardIssuer}s
     */
    public final List<CreditCardIssuer> getCreditCardIssuers()
    {
        return new ArrayList<CreditCardIssuer>(cardMap.values());
    }

    /**
     * Add a supported issuer
     * @param cci the credit card issuer
     */
    public final void addCreditCardIssuer(CreditCardIssuer cci) {
        assert cci != null : "cannot add null credit card issuer to catalog!";

        if( cci != null ) {
            cardMap.put(cci.getPaymentType(), cci);
        }
    }

    /**
     * Get the CCI for a payment type
     * @param type the type to find
     * @return the found {@code CreditCardIssuer}, null if the type is null or not found
     */
    public final CreditCardIssuer findCreditCardIssuerByType(String type) {
        assert type != null : "cannot find credit card issuer for a null paymentType string";

        return type == null ? null : cardMap.get(type);
    }

    /**
     * Get a pickup location by its id
     * @param warehouseCode the id to find
     * @return the found pickup, null if not found
     */
    public PickupLocation getPickupLocationById(String warehouseCode) {
        // Empty and null codes both give null, matching the rule that stored entries need a
        // warehouse code.
        return (warehouseCode == null ||
                warehouseCode.length() == 0) ? null : pickupMap.get(warehouseCode);
    }

    public final boolean isValid() {
        return valid;
    }

    public final void setValid(boolean validated) {
        this.valid = validated;
    }

    public final Date getLastLoadDate() {
        return lastLoadDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdatedDate = lastUpdateDate;
    }

    public String getIbpCategoryID() {
        return ibpCategoryID;
    }

    public void setIbpCategoryID(String ibpCategoryID) {
        this.ibpCategoryID = ibpCategoryID;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHffSKU() {
        return hffSKU;
    }

    public void setHffSKU(String hffSKU) {
        this.hffSKU = hffSKU;
    }

    public String getApfSKU() {
        return apfSKU;
    }

    public void setApfSKU(String apfSKU) {
        this.apfSKU = apfSKU;
    }

    public void addShippingMethods(List<ShippingMethod> shippingMethods) {

        // Only reached after setting the list to null is possible elsewhere; the first batch then
        // becomes the list itself rather than a copy.
        if(this.shippingMethods == null) {
            this.shippingMethods = shippingMethods;
        }
        else {
            this.shippingMethods.addAll(shippingMethods);
        }
    }

    public void addPickupLocations(List<PickupLocation> pickupLocations) {

        // Null and empty lists do nothing; each entry goes through addPickupLocation's checks.
        if(pickupLocations != null && pickupLocations.size() > 0) {

            for(PickupLocation p : pickupLocations) {
                addPickupLocation(p);
            }
        }
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public int getPaymentMethodCount() {
        return paymentMethodCount;
    }

    public void setPaymentMethodCount(int paymentMethodCount) {
        this.paymentMethodCount = paymentMethodCount;
    }
}
