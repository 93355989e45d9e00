package com.raldeto.mobile.android.order.services.resources.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.models.GenericResourceModel;
import com.raldeto.mobile.hlresource.models.parser.ResourceParser;

import java.io.IOException;

/**
 * This is a Generic json resource parser that can parse a rest resource to any resource model
 * class.  The type is given to the parser constructor so that it knows how to build the resources.
 */
public class GenericJsonResourceParser<T extends GenericResourceModel> implements ResourceParser<T>
{
    private static final String TAG = GenericJsonResourceParser.class.getName();

    private final ObjectMapper mapper = new ObjectMapper();
    private final Class<T> modelType;
    /**
     * The last parsed result is stored in a field, so one parser instance must not be used by two
     * threads at once.
     */
    private T model;

    public GenericJsonResourceParser(Class<T> modelType)
    {
        this.modelType = modelType;
    }

    /**
     * This method takes the given resource string (json) and maps the data to a java pojo of type T
     * where T is a subclass of the Resource Model
     * @param resource json content to parse
     * @return the parsed model
     */
    @Override
    public T parseResource(String resource)
    {
        try
        {
            model = mapper.readValue(resource, modelType);
        }
        catch (JsonProcessingException e)
        {
            // The whole raw content is appended to the message, which can make log entries very
            // large.
            String error = "Unable to parse content: " + e.getMessage() + "\n\n" + resource;
            Log.e(TAG, error);
            //Error parsing the raw content.
            throw new HLResourceException(error);
        }
        catch (IOException e)
        {
            //Error reading the content.
            String error = "Unable to parse content: " + e.getMessage() + "\n\n" + resource;
            Log.e(TAG, error);
            // Both kinds of failure end in the same HLResourceException, so callers never see the
            // Jackson exception type.
            throw new HLResourceException(error);
        }

        return model;
    }
}
