package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.data.AbstractCatalogDatabaseHelper;
import com.raldeto.mobile.android.order.data.CatalogDatabaseHelperA;
import com.raldeto.mobile.android.order.data.CatalogDatabaseHelperB;
import com.raldeto.mobile.android.order.models.catalog.Catalog;
import com.raldeto.mobile.android.order.models.catalog.CategoryProductRelation;
import com.raldeto.mobile.android.order.models.catalog.PaymentMethod;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.order.models.catalog.VisibilityRule;
import com.raldeto.mobile.android.order.models.order.Order;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Methods for Catalog management
 *
 */
public class CatalogManager {

    /**
     * Logs under the helper's class name, not this class's name.
     */
    private static final String TAG = AbstractCatalogDatabaseHelper.class.getName();

	private static final String CATEGORY_ROOT = "ROOT";
	RuntimeExceptionDao<Catalog, String> catalogDao;
	RuntimeExceptionDao<Product, String> productDao;
	RuntimeExceptionDao<ProductCategory, String> productCategoriesDao;
	RuntimeExceptionDao<CategoryProductRelation, Integer> productCategoriesRelationDao;
	RuntimeExceptionDao<ShippingMethod, String> shippingMethodDao;
	RuntimeExceptionDao<VisibilityRule, Integer> visibilityRulesDao;
	RuntimeExceptionDao<PickupLocation, String> pickupLocationDao;
	RuntimeExceptionDao<PaymentMethod, String> paymentMethodsDao;
	HlMainApplication context;
	/**
	 * True until a catalog date is found in either database or a catalog update completes.
	 */
	boolean empty = true;

    /**
     * Active helper that every query DAO is built from; databaseHelperA and databaseHelperB
     * alternate in this role.
     */
    AbstractCatalogDatabaseHelper databaseHelper;
    AbstractCatalogDatabaseHelper databaseHelperA;
    AbstractCatalogDatabaseHelper databaseHelperB;

	/**
	 * Constructor
	 * 
	 * @param context			App Context
	 */
	public CatalogManager(HlMainApplication context) {

		this.context = context;

        // Setup our database helpers
        databaseHelperA = CatalogDatabaseHelperA.getHelper( this.context );
        databaseHelperB = CatalogDatabaseHelperB.getHelper( this.context );

        // Setup the correct database
        initializeDatabaseHelper();

        // Setup our DAOs
        initializeDAOs();

	}

	/**
	 * Creates the required DAOs to query the database
	 */
	private void initializeDAOs() {

		try {

			catalogDao = databaseHelper.getRuntimeDaoByType( Catalog.class, String.class );
			productDao = databaseHelper.getRuntimeDaoByType( Product.class, String.class );
			productCategoriesDao = databaseHelper.getRuntimeDaoByType( ProductCategory.class, String.class );
			productCategoriesRelationDao = databaseHelper.getRuntimeDaoByType( CategoryProductRelation.class, Integer.class );
			shippingMethodDao = databaseHelper.getRuntimeDaoByType( ShippingMethod.class, String.class );
			visibilityRulesDao = databaseHelper.getRuntimeDaoByType( VisibilityRule.class, Integer.class );
			pickupLocationDao = databaseHelper.getRuntimeDaoByType( PickupLocation.class, String.class );
            paymentMethodsDao = databaseHelper.getRuntimeDaoByType( PaymentMethod.class, String.class );

		} catch ( SQLException e ) {
			// On failure the DAOs keep their previous values, or stay null on first setup, and
			// later queries through them fail.
			e.printStackTrace();
		}
	}

    /**
     * Chooses the database whose catalog is newer. getCatalogLastUpdateDate reads the catalogDao
     * field, so that field is pointed at each database before each read.
     */
    public void initializeDatabaseHelper() {

        try {

            // Check each database's catalog date, then keep the most recent one as active
            databaseHelper = databaseHelperA;
            catalogDao = databaseHelperA.getRuntimeDaoByType( Catalog.class, String.class );
            Date catalogLastDateA = getCatalogLastUpdateDate();

            databaseHelper = databaseHelperB;
            catalogDao = databaseHelperB.getRuntimeDaoByType( Catalog.class, String.class );
            Date catalogLastDateB = getCatalogLastUpdateDate();

            if ( catalogLastDateA == null && catalogLastDateB == null ) {
                databaseHelper = databaseHelperA;
                empty = true;
            } else {
                empty = false;

                if ( catalogLastDateA != null && catalogLastDateB != null ) {
                    // Equal dates pick B, because after() is false for equal values.
                    if ( catalogLastDateA.after( catalogLastDateB ) ) {
                        databaseHelper = databaseHelperA;
                    } else {
                        databaseHelper = databaseHelperB;
                    }
                } else if ( catalogLastDateA != null ) {
                    databaseHelper = databaseHelperA;
                } else {
                    databaseHelper = databaseHelperB;
                }
            }

        } catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    /**
	 * Updates the offline Catalog into the embebed database
	 * 
	 * @param catalog		The Catalog object to be saved
	 */
	public void updateCatalog( Catalog catalog ) {

        AbstractCatalogDatabaseHelper inactiveDatabaseHelper;

        // With no catalog anywhere, the active database is filled directly; otherwise the inactive
        // one is filled so readers keep a complete catalog until the swap.
        if ( isEmpty() ) {
            inactiveDatabaseHelper = databaseHelper;
        } else if ( databaseHelper == databaseHelperA ) {
            inactiveDatabaseHelper = databaseHelperB;
		} else {
            inactiveDatabaseHelper = databaseHelperA;
		}

        Log.i( TAG, "Starting to update catalog on database" );
		try {

            // Local DAOs shadow the fields on purpose: writes go to the inactive database while
            // the fields still serve reads from the active one.
            RuntimeExceptionDao<Catalog, String> catalogDao = inactiveDatabaseHelper.getRuntimeDaoByType( Catalog.class, String.class );
            RuntimeExceptionDao<Product, String> productDao = inactiveDatabaseHelper.getRuntimeDaoByType( Product.class, String.class );
            RuntimeExceptionDao<ProductCategory, String> productCatalogDao = inactiveDatabaseHelper.getRuntimeDaoByType( ProductCategory.class, String.class );
            RuntimeExceptionDao<CategoryProductRelation, Integer> productCatalogRelationDao = inactiveDatabaseHelper.getRuntimeDaoByType( CategoryProductRelation.class, Integer.class );
            RuntimeExceptionDao<ShippingMethod, String> shippingMethodDao = inactiveDatabaseHelper.getRuntimeDaoByType( ShippingMethod.class, String.class );
            RuntimeExceptionDao<VisibilityRule, Integer> visibilityRulesDao = inactiveDatabaseHelper.getRuntimeDaoByType( VisibilityRule.class, Integer.class );
            RuntimeExceptionDao<PickupLocation, String> pickupLocationDao = inactiveDatabaseHelper.getRuntimeDaoByType( PickupLocation.class, String.class );
            RuntimeExceptionDao<PaymentMethod, String> paymentMethodsDao = inactiveDatabaseHelper.getRuntimeDaoByType( PaymentMethod.class, String.class );

            // Clear all tables to re-populate them
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), Product.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), ProductCategory.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), Catalog.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), CategoryProductRelation.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), ShippingMethod.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), VisibilityRule.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), PickupLocation.class );
            TableUtils.clearTable( inactiveDatabaseHelper.getConnectionSource(), PaymentMethod.class );

            // look for category products and update one by one
            catalog.setLastUpdateDate(new Date());
            ProductCategory rootCat = catalog.getRootCategory();

            // save subcategories
            saveSubcategory( productCatalogDao, rootCat );

            // save root
            productCatalogDao.create( rootCat );

            // for each product on catalog, save it
            int catSort = 0;
            for ( Product prod : catalog.getProducts() ) {

                prod.setCartSort( catSort );
                productDao.create( prod );
                catSort += 1;
            }

            // create the category-product relation
            createCatProdRelation( productCatalogRelationDao, rootCat );

            Log.i( TAG, "Catalog was saved properly to database" );

            // shipping methods
            for ( ShippingMethod shippingMethod : catalog.getShippingMethods() ) {
                shippingMethodDao.create( shippingMethod );
                for ( VisibilityRule vr : shippingMethod.getVisibilityRules() ) {
                    vr.setShippingMethodCode( shippingMethod.getCode() );
                    visibilityRulesDao.create(vr);
                }
            }

            // Pickup locations
            for ( PickupLocation p : catalog.getPickupLocations() ) {
                pickupLocationDao.create( p );
            }

            // Payment methods
            for ( PaymentMethod p : catalog.getPaymentMethods() ) {
                paymentMethodsDao.create( p );
            }

            // Sets the valid flag and creates the catalog row only after every other row is
            // written, since the newest dated catalog row picks the active database.
            catalog.setValid( true );
            catalogDao.create(catalog);

            // Swap databases
            swapDatabase( inactiveDatabaseHelper );

            // Update flag
            empty = false;

		} catch ( SQLException e ) {
			e.printStackTrace();
			Log.e(TAG, "Error saving catalog");
		}
	}

    /**
     * Rebuilds every DAO field so later reads go to the newly filled database.
     */
    private void swapDatabase( AbstractCatalogDatabaseHelper databaseHelper ) {
        this.databaseHelper = databaseHelper;

        // Setup our DAOs
        initializeDAOs();
    }

    /**
	 * Creata a persistent relationship between a category and all of its products
	 * 
	 * @param catProdRelDao		The Dao to save data to disk
	 * @param category			The Category that will be linked to products
	 */
	private void createCatProdRelation( RuntimeExceptionDao<CategoryProductRelation, Integer> catProdRelDao, ProductCategory category ) {

		// Only leaf categories get product relations; products attached to a category that also
		// has subcategories are skipped.
		if ( category.hasCategories() ) {

			for ( ProductCategory subCat : category.getSubCategories() ) {
				createCatProdRelation( catProdRelDao, subCat );
			}
		} else if ( category.hasProducts() ) {

			for ( Product prod : category.getProducts() ) {

				CategoryProductRelation categoryProductRelation = new CategoryProductRelation( category, prod );
				catProdRelDao.create( categoryProductRelation );
			}
		}
	}

	/**
	 * Creates a persistent relationship between a parent and a child
	 * This makes possible to get any category regardless the hierarchy level
	 * 
	 * @param prodCatDao	The Dao to save data to disk
	 * @param category		The category that could contain more categories
	 */
	private void saveSubcategory( RuntimeExceptionDao<ProductCategory, String> prodCatDao, ProductCategory category ) {

		for ( ProductCategory subCat : category.getSubCategories() ) {

			if ( subCat.getParentCategory() == null ) { // This should never happen, the categories should already have a parent
				subCat.setParentCategory( category );
			}

			// Tests the parent's hasCategories, not the child's, so a leaf child still recurses;
			// it is expected to loop over no subcategories.
			if ( category.hasCategories() ) { // Recursion for nth-level categories
				saveSubcategory( prodCatDao, subCat );
			}

			// Children are written after their own subtrees, so the deepest categories are
			// inserted first.
			prodCatDao.create(subCat);
		}
	}

    public ProductCategory getRootCategory() {
    	QueryBuilder<ProductCategory, String> queryBuilder = productCategoriesDao.queryBuilder();
        ProductCategory category;
		try {
			// The root is stored with the fixed id ROOT, so a second root-level category would not
			// be found here.
			queryBuilder.where().eq("cat_id", CATEGORY_ROOT);
			category = productCategoriesDao.queryForFirst(queryBuilder.prepare());
		} catch ( SQLException e1 ) {
			e1.printStackTrace();
			Log.e(TAG, "Error getting Root category");
			category = null;
		}
		return category;

    }

    /**
	 * Gets a list of nothing but categories
	 * 
	 * @param categoryParent		The relative Root
	 * @return Categories			Children categories of the Root parent
	 */
	public List<ProductCategory> getCategoriesByParent( ProductCategory categoryParent ) {
        // Only direct children are returned; grandchildren require another call with each child.
        return productCategoriesDao.queryForEq( "parent_cat_id", categoryParent.getCategoryId() );
	}

    /**
	 * Gets a list from both categories/products
	 * 
	 * @param productCategory
	 * @return
	 */
	public List<Product> getProductsByCategory( ProductCategory productCategory ) {
        List<Product> products;

        try {

            // The prepared query is built once and reused; it is bound to the DAOs that exist when
            // it is built. The SelectArg is rebound on each call, so concurrent callers would
            // share one argument holder.
            if ( usersForCategoryQuery == null ) {
                usersForCategoryQuery = makeProducsForCategoryQuery();
            }

            usersForCategoryQuery.setArgumentHolderValue( 0, productCategory );
            products = productDao.query( usersForCategoryQuery );

        } catch ( SQLException e1 ) {

            e1.printStackTrace();
            Log.e(TAG, "Error getting Products by Category");
            products = null;
        }

        return products;
	}

    private PreparedQuery<Product> makeProducsForCategoryQuery() throws SQLException {

        QueryBuilder<CategoryProductRelation, Integer> catProdQb = productCategoriesRelationDao.queryBuilder();
        catProdQb.selectColumns("prod_id");
        SelectArg catSelectArg = new SelectArg();
        catProdQb.where().eq("cat_id", catSelectArg);

        QueryBuilder<Product, String> prodQb = productDao.queryBuilder();
        // Subquery restricts to SKUs related to the category; hidden products (for_display false)
        // are excluded, sorted by cart_sort.
        prodQb.orderBy( "cart_sort", true ).where().in("sku", catProdQb).and().eq( "for_display", true );;

        return prodQb.prepare();
    }

    private PreparedQuery<Product> usersForCategoryQuery = null;

	/**
	 * Searches for a product among all products
	 * 
	 * @param searchFilter
	 * @return
	 */
	public List<Product> searchProducts( String searchFilter ) {
        QueryBuilder<Product, String> queryBuilder = productDao.queryBuilder();
		List<Product> products;

		try {

			// The filter is wrapped in wildcards without escaping, so % or _ typed by the user act
			// as wildcards; a null filter becomes the text "null".
			String query = "%" + searchFilter + "%";

			// ORMLite combines these where-clauses as entered with no grouping shown, so the
			// for_display condition may bind only to the last like term rather than to the whole
			// OR chain.
			queryBuilder.orderBy("cart_sort", true).where().like("sku", query).or().like("fast_facts", query).or().like("title", query).or().like("detail", query).or().like("key_benefits",query).or().like("one_liner",query).and().eq( "for_display", true );
            products = productDao.query(queryBuilder.prepare());

		} catch (SQLException e1) {
			e1.printStackTrace();
			Log.e(TAG, "Error getting Products");
			products = null;
		}

		return products;
	}

    /**
	 * Get one product in particular
	 * 
	 * @param sku 	Product SKU
	 * @return
	 */
	public Product getProductBySKU( String sku ) {
        QueryBuilder<Product, String> queryBuilder = productDao.queryBuilder();
		Product product;

		try {
			queryBuilder.where().eq("sku", sku);
            product = productDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e1) {
			e1.printStackTrace();
			Log.e(TAG, "Error getting Product");
			product = null;
		}
		return product;
	}
	
	 /**
     * Get the products matching a list of SKUs
     * 
     * @param sku 	Product SKUs
     * @return
     */
    public List<Product> getProductsBySKU( List<String> sku ) 
    {

        List<Product> products = new ArrayList<Product>();
        QueryBuilder<Product, String> productStringQueryBuilder = productDao.queryBuilder();

        try 
        {
            // On an error an empty list is returned, unlike the single lookups, which return null.
            products = productStringQueryBuilder.where().in("sku", sku).query();
        } 
        catch (SQLException e) 
        {
            e.printStackTrace();
            Log.e(TAG, "Error getting Products");
        }

        return products;
    }
    
	/**
	 * Get one category in particular
	 * 
	 * @param catId	 Category ID
	 * @return
	 */
	public ProductCategory getCategoryById( String catId ) {
        QueryBuilder<ProductCategory , String> queryBuilder = productCategoriesDao.queryBuilder();
 
		ProductCategory category;

		try {

			queryBuilder.where().eq("cat_id", catId );
			category = productCategoriesDao.queryForFirst(queryBuilder.prepare());

		} catch (SQLException e1) {
			e1.printStackTrace();
			Log.e(TAG, "Error getting Category");
			category = null;
		}

		return category;
	}

	/**
	 * Method to get all products
	 * 
	 */
	public List<Product> getProducts() {
		return productDao.queryForAll();
	}

	/**
	 * Finds whether a category has or not any products
	 * 
	 * @param catId		Category ID
	 * @return			True if has, false 
	 */
	public boolean hasCategoryProducts( String catId ) {
        QueryBuilder<CategoryProductRelation,Integer> queryBuilder = productCategoriesRelationDao.queryBuilder();

		try {
			queryBuilder.where().eq("cat_id", catId);
			long count = queryBuilder.countOf();  // count how many products are related to that category
			if (count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error getting the count of products by category");
		}
		return false;
	}

	/**
	 * Gets the date of the most recent catalog update
	 * 
	 * @return
	 */
	public Date getCatalogLastUpdateDate() {
		try {
			QueryBuilder<Catalog,String> queryBuilder = catalogDao.queryBuilder();
			// Only the catalog row with this logical name counts; a database without it reads as
			// having no catalog.
			queryBuilder.where().eq("logical_name", "HL_ORDER_CATALOG");
			Catalog catalog = catalogDao.queryForFirst(queryBuilder.prepare());

			if ( catalog != null ) {
				return catalog.getLastUpdatedDate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error getting Catalog Last Update");
		}
		return null;
	}

	public List<ShippingMethod> getVisibleShippingMethods(Order order) {
		return null;
	}

	/**
	 * Gets all the shipping methods
	 * 
	 * @return List of shipping methods containing their visibility rules
	 */
	public List<ShippingMethod> getShippingMethods() {

        try {
           // Runtime DAO errors are logged and rethrown, so callers see the failure instead of a
           // null list.
           List<ShippingMethod> shippingMethods = shippingMethodDao.queryForAll();
            for (ShippingMethod sm : shippingMethods) {
               sm.addVisibilityRules(getVisibilityRulesByCode(sm.getCode()));
            }
            return shippingMethods;
        }
        catch (RuntimeException rtx) {
            Log.e(TAG, "Unable to get all shipping methods");
            throw rtx;
        }
    }

    /**
     * Gets the visibility rules for a shipping method by code
     * @param shippingMethodCode
     * @return List of visibility rules or empty list if there aren't any.
     */
    public List<VisibilityRule> getVisibilityRulesByCode(String shippingMethodCode) {
        // Null or empty codes throw IllegalArgumentException before any query.
        Assert.hasLength(shippingMethodCode, "Cant get visibility rules of an undefined shipping code");
        try {
            return visibilityRulesDao.queryForEq("shipping_method_code",shippingMethodCode);
        }
        catch (RuntimeException rtx) {
            Log.e(TAG, "Unable to get visibility rules for shipping method with code:" + shippingMethodCode);
            throw rtx;
        }
    }
    /**
	 * 
	 * @return List of pickup locations
	 */
	public List<PickupLocation> getPickupLocations() {
        List<PickupLocation> pickupLocations = null;
        try {
            pickupLocations = pickupLocationDao.queryForAll();
        }
        catch (RuntimeException e) {
            Log.e(TAG,"Unable to get all pickup locations.");
        }
        // Returns null on a DAO error but an empty list when there are simply no rows.
        return pickupLocations;
	}

    /**
     * Determines if the database is empty as in not having any valid catalog data.
     * @return boolean flag
     */
    public boolean isEmpty() {
        return empty;
    }

	/**
	 * 
	 * @return List of Payment Methods
	 */
	public List<PaymentMethod> getPaymentMethods() {
		return paymentMethodsDao.queryForAll();
	}

	/**
	 * 
	 * @return PaymentMethods of a specific type
	 */
	public List<PaymentMethod> getPaymentMethodsByType( String type ) {
        QueryBuilder<PaymentMethod, String> queryBuilder = paymentMethodsDao.queryBuilder();
		List<PaymentMethod> paymentMethods;

		try {
			queryBuilder.where().eq("type", type);
            paymentMethods = paymentMethodsDao.query(queryBuilder.prepare());

		} catch (SQLException e1) {
			e1.printStackTrace();
			Log.e(TAG, "Error getting Payment Methods");
			paymentMethods = null;
        }
        return paymentMethods;
    }

    public String getAPFSku() {
        Product apf = getAPF();
        return apf != null ? apf.getSKU() : null;
    }

    public Product getAPF() {
        QueryBuilder<Product, String> queryBuilder = productDao.queryBuilder();
        try {
            // The first product whose product_type is APF is used; others are ignored.
            queryBuilder.where().eq("product_type", "APF");
           Product product = productDao.queryForFirst(queryBuilder.prepare());
            if (product != null) {
                return  product;
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
            Log.e(TAG, "Error getting Payment Methods");
        }
        return null;
    }

    public long getProductsCount() {
       return  productDao.countOf();
    }
}
