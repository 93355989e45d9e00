/*
 * Builds picture URLs from a base address fixed at construction, then either returns them or
 * passes them with the caller's listener to the image manager. Every URL has the form base +
 * folder + "/" + id + ".png", where the folder is images, icons or categories.
 */
package com.raldeto.mobile.android.order.services;

import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.managers.ImageManager;
import com.raldeto.mobile.android.order.tasks.listeners.ImageServiceListener;
import com.raldeto.mobile.android.services.resources.ResourceLocator;

public class ImageServiceImpl implements ImageService {
	public static final String PATH_IMAGES = "images";
	public static final String PATH_ICONS = "icons";
	public static final String PATH_CAT = "categories";
	public static final String IMAGE_EXTENSION = ".png";
	private String baseImageUrl;
	private ImageManager imageManager;

	public ImageServiceImpl(ImageManager imageManager, ResourceLocator resourceLocator) {
		this.imageManager = imageManager;
		// The base is computed once, so a later locale change in the resource locator is not
		// picked up here. For example, base "B" and locale "en_US" give "B/resources/en_US/".
		baseImageUrl = resourceLocator.getUrlResource(R.string.resource_base_url) + "/resources/"
				+ resourceLocator.getCurrentLocale() + "/";
	}

	@Override
	public void getImageBySKU(String SKU, ImageServiceListener taskListener) {
		// For SKU "123" this yields base + "images/123.png". A null SKU becomes the text "null" in
		// the path.
		String url = baseImageUrl + PATH_IMAGES + "/" + SKU + IMAGE_EXTENSION;
		imageManager.getImage(url, taskListener);
		Log.d("getImageBySKU", url);
	}

	@Override
	public void getIconBySKU(String SKU, ImageServiceListener taskListener) {
		String url = baseImageUrl + PATH_ICONS + "/" + SKU + IMAGE_EXTENSION;
		imageManager.getImage(url, taskListener);
		Log.d("getIconBySKU", url);
	}

	@Override
	public void getImageByCategory(String catId, ImageServiceListener taskListener) {
		String url = baseImageUrl + PATH_CAT + "/" + catId + IMAGE_EXTENSION;
		imageManager.getImage(url, taskListener);
		Log.d("getImageByCategory", url);
	}

	@Override
	public String getUrlImageBySKU(String SKU) {
		// Builds the same URL as getImageBySKU but only returns it, and no image is fetched.
		String url = baseImageUrl + PATH_IMAGES + "/" + SKU + IMAGE_EXTENSION;
		Log.d("getUrlImageBySKU", url);
		return url;
	}

	@Override
	public String getUrlIconBySKU(String SKU) {
		String url = baseImageUrl + PATH_ICONS + "/" + SKU + IMAGE_EXTENSION;
		Log.d("getUrlIconBySKU", url);
		return url;
	}

	@Override
	public String getUrlImageByCategory(String catId) {
		String url = baseImageUrl + PATH_CAT + "/" + catId + IMAGE_EXTENSION;
		Log.d("getUrlImageByCategory", url);
		return url;
	}

}
