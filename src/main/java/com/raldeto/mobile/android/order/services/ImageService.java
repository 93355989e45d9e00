/*
 * Contract for finding product and category pictures by identifier, either handing the picture to
 * a listener or returning its URL as a string.
 */
package com.raldeto.mobile.android.order.services;

import com.raldeto.mobile.android.order.tasks.listeners.ImageServiceListener;

public interface ImageService {
	void getImageBySKU(String SKU, ImageServiceListener taskListener);

	void getIconBySKU(String SKU, ImageServiceListener taskListener);

	void getImageByCategory(String catId, ImageServiceListener taskListener);
	
	String getUrlImageBySKU(String SKU);

	String getUrlIconBySKU(String SKU);

	String getUrlImageByCategory(String catId);
}
