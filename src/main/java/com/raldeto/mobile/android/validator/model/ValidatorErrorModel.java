/*
 * Holder pairing a field name with its validation outcome; validateClass fills one per checked
 * field and returns them together in a list.
 */
package com.raldeto.mobile.android.validator.model;

import com.raldeto.mobile.android.validator.ValidatorResolver;

public class ValidatorErrorModel
{
    String fieldKey;
    /**
     * Null until set; validateClass always sets it.
     */
    ValidatorResolver.VALIDATION_RESULT validationResult;

    public String getFieldKey()
    {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey)
    {
        this.fieldKey = fieldKey;
    }

    public ValidatorResolver.VALIDATION_RESULT getValidationResult()
    {
        return validationResult;
    }

    public void setValidationResult(ValidatorResolver.VALIDATION_RESULT validationResult)
    {
        this.validationResult = validationResult;
    }
}
