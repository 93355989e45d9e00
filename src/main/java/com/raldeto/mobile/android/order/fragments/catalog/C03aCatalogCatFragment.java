/*
 * Shows one level of the product catalog as a list, either subcategories or products, with an
 * optional title above it. A fragment with no list set loads the root's subcategories when its
 * view is built. Tapping a category pushes a new instance into the same container, holding that
 * category's products if it has any and otherwise its subcategories. Product rows can toggle
 * favourites, add one unit to the cart after an animation, or open the detail screen.
 * invalidateView rebuilds the adapter from the current list while keeping the scroll position.
 */
package com.raldeto.mobile.android.order.fragments.catalog;

import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.ProductInformation;
import com.raldeto.mobile.android.order.adapters.CatalogCatAdapter;
import com.raldeto.mobile.android.order.adapters.CatalogProdAdapter;
import com.raldeto.mobile.android.order.adapters.ProductTag;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.products.detail.C04ProductDetailFragment;
import com.raldeto.mobile.android.order.listeners.BackPressedListener;
import com.raldeto.mobile.android.order.managers.AnimationManager;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;
import com.raldeto.mobile.android.order.util.Utils;

import java.util.List;

public class C03aCatalogCatFragment extends HLSimpleFragment implements View.OnClickListener, BackPressedListener {

    private static final String CATALOG_TAG = C03aCatalogCatFragment.class.getName();
    /**
     * Argument key for the container id; when the key or the whole bundle is absent, catalogHolder
     * is used.
     */
    public static final String CATALOG_CONTAINER_ID = "CATALOG_CONTAINER_ID";

    protected TextView categoryTitleView;
    protected TextView noResultTextView;
    protected ListView listView;
    /**
     * Stays true until setCategories or setProducts is called. While it is true, onCreateView
     * loads the root categories, which itself clears the flag, so a later rebuild of the view
     * keeps the loaded list.
     */
    private boolean fromRoot = true;
    private String categoryTitle;
    public Vibrator hapticFeedback;

    /**
     * After either setter runs, at most one of categories and products is non-null, because each
     * setter clears the other list.
     */
    private List<ProductCategory> categories;
    protected List<Product> products;

    /**
     * Raw type; it holds a CatalogCatAdapter or a CatalogProdAdapter, or null when no list has
     * been set.
     */
    private ArrayAdapter adapter;
    private int containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            containerId = getArguments().getInt(CATALOG_CONTAINER_ID, R.id.catalogHolder);
        } else {
            containerId = R.id.catalogHolder;
        }
    }

    /**
     * Passes the container id through the arguments bundle, where onCreate reads it back.
     */
    public static C03aCatalogCatFragment newInstance(int contaierId) {
        C03aCatalogCatFragment df = new C03aCatalogCatFragment();
        Bundle args = new Bundle();
        args.putInt(CATALOG_CONTAINER_ID, contaierId);
        df.setArguments(args);
        return df;
    }

    public void setCategories(List<ProductCategory> items, String categoryTitle) {
        fromRoot = false;
        categories = items;
        products = null;
        this.categoryTitle = categoryTitle;
    }

    public void setProducts(List<Product> items, String categoryTitle) {
        fromRoot = false;
        categories = null;
        products = items;
        this.categoryTitle = categoryTitle;
    }

    protected int getLayoutId() {
        return R.layout.c03a_catalog_cat_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass may already return a view; only when it returns null is the layout
        // inflated here, and a reused view is first removed from its old parent.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initializeEventSupport();

        CatalogManager catalogManager = getApplicationContext().getCatalogManager();
        if (fromRoot) {
            ProductCategory rootCat = catalogManager.getRootCategory();

            setCategories(catalogManager.getCategoriesByParent(rootCat), this.getResources().getString(R.string.C01_Categories));
        }

        if(view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
        } else {
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }


        listView = (ListView) view.findViewById(R.id.cat_list_view);
        categoryTitleView = (TextView) view.findViewById(R.id.categoryTitle);
        // A null title hides the title view entirely.
        if (categoryTitle != null) {
            categoryTitleView.setVisibility(View.VISIBLE);
            categoryTitleView.setText(categoryTitle);
        } else {
            categoryTitleView.setVisibility(View.GONE);
        }
        noResultTextView = (TextView) view.findViewById(R.id.noResultsFoundText);

        HlSimpleActivity activity = (HlSimpleActivity) getActivity();

        // Categories take precedence over products; if neither list is set, no adapter is
        // attached.
        if (categories != null) {
            adapter = new CatalogCatAdapter(activity, categories,this);
        } else if (products != null) {
            adapter = new CatalogProdAdapter(activity, products);
            setupProductAdapter((CatalogProdAdapter) adapter);
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // The FROM_LOGIN preference is moved on one step here: "1" becomes "2", and "3" becomes
        // "4" and also opens the first category in the list; any other value is left as it is.
        if (getApplicationContext().getPreferences().getPreference("FROM_LOGIN") != null) {
            if (getApplicationContext().getPreferences().getPreference("FROM_LOGIN").equals("1")) {
                getApplicationContext().getPreferences().setPreference("FROM_LOGIN", "2");
            } else if (getApplicationContext().getPreferences().getPreference("FROM_LOGIN").equals("3")) {
                getApplicationContext().getPreferences().setPreference("FROM_LOGIN", "4");

                C03aCatalogCatFragment f = null;

                //get the first category and open
                HlFragmentNavigationActivity navActivity = getNavigationActivity();

                // The first adapter row is cast to a category, so this branch expects the fragment
                // to be showing categories.
                ProductCategory category = (ProductCategory) adapter.getItem(0);
                if (category != null) {
                    f = new C03aCatalogCatFragment();
                    // The new fragment gets products if the category has them; otherwise it gets
                    // the category's subcategories.
                    if (catalogManager.hasCategoryProducts(category.getCategoryId()))  {
                        f.setProducts(catalogManager.getProductsByCategory(category), category.getTitle());
                    } else {
                        f.setCategories(catalogManager.getCategoriesByParent(category), category.getTitle());
                    }
                }
                if (f != null) {
                    // This path navigates into catalogHolder rather than into this fragment's
                    // containerId.
                    navActivity.navigateToScreen(f, R.id.catalogHolder, CATALOG_TAG);
                }
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume the toolbar is reset to the help icon and the catalog title; the help
        // button's click is handled in onClickToolBarButton.
        setToolBarContent(new ToolBarContent(R.drawable.icon_help, getString(R.string.C02_Catalog), null, 0,0,R.drawable.actionbarbackgroundborderless));
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    /**
     * Only rows tagged with a CatalogCatAdapter.ViewHolder are handled. The child is created with
     * this fragment's containerId, so deeper levels stay in the same container. An id that the
     * catalog manager cannot resolve navigates nowhere and shows a short toast only when the debug
     * toast preference is on.
     */
    @Override
    public void onClick(View pTarget) {
        C03aCatalogCatFragment f = null;
        CatalogManager catalogManager = getApplicationContext().getCatalogManager();
        HlFragmentNavigationActivity navActivity = getNavigationActivity();

        if(pTarget.getTag() instanceof CatalogCatAdapter.ViewHolder) {
            String catId = ((CatalogCatAdapter.ViewHolder) pTarget.getTag()).catId;

            ProductCategory category = catalogManager.getCategoryById(catId);
            if (category != null) {
                f = newInstance(containerId);
                if (catalogManager.hasCategoryProducts(category.getCategoryId()))  {
                    f.setProducts(catalogManager.getProductsByCategory(category), category.getTitle());
                } else {
                    f.setCategories(catalogManager.getCategoriesByParent(category),category.getTitle());
                }
            }
            if (f != null) {
                navActivity.navigateToScreen(f, containerId, CATALOG_TAG);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("pref_key_debug_display_toasts", false)) {
                    Toast.makeText(getActivity().getApplicationContext(), "No Elements", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The new adapter's kind follows the old one: a category adapter is rebuilt from categories,
     * while any other state, including no adapter yet, builds a product adapter from products.
     * Callers therefore change the list first through the matching setter.
     */
    public void invalidateView() {
        // offset of the first visible row, kept to restore the scroll position
        int top = 0;
        // the first visible row
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);

        if (v != null) {
           // For example, with a top padding of 8 and the first visible row's top at -20, top is
           // -28, so the list is restored with that row 28 pixels above the padded edge.
           top = v.getTop() - listView.getPaddingTop();
        }
        if (adapter instanceof CatalogCatAdapter) {
            adapter = new CatalogCatAdapter(getActivity(), categories,this);
        } else {
            adapter = new CatalogProdAdapter((HlSimpleActivity) getActivity(), products);
            setupProductAdapter((CatalogProdAdapter) adapter);
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(index,top);
    }

    /**
     * Wires the product row callbacks. The favourite button toggles through the favourite manager,
     * and the thumbnail listener tells the add icon from the product image by view id, ignoring
     * any other id. Adding follows the holder's rule: fewer than 999 of the SKU in the order, with
     * the cart event posted when the animation ends.
     */
    private void setupProductAdapter(CatalogProdAdapter adapter) {
        adapter.setFavouriteClickListener(new CatalogProdAdapter.FavouriteListener() {
            @Override
            public void onClick(ImageButton favouriteButton) {
                final Product product = (Product) favouriteButton.getTag();
                getApplicationContext().getFavouriteManager().onFavouriteClick(favouriteButton, product);
            }
        });

        adapter.setProductThumbnailClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductTag product = (ProductTag) v.getTag();

                        switch (v.getId()) {
                            case R.id.product_details_icon: {
                                if (getApplicationContext().getOrderManager().getQuantity(product.getSku()) < 999) {
                                        final CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.ADD_PRODUCT, product.getSku(),1);
                                        cartRequestEvent.setNotifyTotalQty(true);

                                        int[] cartBtn = getNavigationActivity().getCartLocation();

                                        getApplicationContext().getAnimationManager().startMoveToCartAnimation(product.getProductThumbnail(), getActivity(), cartBtn, new AnimationManager.AnimationManagerCallback() {
                                            @Override
                                            public void onAnimationStart() {

                                            }

                                            @Override
                                            public void onAnimationEnd() {
                                                getApplicationContext().getEventBus().post(cartRequestEvent);
                                            }

                                            @Override
                                            public void onAnimationRepeat() {

                                            }
                                        });
                                } else      Utils.showToast(getApplicationContext(), getString(R.string.C03_ItemAmountExceeded));

                                break;
                            }
                            case R.id.productImage: {
                                ((ProductInformation)(getActivity())).setActiveSKU(product.getSku());
                                // Unlike the holder's image handler, this always pushes a new
                                // detail screen into containerId after setting the active SKU.
                                getNavigationActivity().navigateToScreen(C04ProductDetailFragment.class, containerId);
                                break;
                            }
                        }
                    }
                }
        );

    }

    /**
     * Returns true for every back press.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClickToolBarButton(int id) {
        // Only the left toolbar button responds, and it opens the guided tour activity.
        if (id == R.id.leftBtn) {
            getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
        }
    }
}
