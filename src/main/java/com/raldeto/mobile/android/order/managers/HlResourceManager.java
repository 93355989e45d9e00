/*
 * Downloads a set of app resources: it first fetches a resource index that gives each Resources
 * constant a file name, URL and last-modified date, then downloads each resource through the
 * inherited ResourceResolver and routes each result by file name to a handler. resolveResources
 * runs a batch on a worker thread that starts one download at a time. It uses the
 * loadingResourceIndex flag as the sign that an index fetch or download is still running, and the
 * resolver callbacks clear that flag. Progress, success and failure are posted as
 * ResourceLoadEvent on the application's EventBus. Parsed results are kept in fields or handed to
 * other managers, and a finished batch counts as loaded for 25 minutes.
 */
package com.raldeto.mobile.android.order.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.ResourceLoadEvent;
import com.raldeto.mobile.android.order.models.JsonAddress.AddressMap;
import com.raldeto.mobile.android.order.models.catalog.Catalog;
import com.raldeto.mobile.android.order.models.rules.HLCapabilities;
import com.raldeto.mobile.android.order.receivers.AlarmReceiver;
import com.raldeto.mobile.android.order.services.resources.parsers.CatalogResourceParser;
import com.raldeto.mobile.android.order.services.resources.parsers.GenericJsonResourceParser;
import com.raldeto.mobile.hlresource.ResourceResolver;
import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.managers.ResourceManagerImpl;
import com.raldeto.mobile.hlresource.Constants;
import com.raldeto.mobile.hlresource.models.ResourceError;
import com.raldeto.mobile.hlresource.models.ResourceIndexModel;
import com.raldeto.mobile.hlresource.models.ResourceModel;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.models.ResourceResponse;
import com.raldeto.mobile.hlresource.models.parser.ResourceIndexParser;
import com.raldeto.mobile.hlresource.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * The manager is its own download callback for resource requests, so every finished resource
 * download reaches onResourceResolved or onResourceResolveFailed below.
 */
public class HlResourceManager extends ResourceManagerImpl implements
		ResourceResolver.ResourceDownloadCallback {

	private static final String TAG = HlResourceManager.class.getName();
	/**
	 * Poll interval in milliseconds, used while waiting for loadingResourceIndex to clear.
	 */
	public static final long DEFAULT_WAIT = 500;
	private EventBus eventBus;
	/**
	 * True while the index fetch or a resource download is running. resolveResource sets it, the
	 * index and download callbacks clear it, and the batch worker thread reads it so that each
	 * download starts only after the one before has ended.
	 */
	private Boolean loadingResourceIndex = false;
	private ResourceIndexModel resourceIndex;
	/**
	 * Filled from the resource index. A resource that already has an entry here is downloaded
	 * directly, without fetching the index again.
	 */
	private Map<Resources, ResourceModel> resourceModels = new HashMap<HlResourceManager.Resources, ResourceModel>();
	private HlMainApplication context;

	/**
	 * Each constant's string equals its constant name and is what toString returns; file names are
	 * matched against string resources, not against these strings.
	 */
	public enum Resources {
		Catalog("Catalog"),
		ImageIndex("ImageIndex"),
		AddressMap("AddressMap"),
		LoginRules("LoginRules"),
		Announcements("Announcements"),
		InputValidation("InputValidation"),
		PrivacyPolicy("PrivacyPolicy"),
		TermsOfUse("TermsOfUse"),
		Environments("Environments");

		private final String name;

		private Resources(String s) {
			name = s;
		}

		public boolean equalsName(String otherName) {
			// (otherName == null) check is not needed because name.equals(null)
			// returns false
			return otherName == null ? false : name.equals(otherName);
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * 25 minutes in milliseconds: 25 * 60 * 1000 = 1,500,000.
	 */
	private static final long DEFAULT_RESOURCE_FRESHNESS_WINDOW =  25*60*1000;
	private Date lastLoadedDate;
	private boolean resourcesLoaded;

	public HlResourceManager(HlMainApplication context,
			ResourceResolver resourceResolver) {
		super(context, resourceResolver);

		this.context = context;
		this.eventBus = context.getEventBus();
		Calendar calendar = Calendar.getInstance();
		// Starting one year in the past puts the last load far outside the freshness window, so
		// isResourcesLoaded reports false until a batch completes.
		calendar.add(Calendar.YEAR, -1);		
		this.lastLoadedDate = calendar.getTime();
	}

	/**
	 * Runs as a one-element batch, so the same batch events are posted as for several resources.
	 */
	public void resolveResource(Resources resource) {
		resolveResources(Collections.singletonList(resource));
	}

	/**
	 * Returns at once and resolves the resources one by one on a new thread. ResolvingLast is
	 * posted before the final entry and ResolvedAll once the last download has ended, even if some
	 * of the downloads failed.
	 */
	public void resolveResources(final Collection<Resources> resources) {
		Log.d(TAG, "Batch resolving resources:" + resources);
		// Posted on the caller's thread, before the worker thread starts.
		notify(ResourceLoadEvent.Status.ResolvingAll);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int cc = 0;
				for (Resources resource : resources) {
					// Object.wait needs the caller to hold that object's monitor, so each
					// resource's enum constant is locked while the loop waits on it.
					synchronized (resource) {
						// With three resources, cc is 2 on the third, so ResolvingLast is posted
						// just before it; with one resource it is posted before that one. An empty
						// collection skips the loop and goes straight to ResolvedAll.
						if (cc == resources.size() - 1) {
							Log.d(TAG, "Resolving last resource " + resource);
							HlResourceManager.this.notify(ResourceLoadEvent.Status.ResolvingLast);
						}

						if (!loadingResourceIndex) {
							Log.d(TAG,
									"No interrupting download happening, resolving resource "
											+ resource);
							// Only starts the download. The flag is set again inside
							// resolveResource, so the next iteration waits until a callback clears
							// it.
							resolveResource(resource, false);
						} else {
							Log.d(TAG,
									"Interrupting download happening, Waiting for lock to release to resume downloading of "
											+ resource);
							
							int iterations = 0;
							do {
								try {
									// Times out after DEFAULT_WAIT, so the flag is rechecked every
									// 500 ms. An interrupt is only logged, and waiting continues.
									resource.wait(DEFAULT_WAIT);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								iterations++;
							} while (loadingResourceIndex);
							Log.d(TAG, "Lock released resuming download of "
									+ resource + "after " + iterations
									+ "tries:" + iterations * DEFAULT_WAIT
									+ "sec");
							resolveResource(resource, false);
						}
					}
					cc++;
				}
				// The loop only starts the last download, so its end is awaited as the loop awaits
				// each earlier one.
				while (loadingResourceIndex) {
					try {
						Thread.sleep(DEFAULT_WAIT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				HlResourceManager.this.notify(ResourceLoadEvent.Status.ResolvedAll);
				// The freshness window in isResourcesLoaded is measured from this moment.
				lastLoadedDate = Calendar.getInstance().getTime();
				resourcesLoaded = true;
			}
		}).start();
	}

	/**
	 * Synchronized on the manager, and returns as soon as a fetch has started, not when it ends.
	 * If the resource has no index entry yet, it fetches the remote date, then the index, and then
	 * calls itself again to take the download branch.
	 */
	private synchronized void resolveResource(final Resources resource,
			final boolean forceRemoteResolution) {

		ResourceModel resourceModel = resourceModels.get(resource);

		if (resourceModel == null) {
			notify(ResourceLoadEvent.Status.ResolvingResourceIndex);

			// Set before the date and index requests so the batch worker waits through the index
			// fetch as well as the download that follows it.
			loadingResourceIndex = true;
			final ResourceRequest<ResourceIndexModel> request = getResourceIndexRequest();

			getRemoteDate(request, new ServiceProvider.RemoteDateCallBack() {

				public void onDateResolvedFailed() {
				}

				public void onDateResolved(Date date) {
					// The remote date is put on the request before the index is resolved. The
					// final false tells the resolver not to force a remote fetch.
					request.setRemotelastUpdatedDate(date);
					getResourceResolver().resolveResource(request,
							new ResourceResolver.ResourceDownloadCallback() {

								public void onResourceResolved(
										ResourceResponse resourceResponse) {

									resourceIndex = ((ResourceIndexModel) resourceResponse
											.parseResponse());
									// Fills resourceModels from the index entries.
									processResourcIndexeModels(resourceIndex);

									HlResourceManager.this.notify(ResourceLoadEvent.Status.ResolvedResourceIndex);

									// Cleared here; the recursive call below sets it again when it
									// starts the download.
									loadingResourceIndex = false;
									// If the index has no entry for this resource, the model is
									// still null and FailedResourceIndex is posted instead.
									if (resourceModels.get(resource) == null) {
										ResourceError error = new ResourceError();
										error.setErrorCode(Constants.ERROR_RESOURCE_REMOTE_RESOLUTION_FAILED);
										error.setErrorMessage("The resource index has no entry for " + resource);
										error.setRequest(request);
										HlResourceManager.this.notify(ResourceLoadEvent.Status.FailedResourceIndex, error);
										return;
									}
									// The model now exists, so this call skips the index branch
									// and starts the download.
									resolveResource(resource,
											forceRemoteResolution);
								}

								public void onResourceProgress(
										ResourceRequest resourceRequest,
										int progress) {
									// Index progress is reported as ResolvingResourceIndex, not as
									// Resolving.
									HlResourceManager.this.notify(ResourceLoadEvent.Status.ResolvingResourceIndex);
								}

								public void onResourceResolveFailed(

								ResourceError resourceError) {
									// Clearing the flag lets the batch worker move on to the next
									// resource.
									loadingResourceIndex = false;
									HlResourceManager.this.notify(ResourceLoadEvent.Status.FailedResourceIndex,
											resourceError);
								}

							}, false);
				}
			});
		}

		// Tests the value read on entry. After the index branch this is skipped, and the download
		// starts later from the index callback.
		if (resourceModel != null) {
			loadingResourceIndex = true;
			getResourceResolver().resolveResource(
					getResourceRequest(resource), this, forceRemoteResolution);
		}
	}

	private ResourceRequest getResourceRequest(Resources resource) {

		Assert.notEmpty(resourceModels,
				"Unable to resolve resource if no meta data is present:"
						+ resource.name());

		ResourceModel resourceModel = resourceModels.get(resource);

		// The request is built from the resource's index entry plus the current locale.
		ResourceRequest request = new ResourceRequest();
		request.setRemotelastUpdatedDate(resourceModel.getLastModifiedDate());
		request.setLocaleCode(context.getLocaleCode());
		request.setResourceFileName(resourceModel.getFileName());
		request.setResourceFullUrl(resourceModel.getFileUrl());
		setResourceParcer(resource, request);
		return request;
	}

	private void setResourceParcer(Resources resource, ResourceRequest request) {

		// Only Catalog, LoginRules and AddressMap get a parser here; the handlers for the other
		// resources read the raw file content or keep the whole response.
		switch (resource) {
		case Catalog:
			request.setResourceParser(new CatalogResourceParser(context));
			break;
		case LoginRules:
			request.setResourceParser(new GenericJsonResourceParser<HLCapabilities>(
					HLCapabilities.class));
			break;
		case AddressMap:
			request.setResourceParser(new GenericJsonResourceParser<AddressMap>(
					AddressMap.class));
			break;
		default:
			break;
		}
	}

	public void onResourceResolved(ResourceResponse resourceResponse) {
		// matchResponseToResource returns null for unknown file names, which skip the switch.
		Resources matchedResource = matchResponseToResource(resourceResponse);
		if (matchedResource != null) switch (matchedResource) {
		case Catalog:
			handleCatalogResponse(resourceResponse);
			break;

		case LoginRules:
			handleLoginRules(resourceResponse);
			break;

		case InputValidation:
			handleInputValidation(resourceResponse);
			break;
		case AddressMap:
			handleAddressMap(resourceResponse);
			break;
		case Announcements:
			handleAnnouncements(resourceResponse);
			break;
		case Environments:
			HLEnvironmentManagerImpl.getInstance(context,
					resourceResponse.getFileContent());
			break;
		default:
			break;
		}
		// Clearing the flag releases the batch worker waiting for this download.
		if (loadingResourceIndex) {
			loadingResourceIndex = false;
		}
		// Resolved is posted for every response, including ones that match no resource.
		notify(ResourceLoadEvent.Status.Resolved, resourceResponse);
	}


	/**
	 * Latest parsed catalog, written to the database only by updateCatalog.
	 */
	Catalog catalog;

	public void onResourceProgress(ResourceRequest resourceRequest, int progress) {
		notify(ResourceLoadEvent.Status.Resolving);
	}

	public void onResourceResolveFailed(ResourceError resourceError) {
		// Cleared on failure too, so a failed download does not block the rest of the batch.
		if (loadingResourceIndex) {
			loadingResourceIndex = false;
		}
		notify(ResourceLoadEvent.Status.Failed, resourceError);
	}

	/**
	 * Set to true by handleCatalogResponse when the database needs a refresh, and read by
	 * updateCatalog. Nothing in this class sets it back to false.
	 */
	boolean updateCatalog = false;
	private void handleCatalogResponse(ResourceResponse resourceResponse) {
		Log.d(TAG, "Initializing Catalog.");
		Assert.notNull(resourceResponse,
				"Unable to extract catalog, ResourceResponse cant be null");
		Assert.notNull(resourceResponse.getRequest(),
				"Unable to extract catalog, ResourceResponse.ResourceRequest cant be null");

		// Parsed by the CatalogResourceParser that setResourceParcer attached to the request.
		catalog = (Catalog) resourceResponse.parseResponse();
		Assert.notNull(catalog,
				"Catalog model is null, unable to initialize catalog data");

		// setting the language for the current catalog
		catalog.setLocale(context.getLocaleCode());

		// get the file from local storage.
		File localCacheFile = getResourceResolver().getResourceLocalFile(
				resourceResponse.getRequest().getResourceFileName(),
				resourceResponse.getRequest().getLocaleCode());

		// File.lastModified returns 0 for a missing file, which gives a date at the epoch.
		Date localFileLastUpdatedDate = new Date(localCacheFile.lastModified());
		long countProducts = context.getCatalogManager().getProductsCount();

		// For example, a database dated 10:00 and a cache file dated 10:05 means the database is
		// outdated. An empty product table forces an update whatever the dates are.
		if (isCatalogDbOutdated(localFileLastUpdatedDate) || countProducts <= 0) {
			updateCatalog = true;
			Log.d(TAG, "Catalog updated.");
		} else {
			Log.d(TAG, "Catalog DB will not be updated, still up to date.");
		}
	}

	/**
	 * A null or unmatched response gives null, so it matches only a null resource.
	 */
	public boolean isFromResource(ResourceResponse response, Resources resource) {
		return resource == matchResponseToResource(response);
	}

	AddressMap addressMap;

	private void handleAddressMap(ResourceResponse resourceResponse) {
		Log.d(TAG, "Initializing Address Map.");
		// Parsed into AddressMap by the GenericJsonResourceParser set for this resource.
		addressMap = (AddressMap) resourceResponse.parseResponse();
	}

	private void handleLoginRules(ResourceResponse resourceResponse) {
		Log.d(TAG, "Parsing Login Rules");
		HLCapabilities response = (HLCapabilities) resourceResponse
				.parseResponse();

		// The parsed capabilities are handed to the login rules engine instance.
		HLLoginRulesEngineImpl.getInstance().getRuleCapabilities(response);

	}

	private void handleInputValidation(ResourceResponse resourceResponse) {
		Log.d(TAG, "Initializing validation engine");
		// No parser is set for InputValidation, so the raw file text is passed on.
		String inputValidationStringData = resourceResponse.getFileContent();

		HLValidationManager.getInstance(context).initialize(
				inputValidationStringData);
	}

	ResourceResponse announcementResponse;

	private void handleAnnouncements(ResourceResponse resourceResponse) {
		Log.d(TAG, "Parsing Announcements");
		// The whole response is kept unparsed and returned by getAnnouncementResponse.
		this.announcementResponse = resourceResponse;
	}

	/**
	 * The URL and file name come from string resources. The remote date is not set here; it is
	 * added in the onDateResolved callback.
	 */
	private ResourceRequest<ResourceIndexModel> getResourceIndexRequest() {
		String url = context.getString(R.string.resource_resourceindex);
		String locale = context.getLocaleCode();
		ResourceRequest<ResourceIndexModel> request = new ResourceRequest<ResourceIndexModel>();
		request.setResourceBaseUrl(context.getString(R.string.resource_base_url));
		request.setResourceFileName(url);
		request.setLocaleCode(locale);
		request.setResourceParser(new ResourceIndexParser());
		return request;
	}

	/**
	 * If both a response and an error are given, only the response goes into the event.
	 * Assert.notNull throws IllegalArgumentException for a null status.
	 */
	private final void notify(ResourceLoadEvent.Status status, ResourceResponse response,
			ResourceError error) {
		Assert.notNull(status, "Cant dispatch a resource event with null status");

		if (response != null) {
			eventBus.post(new ResourceLoadEvent(status, response));
		} else if (error != null) {
			eventBus.post(new ResourceLoadEvent(status, error));
		} else {
			eventBus.post(new ResourceLoadEvent(status));
		}
	}

	private final void notify(ResourceLoadEvent.Status status) {
		notify(status, null, null);
	}

	private final void notify(ResourceLoadEvent.Status status, ResourceResponse response) {
		notify(status, response, null);
	}

	private final void notify(ResourceLoadEvent.Status status, ResourceError error) {
		notify(status, null, error);
	}

	/**
	 * Throws IllegalArgumentException when there is no session or no authenticated user.
	 */
	private void assertUserLogged() {
		Assert.isTrue(context.getSession() != null
				&& context.getSession().getAuthenticatedUser() != null,
				"User should already be authenticated, cant initialize Address map without an active user session");
	}

	/**
	 * Compares file names exactly and case-sensitively, while the index mapping ignores case.
	 * ImageIndex has no branch here, so its responses yield null.
	 */
	public Resources matchResponseToResource(ResourceResponse response) {
		Resources matchedResource = null;
		if (response != null && response.getRequest() != null) {
			if (response
					.getRequest()
					.getResourceFileName()
					.equals(context.getString(R.string.resource_catalog))) {
				matchedResource = Resources.Catalog;
			} else if (response
					.getRequest()
					.getResourceFileName()
					.equals(context.getString(R.string.resource_loginRules))) {
				matchedResource = Resources.LoginRules;
			} else if (response
					.getRequest()
					.getResourceFileName()
					.equals(context
							.getString(R.string.resource_addressShippingMethods))) {
				matchedResource = Resources.AddressMap;
			} else if (response
					.getRequest()
					.getResourceFileName()
					.equals(context
							.getString(R.string.resource_inputValidation))) {
				matchedResource = Resources.InputValidation;
			} else if (response
					.getRequest()
					.getResourceFileName()
					.equals(context
							.getString(R.string.resource_announcements))) {
				matchedResource = Resources.Announcements;
			} else if (response
					.getRequest()
					.getResourceFileName()
					.equals(context
							.getString(R.string.resource_privacyPolicy))) {
				matchedResource = Resources.PrivacyPolicy;
			} else if (response.getRequest().getResourceFileName()
					.equals(context.getString(R.string.resource_termsOfUse))) {
				matchedResource = Resources.TermsOfUse;
			} else if (response
					.getRequest()
					.getResourceFileName()
					.equals(context.getString(R.string.resource_environments))) {
				matchedResource = Resources.Environments;
			} else {
				Log.e(TAG, "Unknown response type");
			}
		}
		return matchedResource;
	}

	/**
	 * Index entries are matched to resources by file name, ignoring case. Entries matching no
	 * resource are skipped, and a later duplicate replaces an earlier one.
	 */
	private void processResourcIndexeModels(ResourceIndexModel resourceIndexModel) {
		for (ResourceModel r : resourceIndexModel.getResources()) {
			if (r.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_catalog)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for catalog.json");
				resourceModels.put(Resources.Catalog, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_imageIndex)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for imageindex.json");
				resourceModels.put(Resources.ImageIndex, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_addressShippingMethods)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for china_map.json");
				resourceModels.put(Resources.AddressMap, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_loginRules)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for login_rule.json");
				resourceModels.put(Resources.LoginRules, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_inputValidation)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for InputValidation.json");
				resourceModels.put(Resources.InputValidation, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_announcements)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for announcements.json");
				resourceModels.put(Resources.Announcements, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_privacyPolicy)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for privacyPolicy.htmll");
				resourceModels.put(Resources.PrivacyPolicy, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_termsOfUse)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for termsOfUse.html");
				resourceModels.put(Resources.TermsOfUse, r);
			} else if (r
					.getFileName()
					.compareToIgnoreCase(
							context.getResources().getString(
									R.string.resource_environments)) == 0) {
				Log.d(TAG, "Get ResourceIndexModel for environments.json");
				resourceModels.put(Resources.Environments, r);
			}
		}

		if (Resources.values().length == resourceModels.keySet().size()) {
			for (Resources resource : Resources.values()) {
				if (resourceModels.get(resource) == null) {
					throw new HLResourceException(
							"Missing resource index entry for resource:"
									+ resource.name());
				}
			}
		}

	}

	/**
	 * True when either date is missing or when the database date is earlier than the cache file
	 * date. Equal dates give false.
	 */
	private boolean isCatalogDbOutdated(Date localLastUpdatedDate) {
		boolean updateCatalog = false;
		CatalogManager catalogManager = context.getCatalogManager();
		Date lastUpdatedCatalogDate = catalogManager.getCatalogLastUpdateDate();
		if (lastUpdatedCatalogDate == null || localLastUpdatedDate == null) {
			updateCatalog = true;
		} else if (lastUpdatedCatalogDate.before(localLastUpdatedDate)) {
			updateCatalog = true;
		}

		return updateCatalog;
	}

	@Deprecated
	public void scheduleSyncData() {
		// The broadcast goes to AlarmReceiver, with request code 0 and no flags.
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, 0);
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Inexact daily repeat, starting now. RTC_WAKEUP wakes the device when the alarm goes off.
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	public AddressMap getAddressMap() {
		return this.addressMap;
	}

	public ResourceResponse getAnnouncementResponse() {
		return this.announcementResponse;
	}

	/**
	 * Loaded at 10:00 and checked at 10:20: 1,200,000 ms is within 1,500,000, so the result is
	 * true. Checked at 10:30: 1,800,000 ms clears the flag, which stays false until the next batch
	 * completes.
	 */
	public boolean isResourcesLoaded() {

		long diff = Calendar.getInstance().getTime().getTime() - lastLoadedDate.getTime();
		if (diff > DEFAULT_RESOURCE_FRESHNESS_WINDOW) {
			resourcesLoaded = false;
		}
			
		return resourcesLoaded;
	}
	
	boolean catalogLoaded = false;

	/**
	 * Writes the catalog only if it was parsed and marked outdated, but marks the catalog as
	 * loaded in every case.
	 */
	public void updateCatalog() {
		if(catalog != null && updateCatalog){
			context.getCatalogManager().updateCatalog(catalog);
		}	
		catalogLoaded = true;
	}

	public boolean isCatalogLoaded() {
		return catalogLoaded;
	}
}
