/*
 * Provides a base listener that carries a manager object of any type for subclasses to use when
 * they handle a REST response. The manager is set in the constructor and can be replaced later
 * through its setter. The context argument is accepted but not stored.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;

import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;

public abstract class AbstractManagerRestServiceRequestListener<MANAGER,RESPONSE extends RestResponseWrapper> extends RestServiceRequestListener<RESPONSE> {

    MANAGER manager;

    public AbstractManagerRestServiceRequestListener(Context context, MANAGER manager) {
        this.setManager(manager);
    }

    public void setManager(MANAGER manager) {
        this.manager = manager;
    }

    public MANAGER getManager() {
        return manager;
    }

}
