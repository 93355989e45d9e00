package com.raldeto.mobile.android.services.requests.listeners;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.android.util.StringUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.util.Assert;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;

import roboguice.util.temp.Ln;

/**
 * HTTP specific request listener implementation to integrate
 * Spring services and RoboSpice.
 * <p>
 * Handles error responses in the following fashion:
 * <p>
 * 1. SpiceExceptions with the "No Internet connection" message are mapped to a connectivity error.
 * 2. HTTP errors found in the exception cause chain are parsed from their JSON body into an
 * {@link ErrorResponse}.
 * 3. When no cause is found, a generic undetermined server error is reported.
 * </p>
 */
public abstract class RestServiceRequestListener<RESPONSE extends RestResponseWrapper> implements
        RequestListener<RESPONSE>, RequestProgressListener
{
    public static final String TAG = RestServiceRequestListener.class.getName();
    private EventBus eventBus;

    /**
     * {@inheritDoc}.
     * <p/>
     * Converts the failure to an {@link ErrorResponse} and hands it to
     * {@link #onRequestFailure(ErrorResponse)}.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException)
    {
        ErrorResponse errorResponse;

        // The message is compared literally, so any change in its wording or letter case falls
        // through to the HTTP cause search below. A SpiceException with a null message throws a
        // NullPointerException here.
        if (spiceException.getMessage().equals("No Internet connection"))
        {
            errorResponse = new ErrorResponse("000003", "No Internet connection");
        }
        else
        {
            // getCause never returns null; when the chain runs out without an HTTP exception it
            // returns a synthetic 500, so the else branch below is not reached by the code shown.
            HttpStatusCodeException httpErr = getCause(spiceException);
            if (httpErr != null)
            {
                errorResponse = getError(httpErr);
            }
            else
            {
                Log.e(TAG, "Request Failed: Unknown HTTP status:" + spiceException.getMessage());
                errorResponse = new ErrorResponse("000001", spiceException.getLocalizedMessage());
            }
        }

        // Delegates to the abstract overload; subclasses always receive a non-null ErrorResponse.
        onRequestFailure(errorResponse);
    }

    /**
     * Implementations can override this method to react to request progress updates.
     * {@inheritDoc}
     */
    @Override
    public void onRequestProgressUpdate(RequestProgress progress)
    {
        Log.d(TAG, "Request Progress:" + progress.getProgress());
    }

    /**
     * Set the specific processing of the error response once it's converted to an known entity.
     */
    public abstract void onRequestFailure(ErrorResponse errorResponse);

    /**
     * Searches the cause chain to find a valid HTTP exception to extract data from.
     * If none is found, a generic internal server error exception is returned.
     *
     * @param currentEx current exception to analyse
     */
    private final HttpStatusCodeException getCause(Throwable currentEx)
    {
        HttpStatusCodeException httpEx;

        if (currentEx != null)
        {
            if (currentEx instanceof HttpStatusCodeException)
            {
                httpEx = (HttpStatusCodeException) currentEx;
            }
            else
            {
                // A direct cause is taken only if it is an HttpServerErrorException; a client
                // error cause (4xx) is still found by the recursive call on the next step, since
                // it is itself an HttpStatusCodeException.
                if (currentEx.getCause() instanceof HttpServerErrorException)
                {
                    httpEx = (HttpStatusCodeException) currentEx.getCause();
                }
                else
                {
                    //recurse to find the cause (should be always the first in hierarchy, but ensure it is so)
                    httpEx = getCause(currentEx.getCause());
                }
            }
        }
        else
        {
            // Reached when the chain ends with no HTTP exception. The status is 500 but the type
            // is HttpClientErrorException, so code that branches on the exception type sees a
            // client error.
            httpEx = new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "Undetermined server error");
        }

        return httpEx;
    }

    /**
     * Extract error if possible from failed HTTP Response.
     * The WebService response is expected to contain an Error({@link com.raldeto.mobile.android.services.responses.ErrorResponse}) object
     * in JSON format.
     *
     * @param httpError HTTP exception holding the status and response body
     */
    private ErrorResponse getError(HttpStatusCodeException httpError)
    {
        ErrorResponse error;

        if (httpError != null)
        {
            // A synthetic 500 from getCause carries an empty body, which the JSON parsing below
            // has to handle.
            error = parseError(httpError.getStatusCode(), httpError.getResponseBodyAsString());
        }
        else
        {
            error = new ErrorResponse("000001", "Unknown service error");
        }

        return error;
    }

    /**
     * Transforms the JSON response to a Error entity as defined by {@link com.raldeto.mobile.android.services.responses
     * .ErrorResponse}.
     * This is the central method to define how the error response chenges.
     */
    private ErrorResponse parseError(HttpStatus status, String errorBody)
    {
        ErrorResponse error = new ErrorResponse();
        JsonFactory jsonFactory = new JsonFactory();
        ObjectMapper mapper = new ObjectMapper(jsonFactory);

        // The raw body is logged in full, so anything the server puts in an error body ends up in
        // the log.
        Ln.e("Request Failed: HTTP status" + status.value() + " Raw:" + errorBody);

        try
        {
            // Non-JSON bodies land in the JsonProcessingException handler. Fields other than code,
            // message and data are ignored, and an absent field leaves the default ErrorResponse
            // value.
            JsonNode rootNode = mapper.readTree(errorBody);
            Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();
            while (fieldsIterator.hasNext())
            {
                Map.Entry<String, JsonNode> field = fieldsIterator.next();
                if (field.getKey().equals("code"))
                {
                    if (field.getValue().isTextual())
                    {
                        error.setCode(field.getValue().asText());
                    }
                    else if (field.getValue().isInt())
                    {
                        // A code sent as a JSON number loses any leading zeros, so 3 becomes "3"
                        // rather than "000003".
                        Integer intCode = field.getValue().asInt();
                        error.setCode(intCode.toString());
                    }
                    else
                    {
                        error.setCode("000001");
                    }
                }
                else if (field.getKey().equals("message"))
                {
                    // Any non-text message, including a JSON null or a number, becomes an empty
                    // string.
                    error.setMessage((field.getValue().isTextual()
                            && !field.getValue().isNull()) ? field
                            .getValue().asText() : "");
                }
                else if (field.getKey().equals("data") && field.getValue() != null && field
                        .getValue().size() > 0)
                {
                    try
                    {
                        // A conversion failure is logged and the rest of the fields are still
                        // read.
                        error.setData(mapper.convertValue(field.getValue(), Map.class));
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "error trying to parse data node");
                    }
                }
            }
        }
        catch (JsonProcessingException jpEx)
        {
            error.setCode("000002");
            // The message is left at its default when the body is empty.
            if (StringUtil.hasLenght(errorBody))
            {
                error.setMessage("Error parsing response " + errorBody);
            }
        }
        catch (IOException e)
        {
            error.setCode("000001");
            error.setMessage("Error processing response:" + errorBody);
        }

        return error;
    }

    /**
     * Gets the event bus that will dispatch the entity response
     * once it's processed.
     *
     * @return Event bus
     */
    public EventBus getEventBus()
    {
        // Fails fast with an IllegalArgumentException when setEventBus was never called.
        Assert.notNull(eventBus, "EventBus is required to dispatch response events");
        return eventBus;
    }

    /**
     * Sets the event bus that will dispatch the entity response
     * once it's processed.
     */
    public void setEventBus(EventBus eventBus)
    {
        this.eventBus = eventBus;
    }
}
