/*
 * Application event that reports a resource loading stage as a Status, optionally with a
 * ResourceResponse or a ResourceError. Each constructor sets the status plus at most one payload,
 * so the getter for the payload not given returns null.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.hlresource.models.ResourceError;
import com.raldeto.mobile.hlresource.models.ResourceResponse;

public class ResourceLoadEvent implements ApplicationEvent {
    /**
     * Only status is final, but no setters exist, so all three fields stay as constructed.
     */
    private final Status status;
    private ResourceResponse response;
    private ResourceError error;

    public ResourceLoadEvent(Status status) {
        this.status = status;
    }

    public ResourceLoadEvent(Status status, ResourceResponse response) {
        this.status = status;
        this.response = response;
    }

    public ResourceLoadEvent(Status status, ResourceError error) {
        this.status = status;
        this.error = error;
    }

    public ResourceResponse getResponse() {
        return response;
    }

    public ResourceError getError() {
        return error;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Stages a load can report; which payload, if any, goes with each stage is decided by the code
     * that builds the event.
     */
    public enum Status {
        ResolvingResourceIndex, ResolvedResourceIndex, FailedResourceIndex, Resolved, Resolving, Failed, ResolvingFirst, ResolvingLast, ResolvingAll, ResolvedAll,
    }
}
