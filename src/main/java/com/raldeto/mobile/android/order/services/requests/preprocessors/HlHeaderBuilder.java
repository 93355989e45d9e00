/*
 * Builds the HTTP header map sent with each REST request: content type, locale, client app, device
 * and OS info, build details, the auth token and a fixed client marker. The token is checked
 * first, so no headers are built without one. The payload-based overload ignores its payload and
 * delegates to the varargs form, and a deprecated helper serializes a request wrapper to JSON.
 */
package com.raldeto.mobile.android.order.services.requests.preprocessors;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.services.requests.RestRequestPayloadWrapper;
import com.raldeto.mobile.android.services.requests.preprocessors.AbstractHeaderBuilder;
import com.raldeto.mobile.android.services.requests.preprocessors.HeaderBuilder;
import com.raldeto.mobile.android.util.TokenBuilder;

import java.util.Collections;

import org.springframework.util.Assert;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class HlHeaderBuilder extends AbstractHeaderBuilder
{
    public static final String TAG = HlHeaderBuilder.class.getName();

    public HlHeaderBuilder(HlApplication context)
    {
        super(context);
    }

    @Override
    public MultiValueMap<String, String> getHeaders(String... params)
    {
        String token = getAuthToken();
        // Spring's Assert.hasLength throws IllegalArgumentException when the token is null or
        // empty, before any header is added.
        Assert.hasLength(token,"Unable to process header with null token");
            // A linked map keeps headers in the order they are put; each put replaces the key's
            // values with a single-element list.
            MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
            headers.put(HeaderBuilder.HEADER.CONTENT_TYPE.toString(), Collections.singletonList("application/json"));

            // locale and appConfiguration are inherited from the base class, not set here.
            headers.put(HeaderBuilder.HEADER.LOCALE.toString(), Collections.singletonList(locale));
            headers.put(HeaderBuilder.HEADER.CLIENT_APP.toString(), Collections.singletonList(getClientInfo()));
            headers.put(HeaderBuilder.HEADER.CLIENT_DEVICE.toString(), Collections.singletonList(getDeviceInfo()));
            headers.put(HeaderBuilder.HEADER.CLIENT_OS.toString(), Collections.singletonList(getOsInfo()));
            headers.put(HeaderBuilder.HEADER.VERSION_NAME.toString(), Collections.singletonList(appConfiguration.getBuild()));
            headers.put(HeaderBuilder.HEADER.BUILD.toString(), Collections.singletonList(appConfiguration.getBuildId()));
            headers.put(HeaderBuilder.HEADER.AUTH_TOKEN.toString(), Collections.singletonList(token));
            headers.put("X-HLClient", Collections.singletonList("MOBILE"));

        return headers;
    }

    @Override
    public <REQPAYLOAD> MultiValueMap<String, String> getHeaders(RestRequestPayloadWrapper<REQPAYLOAD> data)
    {
        // The payload is not used: headers are the same for every request, and the varargs params
        // are ignored as well.
        return getHeaders("");
    }

    /**
     * This method serializes a request object to a string using the jackson API.
     * @param data - request object to serialize
     * @param <REQPAYLOAD> - Request to be sent
     * @return - json string representation of the given object, or null if serialization fails
     */
    @Deprecated
    protected <REQPAYLOAD> String convertRequestToString(RestRequestPayloadWrapper<REQPAYLOAD> data)
    {
        JsonFactory factory = new JsonFactory();
        ObjectMapper mapper = new ObjectMapper(factory);
        // Uses the wrapper's runtime class as the root type; on a processing error the message is
        // logged and null is returned.
        ObjectWriter writter = mapper.writerWithType(data.getClass());
        String requestString = null;
        try
        {
            requestString = writter.writeValueAsString(data);
        }
        catch (JsonProcessingException e)
        {
            Log.e(TAG, e.getMessage());
        }

        return requestString;
    }

    public String generateFakeToken()
    {
        return TokenBuilder.generateFakeToken();
    }
}
