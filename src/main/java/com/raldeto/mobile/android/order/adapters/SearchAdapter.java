/*
 * Binds search results to product rows, taking row positions from a Cursor but product data from a
 * parallel list indexed by cursor position, so the list must line up with the cursor row for row.
 * newView inflates the row layout and caches its child views in a ViewHolder tag. bindView then
 * fills that holder with SKU, name, retail price and, for non-customers, volume points. One click
 * listener handles the favourite button, thumbnail and details button; each is tagged with the
 * product or a ProductTag so the listener can tell which row was tapped. Image URLs and favourite
 * state come from services held by the application object.
 */
package com.raldeto.mobile.android.order.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.FavouriteManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

import java.util.List;

public class SearchAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private List<Product> items;
    private final ImageService imageService;
    private View.OnClickListener listener;
    private boolean isCustomer = false;
    private final FavouriteManager favouriteManager;

    /**
     * The context's application object must be an HlMainApplication, or the casts below throw
     * ClassCastException. Passing false turns off CursorAdapter's automatic requery.
     */
    public SearchAdapter(Context context, Cursor c, List<Product> items, View.OnClickListener listener, boolean isCustomer) {
        super(context, c, false);
        this.items = items;
        this.imageService = ((HlMainApplication) context.getApplicationContext()).getImageServiceInstace();
        this.favouriteManager = ((HlMainApplication) context.getApplicationContext()).getFavouriteManager();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.isCustomer = isCustomer;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        SearchAdapter.ViewHolder holder = (SearchAdapter.ViewHolder) view.getTag();
        // The cursor is used only for its position as an index into items. For example, cursor row
        // 3 shows items.get(3); a list shorter than the cursor throws IndexOutOfBoundsException.
        Product p = items.get(cursor.getPosition());
        holder.sku.setText(p.getSKU());

        // isCustomer is set once in the constructor, so every row of one adapter takes the same
        // branch.
        if(isCustomer) {
            holder.vp.setVisibility(View.GONE);
            holder.vpLabel.setVisibility(View.GONE);
        } else {
            // Float.toString prints the raw float, so 12.5f shows as "12.5" and 10f as "10.0"; the
            // retail price below is formatted the same way.
            holder.vp.setText(Float.toString(p.getVolumePoints()));
        }

        holder.prodName.setText(p.getTitle());
        holder.retail.setText(Float.toString(p.getRetailPrice()));
        // FavouriteManager sets the button's state for this product, and the product tag lets the
        // shared listener tell which product's favourite was toggled.
        favouriteManager.setFavouriteButton(holder.favouriteButton, p);
        holder.favouriteButton.setTag(p);
        holder.favouriteButton.setOnClickListener(listener);
        // The image service maps the SKU to an image URL for the thumbnail. Tagging the thumbnail
        // with the product lets the same listener handle taps on the picture.
        holder.productThumbnail.setProductImage(imageService.getUrlImageBySKU(p.getSKU()));
        holder.productThumbnail.setOnClickListener(listener);
        holder.productThumbnail.setTag(p);

        //Details tag
        holder.details.setOnClickListener(listener);
        // The ProductTag is created on the first bind of a row view and then updated in place. As
        // a result, the details button's tag always holds the SKU of the row currently shown,
        // together with that row's thumbnail.
        if(holder.details.getTag() == null) {
            ProductTag productTag = new ProductTag(p.getSKU(), holder.productThumbnail);
            holder.details.setTag(productTag);
        } else {
            ((ProductTag) holder.details.getTag()).setSku(p.getSKU());
            ((ProductTag) holder.details.getTag()).setProductThumbnail(holder.productThumbnail);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // newView only builds and caches the row; CursorAdapter then calls bindView to fill it
        // with the product's data.
        View view = inflater.inflate(R.layout.c02_catalog_product_hor_detail_layout, null);
        SearchAdapter.ViewHolder viewHolder = new SearchAdapter.ViewHolder();
        viewHolder.sku = (TextView) view.findViewById(R.id.product_sku_text);
        viewHolder.vp = (TextView) view.findViewById(R.id.product_vp_text);
        viewHolder.vpLabel = (TextView) view.findViewById(R.id.product_vp_label);
        viewHolder.prodName = (TextView) view.findViewById(R.id.product_name_text);
        viewHolder.retail = (TextView) view.findViewById(R.id.product_retail_text);
        viewHolder.favouriteButton = (ImageButton) view.findViewById(R.id.favourite_button);
        viewHolder.productThumbnail = (ProductThumbnail) view.findViewById(R.id.productImage);

        //Handle details menu
        viewHolder.detailProd = (LinearLayout) view.findViewById(R.id.product_detail_layout);
        viewHolder.details = (ImageButton) view.findViewById(R.id.product_details_icon);

        view.setTag(viewHolder);
        Product p = items.get(cursor.getPosition());

        view.setTag(viewHolder);
        return view;
    }

    /**
     * Caches a row's child views so that bindView can reach them through the view tag without
     * repeated findViewById lookups.
     */
    public static class ViewHolder {
        public Product product;
        public TextView sku;
        public TextView prodName;
        public TextView vp;
        public TextView vpLabel;
        public TextView retail;
        public ImageButton favouriteButton;
        public LinearLayout detailProd;
        public ImageButton details;
        //Popup
        public ImageView menu;
        public ProductThumbnail productThumbnail;
    }
}
