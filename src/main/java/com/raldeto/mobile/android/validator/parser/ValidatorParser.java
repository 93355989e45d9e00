package com.raldeto.mobile.android.validator.parser;

import com.raldeto.mobile.android.validator.model.ValidatorModel;

/**
 * Utility to parse the json resource data into an input data object.
 */
public interface ValidatorParser
{
    /**
     * Parse the input data to convert into a input data object.
     *
     * @param JSONData string representation of JSON object.
     * @return {@link com.raldeto.mobile.android.validator.model.ValidatorModel}
     * object representing the data provided ready for usage.
     */
    public ValidatorModel parseInputData(String JSONData);
}
