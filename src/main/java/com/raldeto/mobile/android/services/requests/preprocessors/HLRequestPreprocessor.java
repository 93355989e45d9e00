package com.raldeto.mobile.android.services.requests.preprocessors;

import com.raldeto.mobile.android.application.AppConfig;
import com.raldeto.mobile.android.services.requests.RestRequestPayloadWrapper;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.resources.ResourceLocator;
import com.raldeto.mobile.android.util.DeviceInformationResolver;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import org.springframework.util.Assert;

/**
 * Generic pre-processor for request interception.
 * This takes care of several needed assignments to each request instance that must be done
 * once
 * to every single request once it's been built such as:
 * <p/>
 * 1. {@link ResourceLocator} setup {@link com.raldeto.mobile.android.services.requests
 * .RestServiceRequest#setResourceLocator(ResourceLocator)}
 * <p/>
 * 2. {@link HeaderBuilder} setup {@link RestServiceRequest#setHeaderBuilder(HeaderBuilder)}
 * <p/>
 * 3. {@link RetryPolicy} setup according to business rules.
 * <p/>
 * 3.1 If      {@link RestServiceRequest#isRetry()} then default policy
 * else no policy at all.
 */
public class HLRequestPreprocessor implements RequestPreprocesor
{



    private HeaderBuilder headerBuilder;
    private ResourceLocator resourceLocator;
    private AppConfig appConfig;
    private DeviceInformationResolver deviceResolver;

    public HLRequestPreprocessor(AppConfig appConfig, DeviceInformationResolver deviceResolver)
    {
        this.appConfig = appConfig;
        this.deviceResolver = deviceResolver;
    }

    /**
     * Sets the service metadata resolution {@link ResourceLocator} to be used for filling
     * out request
     * resource metadata (uri, version, etc)
     *
     * @param resourceLocator Resource metadata locator
     */
    public void setResourceLocator(ResourceLocator resourceLocator)
    {
        this.resourceLocator = resourceLocator;
    }

    /**
     * Sets the header building implementation for headers construction previous to send it
     * to service.
     *
     * @param headerBuilder Headers builder.
     */
    public void setHeaderBuilder(HeaderBuilder headerBuilder)
    {
        this.headerBuilder = headerBuilder;
    }

    /**
     * Initializes specific project required outer values of a request.
     * {@link RestServiceRequest
    #setResourceLocator(ResourceLocator)}, {@link com.raldeto.mobile.android.services.requests
    .RestServiceRequest#setHeaderBuilder(HeaderBuilder)} and a {@link RetryPolicy} according to
    {@link RestServiceRequest#isRetry()}.
     *
     * @param requestToProcess Request that will be pre-processed.
     */
    @Override
    public void preprocess(RestServiceRequest requestToProcess, RestRequestPayloadWrapper
            wrappedPayload)
    {
        // setResourceLocator and setHeaderBuilder must be called before the first preprocess call.
        Assert.notNull(resourceLocator, "ResourceLocator required to run preprocessor");
        Assert.notNull(headerBuilder, "HeaderBuilder required to run preprocessor");

        requestToProcess.setResourceLocator(resourceLocator);
        // This is a static setter, so every RestServiceRequest shares the builder set most
        // recently by any preprocessor.
        RestServiceRequest.setHeaderBuilder(headerBuilder);

        RetryPolicy retryPolicy = null;
        // Explicitly sets a null retry policy when isRetry() is false, which overrides any policy
        // set earlier on the request.
        if (requestToProcess.isRetry())
        {
            retryPolicy = new DefaultRetryPolicy();
        }

        requestToProcess.setRetryPolicy(retryPolicy);
    }

}
