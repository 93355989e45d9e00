/*
 * Refreshes the catalog through the application's resource manager on a background thread, then
 * posts a CatalogLoadedSuccessEvent on the application event bus.
 */
package com.raldeto.mobile.android.order.tasks;

import android.os.AsyncTask;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CatalogLoadedSuccessEvent;
import com.raldeto.mobile.android.order.managers.HlResourceManager;

import java.util.List;

import org.springframework.util.Assert;

public class LoadCatalogTask extends AsyncTask< String, Void, Void> {

	public static final String  TAG = LoadCatalogTask.class.getName();
	
	HlMainApplication context;
	HlResourceManager resourceManager;
	private List<HlResourceManager.Resources> loadResources;
	
	
	public LoadCatalogTask(HlMainApplication context){
		this.context = context;
		// The manager is read once at construction, so a null manager is only detected when the
		// task runs.
		this.resourceManager = context.getResourceManager();
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	@Override
	protected Void doInBackground(String... params) {

		// Throws IllegalArgumentException before any work if the manager is null, so no success
		// event is posted.
		Assert.notNull(resourceManager,"Can't load resources with a null resourceManager");
		
		resourceManager.updateCatalog();
		// Posted from the background thread right after updateCatalog returns. If that call
		// throws, the event is never posted.
		context.getEventBus().post(new CatalogLoadedSuccessEvent());
		
		return null;
		
	}

	@Override
	protected void onPostExecute(Void event) {
		super.onPostExecute(event);
		
	}

	
}
