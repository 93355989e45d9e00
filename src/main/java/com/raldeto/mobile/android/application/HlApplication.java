/*
 * Application base that, on startup, enables analytics and builds the event bus, device resolver,
 * empty user session and JSON-backed preferences, then hands them out through getters and setters.
 * Subclasses supply the request manager and the app controller, which is read through
 * getAppController and stopped on terminate. The preferences need an AppConfig set before use,
 * since their file name comes from its client name. The locale helpers build a "language-country"
 * code from the resource configuration and split it back into its parts.
 */
package com.raldeto.mobile.android.application;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raldeto.mobile.android.controller.AppController;
import com.raldeto.mobile.android.services.RestServiceRequestManager;
import com.raldeto.mobile.android.util.DeviceInformationResolver;
import com.tl.uic.Tealeaf;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public abstract class HlApplication extends Application {

    protected UserSession session;

    protected AppConfig appConfig;

    protected AppController appController;

    protected de.greenrobot.event.EventBus eventBus;

    protected DeviceInformationResolver deviceInformationResolver;

    protected SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // setup analytics
        new Tealeaf(this);
        Tealeaf.enable();
        eventBus = createEventBus();
        // The field is still null here unless the setter ran earlier, so a new resolver bound to
        // this application is created and stored.
        deviceInformationResolver = createDeviceInformationResolver();
        // A fresh session starts with a null token and a null user.
        session = new UserSession();
        // The constructor reads nothing yet; each read or write resolves the file through the
        // AppConfig, which must be set first.
        this.preferences = new SharedPreferences(this);
    }

    @Override
    public void onLowMemory() {
        Tealeaf.onLowMemory();
        super.onLowMemory();
    }

    private de.greenrobot.event.EventBus createEventBus() {
        // Returns the library's process-wide default bus, the same instance activities get from
        // EventBus.getDefault().
        return EventBus.getDefault();
    }

    /**
     * <p>
     * Initializes the implementation of {@link DeviceInformationResolver} to retrieve information regarding
     * device capabilities at runtime
     * </p>
     *
     * @return the {@link DeviceInformationResolver} for this application
     */
    protected DeviceInformationResolver createDeviceInformationResolver() {
        if (deviceInformationResolver == null) {
            deviceInformationResolver = new DeviceInformationResolver(this);
        }
        return deviceInformationResolver;
    }

    /**
     * <p>Method used to create the controller to handle when navigating through the current application.</p>
     *
     * @return the controller.
     */
    protected abstract AppController createAppController(HlApplication application);

    public AppController getAppController() {
        return this.appController;
    }

    @Override
    public void onTerminate() {
        Tealeaf.disable();
        super.onTerminate();
        // Stops the controller after the platform callback, so appController must have been set
        // through setAppController.
        appController.stop();
    }

    public boolean isOnline() {
        boolean status = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi networks are checked, and a null NetworkInfo for either counts as
        // disconnected.
        if ((mobileNetinfo != null && mobileNetinfo.isConnected()) || (wifiNetinfo != null && wifiNetinfo.isConnected())) {
            status = true;
        }
        return status;
    }

    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    public UserSession getSession() {
        return session;
    }

    public abstract RestServiceRequestManager getRequestManager();

    public SharedPreferences getPreferences() {
        return this.preferences;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Locale getLocale() {
        return getResources().getConfiguration().locale;
    }

    public String getLocaleCode() {
        Locale locale = getLocale();
        // For English in the United States this yields "en-US"; an empty country gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public String getCountryCode() {
        String localCode = getLocaleCode();
        String countryCode = null;
        String[] localeItems = processLocale(localCode);
        // Length 2 means both parts exist: "en-US" splits to [en, US], but "en-" splits to [en]
        // because split drops trailing empty strings, so the result is null.
        if (localeItems.length == 2) {
            countryCode = localeItems[1];
        }
        return countryCode;
    }

    public String getLanguageCode() {
        String localCode = getLocaleCode();
        String languageCode = null;
        String[] localeItems = processLocale(localCode);
        // The same split rule applies: "-US" gives ["", "US"] and returns an empty language, while
        // "en-" returns null.
        if (localeItems.length == 2) {
            languageCode = localeItems[0];
        }
        return languageCode;
    }

    private String[] processLocale(String locale) {
        String[] localeItems = null;
        // Without a dash this returns null; getLocaleCode always inserts one, so the callers in
        // this class never receive null.
        if (locale.contains("-")) {
            localeItems = locale.split("-");
        }
        return localeItems;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void setAppController(AppController appController) {
        this.appController = appController;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return the deviceInformationResolver
     */
    public DeviceInformationResolver getDeviceInformationResolver() {
        return deviceInformationResolver;
    }

    /**
     * @param deviceInformationResolver the deviceInformationResolver to set
     */
    public void setDeviceInformationResolver(DeviceInformationResolver deviceInformationResolver) {
        this.deviceInformationResolver = deviceInformationResolver;
    }

}
