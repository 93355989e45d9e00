/*
 * Asks the resource manager to resolve five resource groups on a background thread and turns the
 * ResourceLoadEvents it emits into one success or failure event on the application bus. The task
 * registers itself on the bus before the background work starts and logs progress events. On the
 * first failure status, or on the all-resolved status, it posts the matching request event and
 * unregisters, so later load events no longer reach it. allResourcesloaded records the success
 * case.
 */
package com.raldeto.mobile.android.order.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.ResourceLoadEvent;
import com.raldeto.mobile.android.order.events.ResourcesLoadRequestFailedEvent;
import com.raldeto.mobile.android.order.events.ResourcesLoadRequestSuccessEvent;
import com.raldeto.mobile.android.order.managers.HlResourceManager;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.hlresource.models.ResourceError;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.Assert;

public class ResourcesLoaderTask extends AsyncTask< String, Void, Void> {

	public static final String  TAG = ResourcesLoaderTask.class.getName();
	
	HlMainApplication context;
	HlResourceManager resourceManager;
	private List<HlResourceManager.Resources> loadResources;
	
	/**
	 * Only notifySuccess sets this to true; a failure leaves it false.
	 */
	boolean allResourcesloaded;
	
	public ResourcesLoaderTask(HlMainApplication context){
		this.context = context;
		this.resourceManager = context.getResourceManager();
		// Fixed list handed to resolveResources in this order. Arrays.asList gives a fixed-size
		// list.
		this.loadResources = Arrays.asList( 	HlResourceManager.Resources.Environments,
				   								HlResourceManager.Resources.Catalog,
				   								HlResourceManager.Resources.Announcements,
				   								HlResourceManager.Resources.AddressMap,
				   								HlResourceManager.Resources.InputValidation );
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registration must happen before doInBackground; otherwise events posted while resources
		// resolve would be missed.
		context.getEventBus().register(this);
	}
	
	@Override
	protected Void doInBackground(String... params) {

		Assert.notNull(resourceManager,"Can't load resources with a null resourceManager");
		resourceManager.resolveResources(loadResources);
		
		return null;
		
	}

	@Override
	protected void onPostExecute(Void event) {
		super.onPostExecute(event);
		
	}

	public final void onEventMainThread(ResourceLoadEvent event){
		
		// Progress statuses only log, and the request file name is read only when a response is
		// attached.
		if (event.getStatus() == ResourceLoadEvent.Status.Resolving || event.getStatus() == ResourceLoadEvent.Status.ResolvingResourceIndex){
			if (event.getResponse() != null){
				Log.d(TAG,"Resource Resolving:" + event.getResponse().getRequest().getResourceFileName());
			}
			
		} 
		else if (event.getStatus() == ResourceLoadEvent.Status.Resolved){
			
			if (event.getResponse() != null){
				Log.d(TAG,"Resource Resolved:" + event.getResponse().getRequest().getResourceFileName());
			}
			
		}
		else if (event.getStatus() == ResourceLoadEvent.Status.Failed || event.getStatus() == ResourceLoadEvent.Status.FailedResourceIndex){
			
			// For both failure statuses, the event's ResourceError supplies the code and message
			// for the ErrorResponse carried by the failure event.
			Log.e(TAG,"Resource Resolution Failed");
			ResourceError resourceError = event.getError();
			ErrorResponse error = new ErrorResponse();
			error.setCode(resourceError.getErrorCode());
			error.setMessage(resourceError.getErrorMessage());
			
			notifyFailure(error);
		}
		else if (event.getStatus() == ResourceLoadEvent.Status.ResolvedAll){
			// Terminal success status. A status not listed in these branches has no effect.
			notifySuccess();
		}
	}
	
	
	private final void notifySuccess(){
		allResourcesloaded = true;
		context.getEventBus().post(new ResourcesLoadRequestSuccessEvent());
		// Unregistering right after posting means the task posts a single outcome per
		// registration.
		unregisterEventSupport();
	}
	
	private final void notifyFailure(final ErrorResponse errorResponse){
		context.getEventBus().post(new ResourcesLoadRequestFailedEvent(errorResponse));
		unregisterEventSupport();
	}
	
	private final void unregisterEventSupport(){
		// The isRegistered check lets either notify path call this even when the task is already
		// off the bus.
		if (context.getEventBus().isRegistered(this)){
			context.getEventBus().unregister(this);
		}
	}

	public boolean isAllResourcesloaded() {
		return allResourcesloaded;
	}

	/**
	 * Lets callers reset or force the flag; within this class only the getter reads it.
	 */
	public void setAllResourcesloaded(boolean allResourcesloaded) {
		this.allResourcesloaded = allResourcesloaded;
	}

	
}
