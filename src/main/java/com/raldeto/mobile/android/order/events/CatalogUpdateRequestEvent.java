/*
 * Request to update the catalog for a given locale, with a notify flag that hasToNitfy returns to
 * the handler.
 */
package com.raldeto.mobile.android.order.events;

public class CatalogUpdateRequestEvent {
    private String locale;
    /**
     * Stays false with the one-argument constructor; the two-argument one chains to it and then
     * overwrites the flag.
     */
    boolean notify = false;

    public CatalogUpdateRequestEvent(String locale) {
        this.locale = locale;
    }

    public CatalogUpdateRequestEvent(String locale, boolean notify) {
        this(locale);
        this.notify = notify;
    }


    public boolean hasToNitfy() {
        return notify;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
