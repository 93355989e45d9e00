/*
 * Application subclass that wires the app's services at startup and then hands them out through
 * getters. onCreate builds the REST request manager and its preprocessor, which share one resource
 * locator. It then starts the app controller on that manager and creates the app-wide managers.
 * The member-scoped managers (orders, addresses, favourites, stores, customers, volume) are built
 * only after sign-in, keyed by the authenticated user's id. Until then their getters return null.
 */
package com.raldeto.mobile.android.order.application;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.controller.AppController;
import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.constants.PreferencesConstants;
import com.raldeto.mobile.android.order.controller.HlAppController;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.AddressManagerImpl;
import com.raldeto.mobile.android.order.managers.AnimationManager;
import com.raldeto.mobile.android.order.managers.AnimationManagerImpl;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.CustomerManager;
import com.raldeto.mobile.android.order.managers.CustomerManagerImpl;
import com.raldeto.mobile.android.order.managers.FavouriteManager;
import com.raldeto.mobile.android.order.managers.FavouriteManagerImpl;
import com.raldeto.mobile.android.order.managers.HLAnnouncementManagerImpl;
import com.raldeto.mobile.android.order.managers.HlResourceManager;
import com.raldeto.mobile.android.order.managers.ImageManagerImpl;
import com.raldeto.mobile.android.order.managers.NotificationManager;
import com.raldeto.mobile.android.order.managers.NotificationManagerImpl;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.managers.OrderManagerImpl;
import com.raldeto.mobile.android.order.managers.StoreLocationManager;
import com.raldeto.mobile.android.order.managers.StoreLocationManagerImpl;
import com.raldeto.mobile.android.order.managers.VolumeManager;
import com.raldeto.mobile.android.order.managers.VolumeManagerImpl;
import com.raldeto.mobile.android.order.managers.error.ErrorManager;
import com.raldeto.mobile.android.order.security.HlAuthorizationEnforcer;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.services.ImageServiceImpl;
import com.raldeto.mobile.android.order.services.RestServiceRequestManagerFactory;
import com.raldeto.mobile.android.order.services.requests.preprocessors.HlHeaderBuilder;
import com.raldeto.mobile.android.order.services.resources.HlResourceLocator;
import com.raldeto.mobile.android.order.util.animation.AnimationBuilderImpl;
import com.raldeto.mobile.android.order.wechatpay.WeChatPayManager;
import com.raldeto.mobile.android.services.RestServiceRequestManager;
import com.raldeto.mobile.android.services.requests.preprocessors.HLRequestPreprocessor;
import com.raldeto.mobile.hlresource.ResourceResolverImpl;
import com.raldeto.mobile.hlresource.managers.FileManager;
import com.raldeto.mobile.hlresource.models.ResourceResponse;
import com.raldeto.mobile.hlresource.service.ServiceProviderResolver;

/**
 * The ordering app: builds the request manager, controller and managers the screens use, and the per-user
 * managers once a member signs in.
 */
public class HlMainApplication extends HlApplication {
	private static final String TAG = HlMainApplication.class.getName();

	private RestServiceRequestManager requestManager;
	private HlResourceManager resourceManager;
	private CatalogManager catalogManager;
	private HlAuthorizationEnforcer authorizationEnforcer;
	private AnimationManager animationManager;
	private ImageService imageService;
	private WeChatPayManager weChatPayManager;
	private ErrorManager errorManager;
	private Tracker tracker;
	/**
	 * Set and read by callers through the accessors below; this class never clears it itself.
	 */
	private HlSimpleActivity currentActivity;
	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	private boolean forceToLogIn;

	/**
	 * Member-scoped managers: all stay null until initOrderDatabaseManagers runs for a signed-in
	 * user.
	 */
	private OrderManager orderManager;
	private AddressManager addressManager;
	private FavouriteManager favouriteManager;
	private StoreLocationManager storeLocationManager;
	private CustomerManager customerManager;
	private VolumeManager volumeManager;

	@Override
	public void onCreate() {
		// the preferences file is named after the client, so the configuration comes first
		appConfig = new HlAppConfig();
		// Inherited fields such as deviceInformationResolver, eventBus and preferences are used
		// only after this call.
		super.onCreate();

		requestManager = RestServiceRequestManagerFactory.getRequestManager(this);
		HlResourceLocator resourceLocator = HlResourceLocator.initialize(this);
		// The same locator goes to the request manager, to the preprocessor and later to the image
		// service, so all three resolve resources the same way.
		requestManager.setResourceLocator(resourceLocator);
		HLRequestPreprocessor preprocessor = new HLRequestPreprocessor(appConfig, deviceInformationResolver);
		preprocessor.setResourceLocator(resourceLocator);
		preprocessor.setHeaderBuilder(new HlHeaderBuilder(this));
		// The preprocessor is registered before the controller is created and started, so any
		// request the controller sends while starting already goes through it.
		requestManager.addRequestPreprocessor(preprocessor);

		appController = createAppController(this);
		// The controller is given the request manager before start runs, so start sees a fully
		// configured manager.
		appController.setRequestManager(requestManager);
		appController.start(this);

		// Resources are resolved through on-device files and a service provider chosen for this
		// application by ServiceProviderResolver.
		resourceManager = new HlResourceManager(this,
				new ResourceResolverImpl(this, new FileManager(this), ServiceProviderResolver.resolveProvider(this)));
		catalogManager = new CatalogManager(this);
		authorizationEnforcer = new HlAuthorizationEnforcer(this);
		animationManager = AnimationManagerImpl.getInstance(this, AnimationBuilderImpl.getInstance(this));
		imageService = new ImageServiceImpl(new ImageManagerImpl(), resourceLocator);
		weChatPayManager = new WeChatPayManager(this, eventBus);
		errorManager = new ErrorManager(this);
		// The tracking id comes from the ga_tracking_id string resource. The tracker is built once
		// here and shared through getDefaultTracker instead of being created again per screen.
		tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
		Log.d(TAG, "Application created");
	}

	@Override
	protected AppController createAppController(HlApplication application) {
		// Casts the argument to HlMainApplication, so any other HlApplication would throw
		// ClassCastException; onCreate always passes this.
		return new HlAppController((HlMainApplication) application);
	}

	@Override
	public RestServiceRequestManager getRequestManager() {
		return requestManager;
	}

	@Override
	public HlAppConfig getAppConfig() {
		// appConfig is set to an HlAppConfig at the very start of onCreate, so this cast holds for
		// any call made after that.
		return (HlAppConfig) appConfig;
	}

	/**
	 * Builds the managers of the signed-in member (orders, addresses, favourites, stores, customers, volume).
	 */
	public void initOrderDatabaseManagers() {
		// Requires a signed-in user; with no authenticated user, getId throws
		// NullPointerException. getOrderManager(true) checks for a user before calling this.
		String userId = session.getAuthenticatedUser().getId();
		String locale = getLocaleCode();
		orderManager = OrderManagerImpl.getInstance(this, userId, locale);
		addressManager = AddressManagerImpl.getInstance(this, userId, locale);
		favouriteManager = FavouriteManagerImpl.getInstance(this, userId, locale);
		// Of the managers built here, only the favourites manager has an update task started.
		favouriteManager.startUpdateTask();
		storeLocationManager = StoreLocationManagerImpl.getInstance(this, userId, locale);
		// The customer manager is keyed by country code, while the others here are keyed by
		// locale.
		customerManager = CustomerManagerImpl.getInstance(this, userId, getCountryCode());
		volumeManager = VolumeManagerImpl.getInstance(this, userId, locale);
		ResourceResponse announcements = resourceManager.getAnnouncementResponse();
		// A missing announcement response is passed on as null content instead of raising an
		// exception.
		HLAnnouncementManagerImpl.getInstance(this, locale, userId).loadAnnouncements(announcements != null ? announcements.getFileContent() : null);
	}

	public OrderManager getOrderManager() {
		// Defaults to building the member managers when none exist yet and a member is signed in.
		return getOrderManager(true);
	}

	/**
	 * @param create build the member's managers when they are missing and a member is signed in
	 */
	public OrderManager getOrderManager(boolean create) {
		User user = session.getAuthenticatedUser();
		// Example: the first call after sign-in, with orderManager null, builds every member
		// manager. Later calls, calls with create false, or calls with no user return the current
		// field, which may be null.
		if (orderManager == null && create && user != null) {
			initOrderDatabaseManagers();
		}
		return orderManager;
	}

	/**
	 * Like the other member-scoped getters below, this returns null until
	 * initOrderDatabaseManagers has run, and it never triggers that method.
	 */
	public AddressManager getAddressManagerInstance() {
		return addressManager;
	}

	public FavouriteManager getFavouriteManager() {
		return favouriteManager;
	}

	public StoreLocationManager getStoreLocationManager() {
		return storeLocationManager;
	}

	public CustomerManager getCustomerManager() {
		return customerManager;
	}

	public VolumeManager getVolumeManager() {
		return volumeManager;
	}

	public CatalogManager getCatalogManager() {
		return catalogManager;
	}

	public NotificationManager getNotificationManager() {
		// Not kept in a field; the instance is fetched from NotificationManagerImpl on every call.
		return NotificationManagerImpl.getInstance();
	}

	public AnimationManager getAnimationManager() {
		return animationManager;
	}

	public HlResourceManager getResourceManager() {
		return resourceManager;
	}

	public HlAuthorizationEnforcer getAuthorizationEnforcer() {
		return authorizationEnforcer;
	}

	public ImageService getImageServiceInstace() {
		return imageService;
	}

	public WeChatPayManager getWeChatPayManager() {
		return weChatPayManager;
	}

	public ErrorManager getErrorManager() {
		return errorManager;
	}

	public Tracker getDefaultTracker() {
		return tracker;
	}

	public HlSimpleActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(HlSimpleActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Keeps the chosen locale, e.g. "zh-CN", for the locale picker.
	 */
	public void setLocale(String locale) {
		// Only stores the preference. Managers already built with the earlier locale code are not
		// rebuilt here.
		preferences.setPreference(PreferencesConstants.LOCALE, locale);
	}

	public boolean isForceToLogIn() {
		return forceToLogIn;
	}

	public void setForceToLogIn(boolean forceToLogIn) {
		this.forceToLogIn = forceToLogIn;
	}
}
