/*
 * Gives Jackson a root type for the environment list. The list stays null when the "environments"
 * key is absent, and any extra root keys are ignored.
 */
package com.raldeto.mobile.android.order.models.environment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Root of environments.json: {"environments":[Environment]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Environments {

    private List<Environment> environments;

    public List<Environment> getEnvironments() {
        return environments;
    }

    public void setEnvironments(List<Environment> environments) {
        this.environments = environments;
    }
}
