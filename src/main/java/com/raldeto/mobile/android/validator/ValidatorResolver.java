package com.raldeto.mobile.android.validator;

import com.raldeto.mobile.android.validator.model.ValidatorErrorModel;

import java.util.ArrayList;

/**
 * Resolves validation rules held as JSON under "inputValidations", keyed first by simple class
 * name and then by field name.
 */
public interface ValidatorResolver
{
    /**
     * Enum containing the result of validation.
     * RESULT_OK : Success
     * RESULT_INVALID_INPUT : Invalid input
     * RESULT_TOO_SHORT : Less than the minimum length
     * RESULT_TOO_LONG : More than the maximum length
     * RESULT_MISSING_INPUT : Input value is empty
     * RESULT_UNKNOWN : Unknown input (Unable to retrieve input data)
     */
    public enum VALIDATION_RESULT
    {
        /**
         * Also returned for an empty input on a field that is not required, since empty optional
         * input passes.
         */
        RESULT_OK,
        RESULT_INVALID_INPUT,
        RESULT_TOO_SHORT,
        RESULT_TOO_LONG,
        RESULT_MISSING_INPUT,
        /**
         * Returned when no rule could be found or parsed for the field, so callers can tell "no
         * rule" from a real failure.
         */
        RESULT_UNKNOWN,
    }

    /**
     * Initializes the resolver with JSON data for the validations of input strings.
     *
     * @param inputValidations - string representation of JSON having input validation data objects.
     */
    public void initializeValidator(String inputValidations);

    /**
     * Validate a field associated with a class.
     *
     * @param fieldKey input key bound with client side object
     * @param classOfField name of the class that has the field. Not fully qualified (with package name).
     * @param inputValue input to be validated
     * @return {@link VALIDATION_RESULT}
     */
    public VALIDATION_RESULT validateField(String fieldKey, String classOfField, String inputValue);

    /**
     * Validate all fields of an object of certain class.
     *
     * @param classOfFields name of the class that has the field. Not fully qualified (with package name).
     * @param inputObject Object of the class for which all fields will be validated
     * @return list of {@link ValidatorErrorModel}, one per validated field
     */
    public ArrayList<ValidatorErrorModel> validateClass(String classOfFields, Object inputObject);
}
