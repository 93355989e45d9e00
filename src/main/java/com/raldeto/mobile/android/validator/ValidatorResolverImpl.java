/*
 * Checks input strings against per-class, per-field rules kept in a JSON document.
 * initializeValidator must run first to set validatorData. Each check then finds the rule under
 * inputValidations, the class name and the field name, parses it with ValidatorParserImpl, and
 * tests the regex, the length bounds and the required flag. validateClass reads an object's fields
 * by reflection and runs validateField on each value's text. validatorModel is reassigned by every
 * validateField call.
 */
package com.raldeto.mobile.android.validator;

import android.util.Log;

import com.raldeto.mobile.android.util.StringUtil;
import com.raldeto.mobile.android.validator.model.ValidatorErrorModel;
import com.raldeto.mobile.android.validator.model.ValidatorModel;
import com.raldeto.mobile.android.validator.parser.ValidatorParserImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatorResolverImpl implements ValidatorResolver
{
    public final static String LOG_TAG = "VALIDATOR_RESOLVER_IMPL";
    /**
     * Top-level key of the rule document, e.g. {"inputValidations":{"User":{"email":{...}}}};
     * rules are grouped by simple class name, then by field name.
     */
    public final String KEY_INPUT_VALIDATIONS = "inputValidations";

    ValidatorModel validatorModel;
    /**
     * Null until initializeValidator runs; every lookup reads through it.
     */
    JSONObject validatorData;

    @Override
    public void initializeValidator(String inputValidations)
    {
        try
        {
            // On a parse failure validatorData keeps its previous value (an empty object on first
            // use), and later lookups then find no rules.
            validatorData = new JSONObject(inputValidations);
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Error in parsing JSON string: " + e.getMessage());
            if (validatorData == null)
            {
                validatorData = new JSONObject();
            }
        }
    }

    /**
     * A missing key at any of the three levels raises JSONException, which is logged and yields
     * null. The field entry is read with getString, which in Android's org.json gives a nested
     * object's JSON text. That text goes to a new parser on every lookup.
     */
    public ValidatorModel getValidatorModelForField(String fieldName, String currentClass)
    {
        String data;
        ValidatorModel validatorModel = null;

        try
        {
            data = validatorData.getJSONObject(KEY_INPUT_VALIDATIONS).
                    getJSONObject(currentClass).getString(fieldName).toString();
            ValidatorParserImpl validatorParserImpl = new ValidatorParserImpl();
            validatorModel = validatorParserImpl.parseInputData(data);
        }
        catch (JSONException e)
        {
            Log.e(LOG_TAG, "Error in getting JSON string of a field or class: " + e.getMessage());
        }
        return validatorModel;
    }

    /**
     * Validate input with Regular Expression, minimum allowed length and maximum allowed length.
     *
     * @param fieldName key of the field to be validated
     * @param currentClass name of the class that has the field
     * @param inputString user input
     * @return {@link com.raldeto.mobile.android.validator.ValidatorResolver.VALIDATION_RESULT}
     */
    @Override
    public VALIDATION_RESULT validateField(final String fieldName, final String currentClass,
            final String inputString)
    {
        // Null means no rule was found or the rule failed to parse; both end in RESULT_UNKNOWN.
        validatorModel = getValidatorModelForField(fieldName, currentClass);
        Log.d(LOG_TAG, "Validation Model of Field: " + validatorModel);
        if (validatorModel != null)
        {
            // For non-empty input the first failing check wins, in the order regex, minimum,
            // maximum. With min 3, max 5 and a matching regex, "ab" gives RESULT_TOO_SHORT and
            // "abcdefg" gives RESULT_TOO_LONG. String.matches needs the whole input to match.
            if (StringUtil.hasLenght(inputString))
            {
                // check for regex
                if (validatorModel.getRegEx() != null && !inputString.matches(
                        validatorModel.getRegEx()))
                {
                    return VALIDATION_RESULT.RESULT_INVALID_INPUT;
                }

                // check for minimum length
                if (inputString.length() < validatorModel.getMinimumLength())
                {
                    return VALIDATION_RESULT.RESULT_TOO_SHORT;
                }

                // check for maximum length
                if (inputString.length() > validatorModel.getMaximumLength())
                {
                    return VALIDATION_RESULT.RESULT_TOO_LONG;
                }
            }
            else
            {
                // Check if input is required
                if (validatorModel.isRequired())
                {
                    // Empty input skips the regex and length checks, so a field that is not
                    // required passes with RESULT_OK even when its minimum length is above zero.
                    return VALIDATION_RESULT.RESULT_MISSING_INPUT;
                }
            }

            // Success
            return VALIDATION_RESULT.RESULT_OK;
        }

        // return default failure value of a field
        return VALIDATION_RESULT.RESULT_UNKNOWN;
    }

    /**
     * getDeclaredFields covers only fields declared on the object's runtime class, not inherited
     * ones, and setAccessible opens private fields. Each readable field adds one entry,
     * RESULT_UNKNOWN where no rule exists. A class with no rules gives an empty list, and
     * inputClass must not be null.
     */
    @Override
    public ArrayList<ValidatorErrorModel> validateClass(String currentClass,
            Object inputClass)
    {
        JSONObject fieldsOfClass = null;
        ArrayList<ValidatorErrorModel> errorList = new ArrayList<ValidatorErrorModel>();
        try
        {
            fieldsOfClass =
                    validatorData.getJSONObject(KEY_INPUT_VALIDATIONS).getJSONObject(currentClass);
            Log.d(LOG_TAG, "Class Fields: " + fieldsOfClass.toString());
        }
        catch (JSONException e)
        {
            Log.e(LOG_TAG, "Error in getting fields of the class: " + e.getMessage());
        }
        if (fieldsOfClass != null)
        {
            Class objClass = inputClass.getClass();
            Field[] fields = objClass.getDeclaredFields();
            for (Field field : fields)
            {
                field.setAccessible(true);
                String fieldName = field.getName();

                try
                {
                    Object value = field.get(inputClass);
                    // Null fields are checked as empty text, so a required field that is null
                    // reports RESULT_MISSING_INPUT here, as an empty toString() does.
                    if (value == null)
                    {
                        value = "";
                    }
                    if (value != null)
                    {
                        // Values of other types are checked through toString, e.g. an int 42 is
                        // checked as "42".
                        String fieldVal = value.toString();
                        ValidatorErrorModel errorModel = new ValidatorErrorModel();
                        errorModel.setFieldKey(fieldName);
                        errorModel.setValidationResult(
                                validateField(fieldName, currentClass, fieldVal));
                        errorList.add(errorModel);
                    }
                }
                catch (IllegalAccessException e)
                {
                    // An unreadable field is logged and gets no entry in the list.
                    Log.e(LOG_TAG,
                            "Error in accessing value of a field: " + fieldName + "\n" + e.getMessage());
                }
            }
        }
        return errorList;
    }
}
