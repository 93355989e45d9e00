/*
 * Maps an image index read from JSON by Jackson, binding the hyphenated keys image-base,
 * sku-images and category-images to the fields below and ignoring unknown keys.
 */
package com.raldeto.mobile.android.order.models.imageindex;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageIndex {

  @JsonProperty("image-base")
  String image_base;

  /**
   * Both lists start empty, so when the JSON lacks a key the getter returns an empty list instead
   * of null.
   */
  @JsonProperty("sku-images")
  List<SkuImage> sku_images = new ArrayList<>();

  @JsonProperty("category-images")
  List<CategoryImage> category_images = new ArrayList<>();

  public String getImage_base() {
    return image_base;
  }

  public void setImage_base(String image_base) {
    this.image_base = image_base;
  }

  public List<SkuImage> getSku_images() {
    return sku_images;
  }

  public void setSku_images(List<SkuImage> sku_images) {
    this.sku_images = sku_images;
  }

  public List<CategoryImage> getCategory_images() {
    return category_images;
  }

  public void setCategory_images(List<CategoryImage> category_images) {
    this.category_images = category_images;
  }

}
