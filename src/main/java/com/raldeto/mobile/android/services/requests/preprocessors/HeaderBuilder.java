package com.raldeto.mobile.android.services.requests.preprocessors;

import com.raldeto.mobile.android.services.requests.RestRequestPayloadWrapper;

import org.springframework.util.MultiValueMap;

/**
 Headers builder defines a common business rules usable to generate the request header
 * values depending on the actual request body (data to send).
 * <br/>
 * Every implementation shall provide the generic HTTP headers for the following concerns:
 * <p/>
 * 1. Version request and response protocols
 * 2. Authorization. Token and other security info, etc.
 * 3. Source request information: OS, Device, Application, localization
 *
 * @see RestRequestPayloadWrapper
 * @see MultiValueMap
 */
public interface HeaderBuilder
{
    /**
     * This enumerator describes an actual mapping of header and the key on its request, as
     * transmitted
     * over the wire to the server.
     */
    enum HEADER
    {
        /**
         * toString returns the wire header name, so these constants can be used directly as map
         * keys, e.g. AUTH_TOKEN gives "X-HLUser-Token".
         */
        VERSION("X-HLPROTOCOL"),
        AUTH_TOKEN("X-HLUser-Token"),
        CONTENT_TYPE("Content-Type"),
        CLIENT_APP("X-HLClientApp"),
        CLIENT_OS("X-HLClientOS"),
        BUILD("X-HLBuild"),
        CLIENT_DEVICE("X-HLClientDevice"),
        LOCALE("X-HLLocale"),
        /**
         * VERSION maps to the protocol header while VERSION_NAME maps to "X-HLVersion"; the two
         * are separate headers.
         */
        VERSION_NAME("X-HLVersion");
        private final String text;

        HEADER(String text)
        {
            this.text = text;
        }

        @Override
        public String toString()
        {
            return text;
        }
    }

    /**
     * Generates a HTTP standard headers collection based on a pre-established specification.
     * <br/>
     * This type of request doesn't requires a request payload, all information provided must
     * be saved
     * by the implementation.
     *
     * @param headersRequired Fixed fields to be used in the header construction (if minimal
     *                        headers are required).
     * @return Map of request wrapper headers.
     */
    MultiValueMap<String, String> getHeaders(String... headersRequired);

    /**
     * Generates an HTTP standard headers collection based on a pre-established specification.
     * <br/> For this type of request is mandatory that the actual request payload modified
     * with the latest content if any changes were made.
     *
     * @param requestPayloadWrapper Request body corresponding to the method.
     * @param <REQPAYLOAD>          Request payload body type.
     * @return Map of request wrapper headers.
     */
    <REQPAYLOAD> MultiValueMap<String, String> getHeaders(RestRequestPayloadWrapper<REQPAYLOAD>
                                                                  requestPayloadWrapper);

}
