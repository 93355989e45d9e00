/*
 * A bean for one entry of the bundled links list, read by Jackson, which skips unknown keys.
 * Fields missing from an entry stay null, so an entry without an app URL returns null from
 * getAppURL().
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the bundled links list (raw/herbalife_links):
 * {"title":"..","appURL":"..","browserURL":".."}. A tap opens the app URL when there is one,
 * otherwise the browser URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HerbalifeLink {

    private String title;

    private String appURL;

    private String browserURL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppURL() {
        return appURL;
    }

    public void setAppURL(String appURL) {
        this.appURL = appURL;
    }

    public String getBrowserURL() {
        return browserURL;
    }

    public void setBrowserURL(String browserURL) {
        this.browserURL = browserURL;
    }
}
