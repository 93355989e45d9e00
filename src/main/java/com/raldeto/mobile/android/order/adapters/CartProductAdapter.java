/*
 * Builds cart rows from OrderItems and looks up each item's Product by SKU through CatalogManager.
 * When a product is found, the row shows its title and detail, its SKU, and volume points and
 * price multiplied by the quantity. When none is found, it shows the item's promotion title, its
 * raw SKU and zero amounts. Quantity is edited with a 1 to 999 spinner, or shown as plain text in
 * read-only mode. The caller's spinner and minus button listeners find their row through the
 * Product put on the spinner tag and the ViewHolder put on the button tag.
 */
package com.raldeto.mobile.android.order.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

import java.util.List;

public class CartProductAdapter extends ArrayAdapter {
    private static final String TAG = CartProductAdapter.class.getName();
    private CatalogManager catalogManager;
    private ImageService imageService;
    private Context context;

    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private View.OnClickListener clickListener;
    /**
     * Passed to every row's thumbnail on each bind.
     */
    private boolean showInformationIcon = false;
    /**
     * Switches rows between the editable spinner and the plain quantity text; it takes effect on
     * the next getView.
     */
    private boolean readOnly = false;

    public CartProductAdapter(HlSimpleActivity context, int resource, List<OrderItem> items, CatalogManager catalogManager, ImageService imageService) {
        super(context, R.layout.b01_cart_product_hor_detail_layout, items);
        this.catalogManager = catalogManager;
        this.imageService = imageService;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "CartProductAdapter getView [" + position + "]");
        ViewHolder holder;
        // The items list was handed to ArrayAdapter, so getItem returns an OrderItem.
        OrderItem item = (OrderItem) getItem(position);
        // May return null, for example for a promotion entry with no catalog product; both null
        // branches below handle that case.
        Product product = catalogManager.getProductBySKU(item.getSku());
        View cartRow = convertView;
        /* create a new view to display the data */
        if (cartRow == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            cartRow = inflater.inflate(R.layout.b01_cart_product_hor_detail_layout, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) cartRow.findViewById(R.id.product_name_text);
            holder.sku = (TextView) cartRow.findViewById(R.id.product_sku_text);
            holder.productThumbnail = (ProductThumbnail) cartRow.findViewById(R.id.productImage);
            holder.minusBtn = (ImageView) cartRow.findViewById(R.id.b01prodMinusButton);
            holder.qty = (Spinner) cartRow.findViewById(R.id.b01QtySpinner);
            holder.qtyTextView = (TextView) cartRow.findViewById(R.id.qtyTextView);
            holder.price = (TextView) cartRow.findViewById(R.id.product_retail_text);
            holder.vp = (TextView) cartRow.findViewById(R.id.product_vp_text);
            holder.vpLabel = (TextView) cartRow.findViewById(R.id.product_vp_label);
            // Decided once, at inflation: volume points are shown only when a user is logged in
            // and is not a customer, and a recycled row keeps this choice.
            if (((HlSimpleActivity) context).getLoggedUser() != null) {
                if (((HlSimpleActivity) context).getLoggedUser().isCustomer()) {
                    holder.vp.setVisibility(View.GONE);
                    holder.vpLabel.setVisibility(View.GONE);
                } else {
                    holder.vp.setVisibility(View.VISIBLE);
                    holder.vpLabel.setVisibility(View.VISIBLE);
                }
            } else {
                holder.vp.setVisibility(View.GONE);
                holder.vpLabel.setVisibility(View.GONE);
            }
            cartRow.setTag(holder);
        }

        holder = (ViewHolder) cartRow.getTag();
        // In read-only mode the quantity appears as text and the spinner is hidden and disabled,
        // yet the minus button still shows for optional items that have a promotion title.
        if (readOnly) {
            holder.minusBtn.setVisibility(View.GONE);
            holder.qtyTextView.setVisibility(View.VISIBLE);
            holder.qty.setVisibility(View.GONE);
            holder.qty.setEnabled(false);

            if (item.getPromotionTitle() != null && item.isOptional()) {
                holder.minusBtn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.minusBtn.setVisibility(View.VISIBLE);
            holder.qtyTextView.setVisibility(View.GONE);
            holder.qty.setVisibility(View.VISIBLE);
            holder.qty.setEnabled(true);
        }

        if(product!=null){
            // The APF product's quantity can never be changed; any other product's spinner is
            // enabled again unless the list is read-only. getAPFSku must not return null here.
            if (catalogManager.getAPFSku().equals(product.getSKU())) {
                holder.qty.setEnabled(false);
            } else if (!readOnly) {
                holder.qty.setEnabled(true);
            }


            if (product.getDetail() != null) {
                holder.name.setText(String.format("%s %s", product.getTitle(), product.getDetail()));
            } else {
                holder.name.setText(String.format("%s", product.getTitle()));
            }

            holder.sku.setText(product.getSKU());
            // Totals are per line; for example 12.5 volume points with quantity 3 show "37.50",
            // and a retail price of 19.99 with quantity 2 shows the currency string followed by
            // "39.98".
            holder.vp.setText(String.format("%.2f", product.getVolumePoints() * item.getQuantity()));
            holder.price.setText(String.format("%s%.2f", getContext().getString(R.string.GBL_Currency), product.getRetailPrice() * item.getQuantity()));

        }else{
            holder.name.setText(item.getPromotionTitle());
            holder.sku.setText(item.getSku());
            holder.vp.setText("0");
            holder.price.setText("0");
        }

        holder.position = position;
        holder.productThumbnail.setLoadingProductImage();
        holder.productThumbnail.setShowInformationIcon(showInformationIcon);
        holder.minusBtn.setTag(holder);
        // The spinner carries the Product, which is null for items not in the catalog.
        holder.qty.setTag(product);
        // The caller's listener is detached while the spinner gets a fresh adapter and selection,
        // and it is reattached afterwards.
        holder.qty.setOnItemSelectedListener(null);
        // A new 999-entry adapter is built on every bind.
        initializeQuantities(holder.qty, 999);
        int currentQuantity = 0;
        // Spinner entries start at 1, so the index is the quantity minus one; quantity 5 gives
        // index 4, and a quantity of 0 or less falls back to index 0, which shows 1.
        if (item.getQuantity() > 0) {
            currentQuantity = item.getQuantity() - 1;
        }

        // Indexes run from 0 to 998, so a quantity of 1000 or more gives index 999 or higher and
        // leaves the spinner's selection unchanged.
        if(currentQuantity<999){
            holder.qty.setSelection(currentQuantity);
        }

        if (itemSelectedListener != null) {
            holder.qty.setOnItemSelectedListener(itemSelectedListener);
        }

        holder.qtyTextView.setText(String.valueOf(item.getQuantity()));
        if (clickListener != null) {
            holder.minusBtn.setOnClickListener(clickListener);
        }

        if(product!=null){
            holder.productThumbnail.setProductImage(imageService.getUrlImageBySKU(product.getSKU()));

        }else{
            holder.productThumbnail.setProductImage(imageService.getUrlImageBySKU(item.getSku()));
        }

        return cartRow;
    }

    private void initializeQuantities(Spinner container, int maxQuantity) {
        Integer dataArray[] = getQuantityRange(maxQuantity);
        ArrayAdapter<Integer> arrAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, dataArray);
        arrAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        container.setAdapter(arrAdapter);
    }

    /**
     * Returns the values 1 through maxQuantity, capped at 999; for example 3 gives {1, 2, 3}, 0
     * gives an empty array, and a negative value makes the array allocation throw.
     */
    private Integer[] getQuantityRange(int maxQuantity) {

        if (maxQuantity > 999) {
            maxQuantity = 999;
        }

        Integer[] range = new Integer[maxQuantity];
        for (int cc = 0; cc < maxQuantity; cc++) {
            range[cc] = (cc + 1);
        }

        return range;
    }

    /**
     * Applied only to spinners bound after this call.
     */
    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Attached to the minus buttons of rows bound after this call; the button's tag holds that
     * row's ViewHolder.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isShowInformationIcon() {
        return showInformationIcon;
    }

    public void setShowInformationIcon(boolean showInformationIcon) {
        this.showInformationIcon = showInformationIcon;
    }

    public static class ViewHolder {
        public int position;
        public ProductThumbnail productThumbnail;
        public ImageView minusBtn;
        public TextView name;
        public TextView sku;
        public TextView qtyTextView;
        public TextView price;
        public TextView vp;
        public TextView vpLabel;
        public Spinner qty;
    }
}
