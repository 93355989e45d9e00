/*
 * Base for holder fragments that keep a catalog child fragment in a container chosen by each
 * subclass, and add a product search box to the action bar. Typing in the search box queries the
 * application's catalog manager and shows the matches as suggestions through a SearchAdapter,
 * which gets this fragment as its click listener. Clicks on those rows come back to onClick, which
 * toggles a favourite, adds one unit to the cart after a fly-to-cart animation, or opens product
 * details in the same container. refresh redraws whichever fragment the container currently holds.
 */
package com.raldeto.mobile.android.order.fragments.catalog;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.main.ProductInformation;
import com.raldeto.mobile.android.order.adapters.ProductTag;
import com.raldeto.mobile.android.order.adapters.SearchAdapter;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.products.detail.C04ProductDetailFragment;
import com.raldeto.mobile.android.order.managers.AnimationManager;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.util.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class C03AbstractCatalogFragmentHolder extends HlAbstractProtectedFragment implements View.OnClickListener {

    /**
     * Set by initSearch when the menu is built, and read by doSearch, so a search can only run
     * after onCreateOptionsMenu has found the search item.
     */
    protected SearchView searchView;
    protected View view;
    /**
     * Child list fragment; subclasses create and add it, and the code of this base class never
     * reads it.
     */
    protected C03aCatalogCatFragment fragment;
    /**
     * Id of the view that holds the child fragment; it is used both to look up the fragment now
     * shown and as the target when navigating to product details.
     */
    abstract protected int getContainerId();

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.main, menu);
        // The inflated menu may lack the search item, and then no search is set up at all.
        final MenuItem searchMI = menu.findItem(R.id.action_search);
        if (searchMI != null) {
            initSearch(searchMI);

            // Both callbacks return true so the search item is allowed to expand and collapse.
            MenuItemCompat.setOnActionExpandListener(searchMI, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Returning false leaves submission to the SearchView's default handling.
                @Override public boolean onQueryTextSubmit(String query) {
                    return false;
                }
                @Override public boolean onQueryTextChange(String query) {
                    // The query must be one or more characters with no apostrophe; for example
                    // "milk" runs a search, while "" or "o'clock" leaves the previous suggestions
                    // in place.
                    Pattern p = Pattern.compile("[^']+");
                    Matcher m = p.matcher(query);
                    if (m.matches()) {
                        doSearch(query);
                    }
                    return false;
                }
            });
        }
    }

    private void initSearch(MenuItem searchMI) {
        SearchManager searchManager =
                (SearchManager) getNavigationActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(searchMI);

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getNavigationActivity().getComponentName()));
        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);
        ((ImageView)searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.icon_remove);
        ((ImageView)searchView.findViewById(R.id.search_voice_btn)).setImageResource(R.drawable.icon_plus);
        ((ImageView)searchView.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.icon_actionbar_search);
    }

    /**
     * Builds a cursor with one row per matching product, where _id is the row index and text holds
     * the Product object. It installs a new suggestions adapter over that cursor and the same
     * product list, passing this fragment as click listener and whether the logged-in user is a
     * customer.
     */
    public void doSearch(String query) {
        String[] columns = {"_id", "text"};
        // One row buffer is refilled for each product before it is added.
        Object[] temp = new Object[]{0, "default"};
        MatrixCursor cursor = new MatrixCursor(columns);
        CatalogManager catalogManager = ((HlMainApplication)getActivity().getApplicationContext()).getCatalogManager();
        List<Product> products = catalogManager.searchProducts(query);
        for(int i=0; i<products.size(); i++) {
            temp[0] = i;
            temp[1] = products.get(i);
            cursor.addRow(temp);
        }
        searchView.setSuggestionsAdapter(new SearchAdapter(getNavigationActivity().getApplicationContext(), cursor, products, this, getNavigationActivity().getLoggedUser().isCustomer()));
    }

    /**
     * Each handled view carries its data in its tag: the favourite button and the product image
     * hold a Product, and the add icon holds a ProductTag; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite_button: {
                final ImageButton favouriteButton = (ImageButton) v;
                Product product = (Product) favouriteButton.getTag();
                getApplicationContext().getFavouriteManager().onFavouriteClick(favouriteButton, product);
                break;
            }
            case R.id.product_details_icon: {
                ProductTag productTag = (ProductTag) v.getTag();
                // Adding is allowed only while the order holds fewer than 999 of this SKU, so a
                // count of 998 can still go to 999, but at 999 the exceeded toast is shown
                // instead.
                if (getApplicationContext().getOrderManager().getQuantity(productTag.getSku()) < 999) {
                    final CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(CartContentChangeRequestEvent.Action.ADD_PRODUCT,  productTag.getSku(),1);
                    cartRequestEvent.setNotifyTotalQty(true);

                    int[] cartBtn = getNavigationActivity().getCartLocation();

                    // The cart change event is posted only when the thumbnail's animation toward
                    // the cart button's location ends, so the cart updates after the animation has
                    // finished.
                    getApplicationContext().getAnimationManager().startMoveToCartAnimation(productTag.getProductThumbnail(), getActivity(), cartBtn, new AnimationManager.AnimationManagerCallback() {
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
                } else
                    Utils.showToast(getApplicationContext(), getString(R.string.C03_ItemAmountExceeded));
                break;
            }
            case R.id.productImage: {
                Product product = (Product) v.getTag();
                ((ProductInformation) getActivity()).setActiveSKU(product.getSKU());
                // The expanded search hides the toolbar's own views, which the detail screen reads.
                ((Toolbar) getActivity().findViewById(R.id.app_bar)).collapseActionView();
                // If the container already shows the detail screen, detaching and re-attaching the
                // navigation activity's current fragment rebuilds its view for the newly active
                // SKU instead of pushing a second detail screen.
                HLSimpleFragment f = (HLSimpleFragment) getNavigationActivity().getSupportFragmentManager().findFragmentById(getContainerId());
                if (f != null && f.getFragmentName().equals(C04ProductDetailFragment.class.getSimpleName())) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    fragmentTransaction.detach(getNavigationActivity().getCurrentFragment())
                            .attach(getNavigationActivity().getCurrentFragment())
                            .commit();
                } else {
                    getNavigationActivity().navigateToScreen(C04ProductDetailFragment.class, getContainerId());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only a catalog list or a detail screen in the container is refreshed; any other fragment, or
     * an empty container, is left alone.
     */
    public void refresh() {
        HLSimpleFragment f = (HLSimpleFragment) getNavigationActivity().getSupportFragmentManager().findFragmentById(getContainerId());

        if (f != null) {
            if (f instanceof C03aCatalogCatFragment) {
                ((C03aCatalogCatFragment) f).invalidateView();
            } else if (f instanceof C04ProductDetailFragment) {
                ((C04ProductDetailFragment) f).refresh();
            }
        }
    }


};
