/*
 * Shows one product, which is looked up by the SKU the host activity reports. It fills in text,
 * price, HTML sections and the image, and it presets the quantity spinner from what the cart
 * already holds. Add to cart checks a 999-unit cart limit, animates the thumbnail toward the cart
 * button and only then posts the cart change request. On resume it hides the main product tab
 * strip and binds the toolbar favourite icon, and on pause it shows the tab strip again.
 */
package com.raldeto.mobile.android.order.fragments.products.detail;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.ProductInformation;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.SlidingTabShowEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.managers.AnimationManager;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.util.Utils;
import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

/**
 * Product detail
 * 
 */
public class C04ProductDetailFragment extends HLSimpleFragment
{

    private Product product;
    private View view;
    /**
     * Read from the host activity in onCreateView and used both for the catalog lookup and for the
     * cart check and request in onAddToCart.
     */
    protected String sku;
    private ProductThumbnail productThumbnail;
    private ImageView favouriteButton;
    private Spinner productQuantity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated again on every call, with no cached view.
        view = inflater.inflate(R.layout.c04_product_detail_activity, container, false);

        // The host activity must implement ProductInformation, or this cast throws.
        sku = ((ProductInformation) getActivity()).getActiveSKU();

        CatalogManager catalogManager = ((HlMainApplication) getActivity().getApplicationContext())
                .getCatalogManager();
        product = catalogManager.getProductBySKU(sku);

        // productQuantity and the add-to-cart listener are set up only when the SKU resolves to a
        // product, and otherwise the bare layout is returned.
        if (product != null)
        {
            populate(product);

            productQuantity = (Spinner) view.findViewById(R.id.qty_spinner);

            initializeQuantities(product.getMaxQuantity());

            // This is a spinner index, not a quantity, because index i shows quantity i+1. With 5
            // in the cart and a max of 10, min(4, 9) = 4 selects 5. With 20 in the cart it gives
            // min(19, 9) = 9, which selects 10, and an empty spinner gives index 0.
            int current_quantity = 0;

            if (getApplicationContext().getOrderManager().hasSku(product.getSKU()))
            {
                current_quantity = Math.min(getApplicationContext().getOrderManager()
                        .getQuantity(product.getSKU()) - 1,
                        Math.max(productQuantity.getCount() - 1, 0));
            }

            productQuantity.setSelection(current_quantity, true);


            Button addToCartButton = (Button) view.findViewById(R.id.addToCartButton);
            addToCartButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAddToCart(v);
                }
            });

        }

        return this.view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The search action is hidden while the detail screen is shown.
        MenuItem searchMI = menu.findItem(R.id.action_search);
        if (searchMI != null)
        {
            searchMI.setVisible(false);
        }
    }

    private void initializeQuantities(int maxQuantity)
    {
        Integer[] qty = getQuantityRange(maxQuantity);

        ArrayAdapter<Integer> quantities = new ArrayAdapter<Integer>(this.getActivity(),
                R.layout.simple_spinner_item, qty);

        quantities.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        productQuantity.setAdapter(quantities);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setToolBarContent(new ToolBarContent(R.drawable.icon_help, getString(R.string.C02_Catalog),
                null, 0, R.drawable.favourite_button));

        // The favourite icon belongs to the activity toolbar, so it is found again and rebound on
        // every resume.
        initializeFavouriteButton();

        // Paired with the SlidingTabShowEvent(true) posted in onPause, so the products tab strip
        // is hidden only while this screen is in the foreground.
        getEventBus().post(new SlidingTabShowEvent(false));
    }


    private void initializeFavouriteButton()
    {

        favouriteButton = (ImageView) getNavigationActivity().findViewById(R.id.rightImageIcon2);
        favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.favourite_button));

        getApplicationContext().getFavouriteManager().setFavouriteButton(favouriteButton, product);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        getEventBus().post(new SlidingTabShowEvent(true));
    }

    /**
     * Builds the spinner values 1..maxQuantity, capped at 999. For example, 3 gives [1, 2, 3],
     * 1500 gives 1..999 and 0 gives an empty array, while a negative value makes the array
     * allocation throw.
     */
    private Integer[] getQuantityRange(int maxQuantity)
    {
        if (maxQuantity > 999)
        {
            maxQuantity = 999;
        }
        Integer[] range = new Integer[maxQuantity];

        for (int cc = 0; cc < maxQuantity; cc++)
        {
            range[cc] = cc + 1;
        }

        return range;
    }

    /**
     * Renders the given metadata for use with product detail screen.
     * 
     * @param product
     *            the product to be rendered
     */
    private final void populate(Product product)
    {
        assert product != null : "Cannot render a null product";

        TextView productNameText = (TextView) this.view.findViewById(R.id.prod_name_text);
        // Title and detail are joined with a space, and a null part is printed as "null" by
        // String.format.
        productNameText.setText(String.format("%s %s", product.getTitle(), product.getDetail())
                .toString());

        TextView skuText = (TextView) this.view.findViewById(R.id.sku_text);
        skuText.setText(getString(R.string.GBL_Sku) + " " + product.getSKU());

        TextView volumePointsText = (TextView) this.view.findViewById(R.id.volume_points_text);
        volumePointsText.setText(getString(R.string.GBL_Volume) + " " + product.getVolumePoints());
        // Volume points are hidden for customer users and shown for anyone else, including when no
        // user is logged in.
        if (getNavigationActivity().getLoggedUser() != null
                && getNavigationActivity().getLoggedUser().isCustomer())
        {
            volumePointsText.setVisibility(View.GONE);
        }
        else
        {
            volumePointsText.setVisibility(View.VISIBLE);

        }

        TextView priceText = (TextView) this.view.findViewById(R.id.price_text);
        TextView previousPriceText = (TextView) this.view.findViewById(R.id.previous_price_text);

        // Only the strike-through style on the previous price depends on the login state, and both
        // branches show the retail price.
        if (getApplicationActivity().getLoggedUser() == null)
        {

            previousPriceText.setPaintFlags(previousPriceText.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            priceText.setText(getString(R.string.GBL_Currency) + product.getRetailPrice());
        }
        else
        {
            priceText.setText(getString(R.string.GBL_Currency) + product.getRetailPrice());
        }

        TextView productSummary = (TextView) this.view.findViewById(R.id.product_summary);
        TextView productBenefits = (TextView) this.view.findViewById(R.id.product_key_benefits);
        TextView productBenefits_label = (TextView) this.view.findViewById(R.id.product_key_benefits_label);
        TextView productSuggestedUsage = (TextView) this.view.findViewById(R.id.product_suggested_usage);
        TextView productSuggestedUsage_label = (TextView) this.view.findViewById(R.id.product_suggested_usage_label);
        TextView productFastFacts = (TextView) this.view.findViewById(R.id.product_fast_facts);
        productFastFacts.setClickable(true);
        TextView productFastFacts_label = (TextView) this.view.findViewById(R.id.product_fast_facts_label);
        // Lets links in the fast-facts HTML respond to taps.
        productFastFacts.setMovementMethod(LinkMovementMethod.getInstance());
        
        TextView view = (TextView) this.view.findViewById(R.id.product_details_text);

        if (product.getSummary() != null)
        {
            // Removes literal backslash-n two-character sequences, not real newlines, before the
            // HTML is parsed.
            productSummary.setText(Html.fromHtml(product.getSummary().replace ("\\n", "")));
        }
        
        
        // Each section label is made visible only when its text is non-empty.
        if (product.getKeyBenefits() != null && product.getKeyBenefits().length() > 0)
        {
            productBenefits_label.setVisibility(View.VISIBLE);
            // Each list item is flattened before parsing, with its opening tag turned into the
            // &#149; character entity and its closing tag into a line break.
            productBenefits.setText(Html.fromHtml(product.getKeyBenefits()
                    .replace("<li>", "&#149;")
                    .replace("</li>", "<br>")));
        }

        if (product.getSuggestedUsage() != null && product.getSuggestedUsage().length() > 0)
        {
            productSuggestedUsage_label.setVisibility(View.VISIBLE);
            productSuggestedUsage.setText(Html.fromHtml(product.getSuggestedUsage().replace ("\\n", "")));
        }

        if (product.getFastFacts() != null && product.getFastFacts().length() > 0)
        {
            productFastFacts_label.setVisibility(View.VISIBLE);
            productFastFacts.setText(
                    Html.fromHtml(product.getFastFacts()
                            .replace("\\n", "")));

        }

        if (product.getDetail() != null)
        {
        }

        // Product Image View

        productThumbnail = (ProductThumbnail) this.view.findViewById(R.id.productImage);

        // Shows a loading state until the image URL below is applied.
        productThumbnail.setInfoVisibility(false);
        productThumbnail.setLoadingProductImage();

        ImageService imageService = ((HlMainApplication) getActivity()
                .getApplication()).getImageServiceInstace();

        // The image URL is derived from the SKU by the image service.
        productThumbnail.setProductImage(imageService.getUrlImageBySKU(product.getSKU()));

    }

    public final void onAddToCart(View view)
    {

        // The spinner holds Integer values, so the selection's string form parses back to the
        // chosen quantity.
        Integer qty = Integer.parseInt(productQuantity.getSelectedItem().toString());
        // Keeps the cart total for this SKU at 999 or less, the same cap as the spinner. For
        // example, 995 in the cart plus 5 makes 1000, which shows the toast and adds nothing.
        if (getApplicationContext().getOrderManager().getQuantity(this.sku) + qty <= 999)
        {

            // Declared final so the animation callback can post it, and the total-quantity
            // notification is enabled on it.
            final CartContentChangeRequestEvent cartRequestEvent = new CartContentChangeRequestEvent(
                    CartContentChangeRequestEvent.Action.ADD_PRODUCT, this.sku, qty);
            cartRequestEvent.setNotifyTotalQty(true);

            // The screen position of the cart button, used as the end point of the thumbnail
            // animation.
            int[] cartBtn = getNavigationActivity().getCartLocation();

            getApplicationContext().getAnimationManager().startMoveToCartAnimation(productThumbnail,
                    this.getActivity(), cartBtn, new AnimationManager.AnimationManagerCallback()
                    {
                        @Override
                        public void onAnimationStart()
                        {
                        }

                        @Override
                        public void onAnimationRepeat()
                        {

                        }

                        @Override
                        public void onAnimationEnd()
                        {
                            // The cart changes only when the animation finishes, not when the
                            // button is tapped.
                            getApplicationContext().getEventBus().post(cartRequestEvent);
                        }
                    });
        }
        else
        {
            Utils.showToast(getApplicationContext(),
                    getString(R.string.C03_ItemAmountExceeded));
        }
    }

    @Override
    public AbstractAppFragment getFragment()
    {
        return this;
    }

    @Override
    protected String getScreenName()
    {
        return getString(R.string.C04ProductDetail);
    }

    @Override
    public void onClickToolBarButton(int id)
    {
        // The left button opens the guided tour, and the second right icon toggles this product's
        // favourite state.
        if (id == R.id.leftBtn)
        {
            getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);

        }
        else if (id == R.id.rightImageIcon2)
        {
            getApplicationContext().getFavouriteManager().onFavouriteClick(favouriteButton,
                    product);

        }
    }

    /**
     * Re-syncs the favourite icon with the product's current state, and it relies on
     * favouriteButton having been bound by onResume.
     */
    public void refresh(){
        getApplicationContext().getFavouriteManager().setFavouriteButton(favouriteButton,
                product);
    }
}
