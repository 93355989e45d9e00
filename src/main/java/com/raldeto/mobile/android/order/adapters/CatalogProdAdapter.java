/*
 * Binds a list of Product records to catalog rows. Each row is inflated once and then reused
 * through a ViewHolder kept as the row's tag. getView fills in the SKU, volume points, retail
 * price, title and detail, sets the favourite button's state through the application's
 * FavouriteManager, and asks the ImageService for the image URL by SKU. Clicks on a row's views
 * all come to this adapter's onClick, which sends the favourite button to the FavouriteListener
 * and every other view to the thumbnail listener; both listeners are supplied through the setters.
 */
package com.raldeto.mobile.android.order.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.FavouriteManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

import java.util.List;

public class CatalogProdAdapter extends ArrayAdapter implements View.OnClickListener {


    @SuppressWarnings("unused")
    public static final String TAG = CatalogProdAdapter.class.getName();
    /**
     * Kept as the activity type because getView needs its layout inflater and its logged user.
     */
    private final HlSimpleActivity context;
    private final List<Product> list;
    private final ImageService imageService;
    private final FavouriteManager favouriteManager;
    private FavouriteListener favouriteClickListener;
    private View.OnClickListener productThumbnailClickListener;
    ViewGroup.LayoutParams layoutParams;
    public Vibrator hapticFeedback;


    public CatalogProdAdapter(HlSimpleActivity context, List<Product> list) {
        super(context, R.layout.c02_catalog_product_hor_detail_layout, list);
        this.context = context;
        this.list = list;
        // Both services come from the application object, so the context's application must be an
        // HlMainApplication or this cast throws a ClassCastException.
        this.imageService = ((HlMainApplication) context.getApplication()).getImageServiceInstace();
        this.favouriteManager = ((HlMainApplication) context.getApplication()).getFavouriteManager();
        hapticFeedback = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        final Product product = list.get(position);


            // Only a newly inflated row runs the view lookups and listener wiring below; a
            // recycled row reuses the holder from its tag and is only refilled.
            if ((rowView == null)) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.c02_catalog_product_hor_detail_layout, null);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();;
                viewHolder.sku = (TextView) rowView.findViewById(R.id.product_sku_text);
                viewHolder.vp  = (TextView) rowView.findViewById(R.id.product_vp_text);
                viewHolder.prodName  = (TextView) rowView.findViewById(R.id.product_name_text);
                viewHolder.retail =(TextView) rowView.findViewById(R.id.product_retail_text);
                viewHolder.favouriteButton = (ImageButton) rowView.findViewById(R.id.favourite_button);
                viewHolder.productThumbnail =  (ProductThumbnail)rowView.findViewById(R.id.productImage);
                viewHolder.productThumbnail.setInfoVisibility(true);
                viewHolder.detailProd = (LinearLayout)rowView.findViewById(R.id.product_detail_layout);
                viewHolder.details = (ImageButton) rowView.findViewById(R.id.product_details_icon);
                viewHolder.product = product;
                viewHolder.vpLabel = (TextView)rowView.findViewById(R.id.product_vp_label);

                // Volume points and their label are hidden when a customer is logged in; this is
                // decided only when the row is inflated, not each time it is reused.
                if( context.getLoggedUser().isCustomer() ) {
                    viewHolder.vp.setVisibility(View.GONE);
                    viewHolder.vpLabel.setVisibility(View.GONE);
                }
                else {
                    viewHolder.vp.setVisibility(View.VISIBLE);
                    viewHolder.vpLabel.setVisibility(View.VISIBLE);
                }


                rowView.setTag(viewHolder);
                // The row panel, thumbnail and details icon are wired to this adapter when the row
                // is created, and onClick's default branch forwards them to the thumbnail
                // listener.
                viewHolder.detailProd.setOnClickListener(this);
                viewHolder.productThumbnail.setOnClickListener(this);
                viewHolder.details.setOnClickListener(this);
            }

            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.sku.setText(product.getSKU());
            // Float.toString gives the plain float form, for example 12.5f shows as "12.5" and 30f
            // as "30.0".
            holder.vp.setText( Float.toString(product.getVolumePoints()) );
            holder.retail.setText(  Float.toString(product.getRetailPrice()) );
            holder.prodName.setText(String.format("%s\n%s", product.getTitle(), product.getDetail()).toString());
            holder.productThumbnail.setLoadingProductImage();
            // One ProductTag, carrying the SKU and the thumbnail, is placed on all three clickable
            // views, so whichever of them is clicked carries the same tag to the listener.
            ProductTag productTag = new ProductTag(product.getSKU(), holder.productThumbnail);
            holder.detailProd.setTag(productTag);
            holder.productThumbnail.setTag(productTag);
            holder.details.setTag(productTag);
            // The favourite button is tagged with the Product itself, not with a ProductTag.
            holder.favouriteButton.setTag(product);
            favouriteManager.setFavouriteButton(holder.favouriteButton, product);
            // These listeners are attached again on every bind, but only once they are set, so a
            // listener set after rows already exist reaches those rows as they are rebound.
            if ( productThumbnailClickListener != null ) {
                holder.productThumbnail.setOnClickListener(this);
            }
            if ( favouriteClickListener != null ) {
                holder.favouriteButton.setOnClickListener(this);
            }

        // trigger image loading
        holder.productThumbnail.setProductImage(imageService.getUrlImageBySKU(product.getSKU()));

        return rowView;
    }

    static public class ViewHolder {
        public Product product;
        public TextView sku;
        public TextView vp;
        public TextView prodName;
        public TextView retail;
        public ImageButton favouriteButton;
        public ProductThumbnail productThumbnail;
        public ImageView menu;
        public LinearLayout detailProd;
        public ImageButton details;
        public TextView vpLabel;
    }



    @Override
    public int getCount() {
        // Counts the list given to the constructor, which is the same list object handed to the
        // ArrayAdapter superclass.
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // Dispatch goes by view id: only the favourite button goes to the FavouriteListener, cast
        // to ImageButton; every other id, including the panel, thumbnail and details icon, goes to
        // the thumbnail listener.
        switch (view.getId()) {
            case R.id.favourite_button:
                favouriteClickListener.onClick((ImageButton) view);
                break;
            default:
                productThumbnailClickListener.onClick(view);
                break;
        }
    }

    @Override
    public void remove(Object object) {
        list.remove(object);
        super.remove(object);
    }

    public void setProductThumbnailClickListener(View.OnClickListener clickListener) {
        this.productThumbnailClickListener = clickListener;
    }

    public void setFavouriteClickListener(FavouriteListener clickListener) {
        this.favouriteClickListener = clickListener;
    }

    /**
     * Receives the clicked favourite button, whose tag holds its Product.
     */
    public interface FavouriteListener {
        public void onClick(ImageButton thumbnail);
    }

}
