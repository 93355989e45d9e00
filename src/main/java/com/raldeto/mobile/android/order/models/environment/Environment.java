/*
 * Holds one environment entry that Jackson reads from JSON. It pairs a display name with the base
 * URL that requests go to, and skips any other keys in the entry instead of failing the read.
 */
package com.raldeto.mobile.android.order.models.environment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One named backend environment of environments.json, e.g. {"name":"beta","baseUrl":"..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Environment {

    private String name;

    private String baseUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
