package com.raldeto.mobile.android.order.models.imageindex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry of the image index's "sku-images"; the app reads none of its keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkuImage {
}
