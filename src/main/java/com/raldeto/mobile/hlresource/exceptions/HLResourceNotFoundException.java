/*
 * Unchecked exception for a resource that cannot be found, so callers can catch it apart from
 * other HLResourceException cases. Each constructor passes its arguments unchanged to the matching
 * parent constructor, so the ResourceError is null in the message-only and cause-only forms.
 */
package com.raldeto.mobile.hlresource.exceptions;

import com.raldeto.mobile.hlresource.models.ResourceError;

/**
 * Resource not found
 */
public class HLResourceNotFoundException extends HLResourceException{
    public HLResourceNotFoundException(ResourceError resourceError) {
        super(resourceError);
    }

    public HLResourceNotFoundException(Throwable throwable, ResourceError resourceError) {
        super(throwable, resourceError);
    }

    public HLResourceNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public HLResourceNotFoundException(String detailMessage, ResourceError resourceError) {
        super(detailMessage, resourceError);
    }

    public HLResourceNotFoundException(String detailMessage, Throwable throwable, ResourceError resourceError) {
        super(detailMessage, throwable, resourceError);
    }

    public HLResourceNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
