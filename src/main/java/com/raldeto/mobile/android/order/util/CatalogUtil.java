/*
 * Parses catalog JSON into a Catalog object graph and serialises a Catalog back to JSON, using one
 * shared Jackson mapper configured with the network date format. parseCatalog reads the products,
 * categories, shipping methods, pickup locations and payment methods arrays plus two SKU fields.
 * It then links categories to their products and sub-categories using a second reading of the
 * categories array as CategoryMetaData, and finally lets the Catalog resolve its root category.
 * When products or categories fail to parse, the error is logged and they come back empty or null.
 * A failure in the shipping, pickup or payment data aborts the parse with a RuntimeException.
 */
package com.raldeto.mobile.android.order.util;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.raldeto.mobile.android.order.models.catalog.Catalog;
import com.raldeto.mobile.android.order.models.catalog.PaymentMethod;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

public class CatalogUtil {

	private static CatalogUtil instance;
	private static final String TAG = CatalogUtil.class.getName();
	/**
	 * Matches a letter followed by three digits, or exactly four digits. For example "A123" and
	 * "1234" match, while "AB12" and "12345" do not.
	 */
	private static final Pattern skuPattern = Pattern
			.compile("^[a-zA-Z](\\d{3})$|^\\d{4}$");
	/**
	 * Static and shared by every caller; the constructor sets it once.
	 */
	private static ObjectMapper mapper;

	private CatalogUtil(String netWorkDateFormat) {

		JsonFactory factory = new JsonFactory();

		mapper = new ObjectMapper(factory);
		SimpleDateFormat dateFormat = new SimpleDateFormat(netWorkDateFormat);
		mapper.setDateFormat(dateFormat);

	}

	/**
	 * The format only matters on the first call. Later calls return the existing instance and skip
	 * the length check, so getInstance("yyyy-MM-dd") followed by getInstance("") returns the first
	 * instance.
	 */
	public static CatalogUtil getInstance(String netWorkDateFormat) {
		if (instance == null) {
			Assert.hasLength(netWorkDateFormat, "Cant retrieve CatalogUtil instance with a no network date format");
			instance = new CatalogUtil(netWorkDateFormat);
		}
		return instance;
	}

	public String toString(Catalog catalog) {

		Assert.notNull(catalog, "Cant convert null catalog to String");
		// Serialises using the catalog's runtime class. On a JSON error the message is logged and
		// null is returned.
		ObjectWriter writter = mapper.writerWithType(catalog.getClass());

		String catalogString = null;

		try {
			catalogString = writter.writeValueAsString(catalog);
		} catch (JsonProcessingException e) {
			Log.e(TAG, e.getMessage());
		}

		return catalogString;
	}

	public final Catalog parseCatalog(InputStream catalogStream) {

		JsonNode raw = null;
		try {
			// A read failure leaves raw null, so the JsonNode overload then throws
			// IllegalArgumentException from its null assertion instead of returning null.
			raw = mapper.readTree(catalogStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parseCatalog(raw);
	}

	public final Catalog parseCatalog(final String rawCatalogString) {

		Catalog catalog = null;

		try {
			// Unlike the stream overload, an IOException while reading here yields null rather
			// than an exception.
			catalog = parseCatalog(mapper.readTree(rawCatalogString));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return catalog;
	}

	public final Catalog parseCatalog(JsonNode rawCatalog) {

		Catalog catalog = null;
		Assert.notNull(rawCatalog, "Cant parse null catalog");
		catalog = new Catalog();

		// The SKU-keyed map is used only for category linking. The products added to the catalog
		// come from a separate parse of the same array, so the catalog and its categories hold
		// different Product instances for the same SKU.
		Map<String, Product> products = getProducts(rawCatalog);
		List<ProductCategory> categories = getCategories(rawCatalog, products);
		List<ShippingMethod> shippingMethods = getShippingMethods(rawCatalog);
		List<PickupLocation> pickupLocations = getPickupLocations(rawCatalog);
		List<PaymentMethod> paymentMethods = getPaymentMethods(rawCatalog);

		catalog.addProducts(getProductsList(rawCatalog));
		catalog.addCategories(categories);
		catalog.addShippingMethods(shippingMethods);
		catalog.addPickupLocations(pickupLocations);
		catalog.addPaymentMethods(paymentMethods);

		// Both SKU fields are optional; an absent or non-text value gives null.
		catalog.setHffSKU(getHFFSku(rawCatalog));
		catalog.setApfSKU(getAPFSku(rawCatalog));

		// Runs last, after all categories and their links are in place.
		catalog.resolveRootCategory();

		return catalog;
	}

	private final Map<String, Product> getProducts(JsonNode rawCatalog) {

		Map<String, Product> productMap = new HashMap<String, Product>();

		try {
			JsonNode rawProductListNode = rawCatalog.get("products");
			TypeReference<List<Product>> listProductTypeReference = new TypeReference<List<Product>>() {
			};
			List<Product> productList = mapper.readValue(
					rawProductListNode.traverse(), listProductTypeReference);

			for (Product product : productList) {
				// With duplicate SKUs, the later product replaces the earlier one in the map.
				productMap.put(product.getSKU(), product);
			}

		} catch (Exception e) {
			// A missing "products" key makes get return null and traverse throw. That lands here
			// and yields an empty map.
			e.printStackTrace();
		}

		return productMap;
	}

	private final List<Product> getProductsList(JsonNode rawCatalog) {

		List<Product> productList = new ArrayList<Product>();

		try {
			JsonNode rawProductListNode = rawCatalog.get("products");
			TypeReference<List<Product>> listProductTypeReference = new TypeReference<List<Product>>() {
			};
			// If parsing fails, the empty list created above is returned.
			productList = mapper.readValue(rawProductListNode.traverse(),
					listProductTypeReference);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return productList;

	}

	private final List<ProductCategory> getCategories(JsonNode rawCatalog,
			Map<String, Product> products) {

		List<ProductCategory> categories = null;
		Map<String, ProductCategory> categoryMap = new HashMap<String, ProductCategory>();

		try {
			JsonNode rawCategoryListNode = rawCatalog.get("categories");
			TypeReference<List<ProductCategory>> listProductCategoriesTypeReference = new TypeReference<List<ProductCategory>>() {
			};
			TypeReference<List<CategoryMetaData>> listCategoryMetaDataTypeReference = new TypeReference<List<CategoryMetaData>>() {
			};

			// The same array is read twice: once as full categories, and once as CategoryMetaData
			// holding only the ids needed to link them.
			categories = mapper.readValue(rawCategoryListNode.traverse(),
					listProductCategoriesTypeReference);
			List<CategoryMetaData> metaDataList = mapper.readValue(
					rawCategoryListNode.traverse(),
					listCategoryMetaDataTypeReference);

			for (ProductCategory category : categories) {
				categoryMap.put(category.getCategoryId(), category);
			}

			// If linking throws, the parsed list is still returned with whatever links were made
			// before the error. If reading fails first, null is returned.
			configureCategories(categoryMap, products, metaDataList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;

	}

	private final List<ShippingMethod> getShippingMethods(JsonNode rawCatalog) {

		try {
			JsonNode rawShippingMethodListNode = rawCatalog
					.get("shippingMethods");
			TypeReference<List<ShippingMethod>> shippingMethodListTypeReference = new TypeReference<List<ShippingMethod>>() {
			};

			List<ShippingMethod> shippingMethods = mapper.readValue(
					rawShippingMethodListNode.traverse(),
					shippingMethodListTypeReference);
			return shippingMethods;

		} catch (Exception e) {
			// Any failure, including a missing "shippingMethods" key, is rethrown unchecked and
			// aborts the whole parseCatalog call. The payment and pickup readers do the same.
			throw new RuntimeException(e);
		}

	}

	private final List<PaymentMethod> getPaymentMethods(JsonNode rawCatalog) {

		try {
			JsonNode rawPaymentMethodsListNode = rawCatalog
					.get("paymentMethods");
			TypeReference<List<PaymentMethod>> paymentMethodsListTypeReference = new TypeReference<List<PaymentMethod>>() {
			};

			List<PaymentMethod> paymentMethods = mapper.readValue(
					rawPaymentMethodsListNode.traverse(),
					paymentMethodsListTypeReference);
			return paymentMethods;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private final List<PickupLocation> getPickupLocations(JsonNode rawCatalog) {

		try {

			JsonNode rawPickupLocations = rawCatalog.get("pickupLocations");
			TypeReference<List<PickupLocation>> listPickupLocationTypeReference = new TypeReference<List<PickupLocation>>() {
			};
			List<PickupLocation> pickupLocations = mapper.readValue(
					rawPickupLocations.traverse(),
					listPickupLocationTypeReference);
			return pickupLocations;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private final String getHFFSku(JsonNode rawCatalog) {

		String sku = null;

		try {
			JsonNode hffSku = rawCatalog.get("hffSKU");
			if (hffSku != null) {
				// textValue gives null for nodes that are not JSON strings, such as a numeric SKU.
				sku = hffSku.textValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting HFF sku");
		}
		return sku;
	}

	private final String getAPFSku(JsonNode rawCatalog) {

		String sku = null;

		try {
			JsonNode apfSku = rawCatalog.get("apfSKU");
			if (apfSku != null) {
				sku = apfSku.textValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting APF sku");
		}
		return sku;
	}

	private void configureCategories(Map<String, ProductCategory> categoryMap,
			Map<String, Product> products, List<CategoryMetaData> metaDataList) {

		for (CategoryMetaData metaData : metaDataList) {

			ProductCategory category = categoryMap.get(metaData
					.getCategoryID());

			// sku list set
			if (!(metaData.getSkuList() == null || metaData.getSkuList()
					.isEmpty())) {
				for (String sku : metaData.getSkuList()) {
					// A SKU not found in the products map passes null to addProduct.
					category.addProduct(products.get(sku));
				}
			}

			// sub category list set
			if (!(metaData.getSubCategoryList() == null
					|| metaData.getSubCategoryList().isEmpty())) {

				for (String categoryId : metaData
						.getSubCategoryList()) {

					// An unknown sub-category id gives null here and throws on the next line.
					// getCategories catches that, and links made earlier stay in place.
					ProductCategory subCategory = categoryMap.get(categoryId);
					// Each link is set in both directions: the child points to its parent, and the
					// parent lists the child.
					subCategory.setParentCategory(category);
					category.addCategory(subCategory);
				}
			}
		}
	}

	public static boolean isSku(String sku) {
		// matches requires the whole string to fit the pattern, not just part of it.
		Matcher skuMatch = skuPattern.matcher(sku);
		return skuMatch.matches();
	}

	/**
	 * Unknown properties are ignored, so this class can be read from the full category objects
	 * while keeping only the ids and lists below.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CategoryMetaData {
		private List<String> subCategoryList;
		private List<String> skuList;
		private String categoryID;

		/**
		 * @return the subCategoryList
		 */
		public List<String> getSubCategoryList() {
			return subCategoryList;
		}

		/**
		 * @param subCategoryList
		 *            the subCategoryList to set
		 */
		public void setSubCategoryList(List<String> subCategoryList) {
			this.subCategoryList = subCategoryList;
		}

		/**
		 * @return the skuList
		 */
		public List<String> getSkuList() {
			return skuList;
		}

		/**
		 * @param skuList
		 *            the skuList to set
		 */
		public void setSkuList(List<String> skuList) {
			this.skuList = skuList;
		}

		/**
		 * @return the categoryID
		 */
		public String getCategoryID() {
			return categoryID;
		}

		/**
		 * @param categoryID
		 *            the categoryID to set
		 */
		public void setCategoryID(String categoryID) {
			this.categoryID = categoryID;
		}

	}

}
