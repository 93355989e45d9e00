/*
 * Callback pair through which ImageLoaderTask reports each finished image download.
 */
package com.raldeto.mobile.android.order.tasks.listeners;

import com.raldeto.mobile.android.order.events.ImageLoadEvent;

public interface ImageServiceListener {

    public void onSuccess(ImageLoadEvent event);
    public void onFailure(ImageLoadEvent event);
    
}
