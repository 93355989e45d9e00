/*
 * Mutable holder pairing a product SKU with the thumbnail view that shows it, so one object can
 * carry both through a view tag.
 */
package com.raldeto.mobile.android.order.adapters;

import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

/**
 * SearchAdapter stores one of these as the tag of each row's details button and updates it in
 * place when the row is rebound.
 */
public class ProductTag {

    String sku;
    ProductThumbnail productThumbnail;

    //Constructor
    public ProductTag(String sku, ProductThumbnail productThumbnail) {
        this.sku = sku;
        this.productThumbnail = productThumbnail;
    }

    //Getters
    public final String getSku() {
        return sku;
    }
    public final ProductThumbnail getProductThumbnail() {
        return productThumbnail;
    }

    //Setters
    public void setSku(String sku) {
        this.sku = sku;
    }
    public void setProductThumbnail(ProductThumbnail productThumbnail) {
        this.productThumbnail = productThumbnail;
    }
}
