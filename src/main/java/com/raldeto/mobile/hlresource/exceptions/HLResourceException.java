/*
 * Unchecked exception used for the library's failures that can optionally carry a ResourceError
 * with details. Constructors pair a message, a cause or both with that error; the message-only and
 * cause-only forms leave it unset.
 */
package com.raldeto.mobile.hlresource.exceptions;

import com.raldeto.mobile.hlresource.models.ResourceError;

/**
 * Generic exception from any library error
 */
public class HLResourceException extends RuntimeException{

    /**
     * Stays null when built through the message-only or cause-only constructor.
     */
    private ResourceError resourceError;

    public HLResourceException(ResourceError resourceError) {
        super();
        this.resourceError = resourceError;
    }

    public HLResourceException(Throwable throwable, ResourceError resourceError) {
        super(throwable);
        this.resourceError = resourceError;
    }

    public HLResourceException(String detailMessage) {
        super(detailMessage);
    }

    public HLResourceException(String detailMessage, ResourceError resourceError) {
        super(detailMessage);
        this.resourceError = resourceError;
    }

    public HLResourceException(String detailMessage, Throwable throwable, ResourceError resourceError) {
        super(detailMessage, throwable);
        this.resourceError = resourceError;
    }

    public HLResourceException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Can return null, so callers must check before reading error details.
     */
    public ResourceError getResourceError() {
        return resourceError;
    }
}
