package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.tasks.listeners.ImageServiceListener;

/**
 * Image lookup that reports every result through the listener, from the cache or from a background
 * load.
 */
public interface ImageManager {

	/**
	 * This method receives an image URL, it will try to find the image in the cache
	 * 
	 * If it gets hit, it will create an ImageLoadEvent and call the onSuccess method from the
	 * ImageServieListener to give the requester the Bitmap back.
	 * 
	 * If it gets miss the cache, it will spawn an ImageLoaderTask that loads the image,
	 * places it in the cache and hands it to the listener.
	 * 
	 * @param imageUrl
	 * @param listener
	 */
	void getImage(String imageUrl, ImageServiceListener listener);
	
	
}
