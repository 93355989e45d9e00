/*
 * Adapter for product search results; it adds only a TAG and leaves all row building to
 * CatalogProdAdapter with the given activity and product list.
 */
package com.raldeto.mobile.android.order.adapters;

import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.models.catalog.Product;

import java.util.List;

/**
 * C05SearchProductAdapter
 *
 */
public class C05SearchProductAdapter extends CatalogProdAdapter {
	public final static String TAG = C05SearchProductAdapter.class.getName();

	/**
	 * @param context HlFragmentNavigationActivity
	 * @param list List of Products
	 */
	public C05SearchProductAdapter(HlFragmentNavigationActivity context, List<Product> list) {
		super(context, list);
	}
}
