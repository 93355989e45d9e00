/*
 * Turns string resource ids into URLs and reads the locale through the application context.
 * initialize must run before getInstance, and stop clears the instance so the next initialize
 * builds a new one.
 */
package com.raldeto.mobile.android.order.services.resources;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.services.resources.ResourceLocator;

import org.springframework.util.Assert;

/**
 * Singleton ResourceLocator that resolves web resource URLs from the application's string resources.
 */
public class HlResourceLocator implements ResourceLocator
{
    private static HlResourceLocator instance;
    private HlApplication context;

    private HlResourceLocator(HlApplication context){
        this.context = context;
    }

    public static HlResourceLocator initialize(HlApplication context){
        // Only the first call stores its context; later calls keep the existing one, which
        // setContext can replace.
        if(instance == null)
            instance = new HlResourceLocator(context);
        return getInstance();
    }

    public static HlResourceLocator getInstance(){
        // Throws IllegalArgumentException if called before initialize or after stop.
        Assert.notNull(instance,"Resource locator not initialized");
        return instance;
    }

    @Override
    public void setContext(HlApplication context) {this.context = context;}

    @Override
    public String getBaseUrl() {return context.getString(R.string.base_url);}

    @Override
    public String getUrlResource(int resourceId) {return context.getString(resourceId);}

    /**
     * Formats the string resource with the given arguments, as Android's getString does.
     */
    public String getUrlResource(int resoruceId, String... formatArgs) {return context.getString(resoruceId,formatArgs);}

    @Override
    public void stop(){instance=null;}

    @Override
    public String getCurrentLocale() {
        return context.getLocaleCode();
    }
}
