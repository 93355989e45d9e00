/*
 * Callback contract for one resource load, which reports progress for the request and then either
 * success or failure.
 */
package com.raldeto.mobile.hlresource.handlers;

import com.raldeto.mobile.hlresource.models.ResourceError;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.models.ResourceResponse;

public interface ResourceLoadHandler {


    void loadProgress(ResourceRequest request, int progress);

    void loadSuccess(ResourceResponse response);

    void loadFailed(ResourceError resourceError);
}
