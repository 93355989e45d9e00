/*
 * Turns one field's rule JSON into a ValidatorModel holding minimum and maximum length, regex and
 * the required flag. The resolver creates a new instance for each lookup, and each successful
 * parse replaces the stored validatorModel.
 */
package com.raldeto.mobile.android.validator.parser;

import android.util.Log;

import com.raldeto.mobile.android.validator.model.ValidatorModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatorParserImpl implements ValidatorParser
{
    public final static String LOG_TAG = "VALIDATOR_PARSER_IMPL";
    
    //Keys for the JSON Objects
    public final String KEY_MINIMUM = "min";
    public final String KEY_MAXIMUM = "max";
    public final String KEY_REGEX = "regex";
    public final String KEY_REQUIRED = "required";
    
    /**
     * ValidatorModel to be used for validation.
     */
    ValidatorModel validatorModel;

    @Override
    public ValidatorModel parseInputData(String JSONData)
    {
        try
        {
            // Null or empty text returns null without logging. All four keys must be present and
            // of a usable type, because any failing getInt, getString or getBoolean throws
            // JSONException. That exception is logged and yields null rather than a partial model.
            if (JSONData != null && !JSONData.isEmpty())
            {
                JSONObject inputObject = new JSONObject(JSONData);
                validatorModel = new ValidatorModel();
                validatorModel.setMinimumLength(inputObject.getInt(KEY_MINIMUM));
                validatorModel.setMaximumLength(inputObject.getInt(KEY_MAXIMUM));
                validatorModel.setRegEx(inputObject.getString(KEY_REGEX));
                validatorModel.setRequired(inputObject.getBoolean(KEY_REQUIRED));
                return validatorModel;
            }
        }
        catch (JSONException e)
        {
            Log.e(LOG_TAG, "Unable to parse input data" + "\n" + e.getMessage());
        }
        return null;
    }
}
