package com.raldeto.mobile.android.order.managers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.raldeto.mobile.android.order.events.ImageLoadEvent;
import com.raldeto.mobile.android.order.tasks.ImageLoaderTask;
import com.raldeto.mobile.android.order.tasks.listeners.ImageServiceListener;

public class ImageManagerImpl implements ImageManager {

	private LruCache<String, Bitmap> imageMemoryCache;
	
	public ImageManagerImpl() {
		//My cache has an eighth of the memory assigned to the application
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		
		// Each entry is measured in kilobytes by sizeOf, so the limit is a size in kilobytes.
		imageMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}
	
	/**
	 * On a hit, the listener is called synchronously on the caller's thread.
	 */
	@Override
	public void getImage(final String url, final ImageServiceListener listener) {
		
		//First step, we look in the cache for the image url
		Bitmap bitmapImage = imageMemoryCache.get(url);
		
		if (bitmapImage != null) {
			//Cache hit, we create a ImageLoadEvent and place the bitmap inside it
			ImageLoadEvent event = new ImageLoadEvent();
			event.setBitmap(bitmapImage);
			event.setUrl(url);
			
			//Then call the onSuccess from the image service, giving the back the
			//ImageLoadEvent
			listener.onSuccess(event);
		} else {
			//Cache miss, we spawn an ImageTask to get the image
			new ImageLoaderTask(new ImageServiceListener() {
				
				@Override
				public void onSuccess(ImageLoadEvent event) {
					//put the image in the cache
					imageMemoryCache.put(url, event.getBitmap());
					listener.onSuccess(event);
				}
				
				@Override
				public void onFailure(ImageLoadEvent event) {
					listener.onFailure(event);
				}
			}).execute(url);
		}
		
	}

}
