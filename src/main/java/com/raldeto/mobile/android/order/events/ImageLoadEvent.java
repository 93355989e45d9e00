/*
 * Mutable result event filled through setters. Nothing here keeps bitmap and errorMessage from
 * both being set, so a listener should check which one is present.
 */
package com.raldeto.mobile.android.order.events;

import android.graphics.Bitmap;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Result of loading one image: the bitmap and its URL, or an error message and no bitmap.
 */
public class ImageLoadEvent implements ApplicationEvent {
    private Bitmap bitmap;
    /**
     * The URL lets a listener match a result to its own request when several loads are running at
     * once.
     */
    private String url;
    private String errorMessage;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
