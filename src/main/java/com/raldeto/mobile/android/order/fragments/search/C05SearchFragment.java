/*
 * Shows the catalog products that match a search query and lets the user act on each row.
 * onCreateView reads the query from the fragment intent and asks the application's CatalogManager
 * for matches. It then either fills the list with a C05SearchProductAdapter or reveals the
 * no-results text. Listeners on the adapter turn taps into favourite toggles, navigation to the
 * product detail screen, or single-unit add-to-cart requests posted on the application event bus.
 */
package com.raldeto.mobile.android.order.fragments.search;

import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.main.ProductInformation;
import com.raldeto.mobile.android.order.adapters.C05SearchProductAdapter;
import com.raldeto.mobile.android.order.adapters.CatalogProdAdapter;
import com.raldeto.mobile.android.order.adapters.ProductTag;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.products.detail.C04ProductDetailFragment;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.util.Utils;

import java.util.List;

/**
 * Search fragment.
 */
public class C05SearchFragment extends HLSimpleFragment {
		
	/**
	 * Key under which the caller's fragment intent carries the query string read in onCreateView.
	 */
	public static final String SEARCH_QUERY = "SEARCH_QUERY";
	
	private String query;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);
		
		// ensures the event support subsystem is initialized
		initializeEventSupport();

		final FragmentIntent intent = getFragmentIntent();
		if (intent != null) {
			// With no intent, query keeps its previous value, which starts as null and is still
			// passed to searchProducts.
			this.query = (String) intent.get(SEARCH_QUERY);
		}
		
		// reuses created view if already created.
		if (result == null) {
			// A view returned by the superclass is reused; otherwise the catalog category layout
			// is inflated, because it supplies the list and the no-results text looked up below.
			result = inflater.inflate(R.layout.c03a_catalog_cat_fragment, container, false);				
		} else if (result.getParent() != null) {
		    // A reused view may still be attached to its former container, and Android rejects
		    // adding a view that already has a parent, so it is detached first.
		    final ViewGroup parent = (ViewGroup) result.getParent();
		    parent.removeView(result);
		}
		

		final ListView list = (ListView) result.findViewById(R.id.cat_list_view);

		final TextView noResultsFoundText  = (TextView) result.findViewById(R.id.noResultsFoundText);    
		
		final CatalogManager catalogManager = ((HlMainApplication) getActivity().getApplicationContext()).getCatalogManager();			
		final List<Product> products = catalogManager.searchProducts(this.query);
		
		
		final ArrayAdapter adapter;
		
		// A null result and an empty list are handled alike: the list gets no adapter and the
		// no-results text is shown.
		if ((products != null) && (!products.isEmpty())) {
			adapter = new C05SearchProductAdapter(getNavigationActivity(), products);
			
			PaintDrawable pd = new PaintDrawable(R.drawable.list_divider);
			list.setDivider(pd);
			list.setDividerHeight(1);
			
			
			if (adapter != null) {
				list.setAdapter(adapter);
			}
			
			((C05SearchProductAdapter) adapter).setFavouriteClickListener(new CatalogProdAdapter.FavouriteListener() {
				
				@Override
				public void onClick(ImageButton button) {
					// The row's favourite button carries the Product in its tag, and the favourite
					// manager receives both the button and that product.
					final Product product = (Product)button.getTag();
					getApplicationContext().getFavouriteManager().onFavouriteClick(button, product);
				}
			});
			((C05SearchProductAdapter) adapter).setProductThumbnailClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProductTag tag = (ProductTag) v.getTag();
					// One listener serves two views in each row, told apart by view id; any other
					// id is ignored.
					switch (v.getId()) {
					// The hosting activity is cast to ProductInformation, so it must implement it,
					// and the SKU is set on it before navigating to C04ProductDetailFragment.
					case R.id.productImage:
						// go to product info screen
						((ProductInformation)C05SearchFragment.this.getActivity()).setActiveSKU(tag.getSku());
						getNavigationActivity().navigateToScreen(C04ProductDetailFragment.class);
						break;
					case R.id.product_details_icon:	
						// add to cart
							
							// maximum quantity is 999
							int previousQuantity = getApplicationContext().getOrderManager().getQuantity(tag.getSku());
							// Caps a cart line at 999 units: with 998 already in the cart one more
							// unit is requested, while at 999 a toast is shown and nothing is
							// posted.
							if (previousQuantity < 999) {
								// add just one more product
								final CartContentChangeRequestEvent event = new CartContentChangeRequestEvent(
										CartContentChangeRequestEvent.Action.ADD_PRODUCT, tag.getSku(), 1);
								event.setNotifyTotalQty(true);
	
								// post the event
								getApplicationContext().getEventBus().post(event);

								getActivity().invalidateOptionsMenu();
							} else {
								Utils.showToast(getApplicationContext(), getString(R.string.C03_ItemAmountExceeded));
							}
						break;
					default:
						break;
					}
				}
			});
			
		} else {
			noResultsFoundText.setVisibility(View.VISIBLE);
		}
		
		return result ;
    }



	@Override
	protected String getScreenName() {
		return getString(R.string.C05Search);
	}
	
	@Override
	public AbstractAppFragment getFragment() {
		return (AbstractAppFragment) this;
	}
	

}
