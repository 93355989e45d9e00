/*
 * Downloads one image over HTTP on a background thread, decodes it into a bitmap and reports the
 * outcome to the listener given at construction. doInBackground fills an ImageLoadEvent, and
 * onPostExecute, which runs on the main thread, routes it to onSuccess when a bitmap is present
 * and to onFailure otherwise.
 */
package com.raldeto.mobile.android.order.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.raldeto.mobile.android.order.events.ImageLoadEvent;
import com.raldeto.mobile.android.order.tasks.listeners.ImageServiceListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoaderTask extends AsyncTask<String, Void, ImageLoadEvent> {

	private static final String TAG = ImageLoaderTask.class.getName();
	
	ImageServiceListener listener;
	
	public ImageLoaderTask(ImageServiceListener listener){
		this.listener = listener;
	}

	@Override
	protected ImageLoadEvent doInBackground(String... params) {
		// Only the first argument is used as the URL; any extra arguments are ignored.
		return getBitmapFromURL(params[0]);
	}

	@Override
	protected void onPostExecute(ImageLoadEvent event) {
		super.onPostExecute(event);
		// Success is judged by the bitmap alone. decodeStream returns null for data it cannot
		// decode, so that case reaches onFailure with the URL set but no error message.
		if (event.getBitmap() != null){
			listener.onSuccess(event);
		}else{
			listener.onFailure(event);
		}
	}

	private ImageLoadEvent getBitmapFromURL(final String urlStr) {
		ImageLoadEvent event = new ImageLoadEvent();
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			event.setBitmap(bitmap);
			event.setUrl(urlStr);
			Log.i(TAG, "Following URL has been loaded successfully:" + urlStr);
		} catch (Exception e) {
			// On any exception the URL is not stored on the event and the bitmap stays unset; only
			// the fixed error message is recorded.
			e.printStackTrace();
			Log.e(TAG, "Error loading Following URL:" + urlStr);
			event.setErrorMessage("Error loading URL");
		} finally {
			// Cleanup runs on both paths. Each resource is null-checked because the exception may
			// come before it was opened.
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return event;
	}
	
}
