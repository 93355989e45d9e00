package com.raldeto.mobile.android.services.requests.preprocessors;

import com.raldeto.mobile.android.services.requests.RestRequestPayloadWrapper;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;

/**
 * Generic contract for request pre-processors.<br/>
 * This kind of process is needed once and was inserted in {@link
 * com.raldeto.mobile.android.services.requests.RestServiceRequest}
 * creation to set a default configuration values to every request.
 */
public interface RequestPreprocesor
{
    /**
     * Builds a set of fixed values for certain requests and/or provides an initial level of
     * processing
     * to requests previous to its execution.
     *
     * @param requestToProcess Request that will be pre-processed.
     */
    void preprocess(RestServiceRequest requestToProcess, RestRequestPayloadWrapper
            wrappedPayload);
}
