/*
 * Wraps a single ValidatorResolverImpl so the app can validate models and fields and turn the
 * outcome into UI pieces. initialize must run with the validation JSON before any other method;
 * otherwise Spring's Assert.isTrue throws IllegalArgumentException. getMaxLengthFilter turns a
 * field's maximum length into an Android InputFilter. getValidationErrorMessage maps a validation
 * result to a localized string from the application context.
 */
package com.raldeto.mobile.android.order.managers;

import android.text.InputFilter;
import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.validator.ValidatorResolver;
import com.raldeto.mobile.android.validator.ValidatorResolverImpl;
import com.raldeto.mobile.android.validator.model.ValidatorErrorModel;
import com.raldeto.mobile.android.validator.model.ValidatorModel;

import java.util.ArrayList;

import org.springframework.util.Assert;

/**
 * <p>Facade class for getting validators.
 */
public class HLValidationManager {


    private static final String TAG = HLValidationManager.class.getName();
    /**
     * Static, so it outlives the instance; set by initialize and never reset here.
     */
    private static boolean initialized = false;
    private static HLValidationManager instance = null;
    private ValidatorResolverImpl validatorResolver;

    private HlMainApplication context;


    private HLValidationManager(HlMainApplication context) {
        this.context = context;
    }

    /**
     * The application context is taken only from the first call.
     */
    public static HLValidationManager getInstance(HlMainApplication context) {
        if(null == instance)
            instance = new HLValidationManager(context);

        return instance;
    }


    /**
     * Initialize validator resolver and the validation model.
     * @param json Content of the validation json
     */
    public void initialize(String json) {
        // The resolver is created once; later calls reuse it and pass it the new JSON.
        if(null == validatorResolver)
            validatorResolver = new ValidatorResolverImpl();

        if(null != validatorResolver)
            validatorResolver.initializeValidator(json);

        //Set init to true
        initialized = true;
    }

    /**
     * @see com.raldeto.mobile.android.validator.ValidatorResolver
     */
    public ArrayList<ValidatorErrorModel> validateClass(String clazz, Object model) {
        Assert.isTrue(initialized, "Validation manager is not initialized @see #initialize");

        return validatorResolver.validateClass(clazz, model);
    }


    /**
     * @see com.raldeto.mobile.android.validator.ValidatorResolver
     */
    public ValidatorResolver.VALIDATION_RESULT validateField(String propertyName, String model, String  value) {
        Assert.isTrue(initialized, "Validation manager is not initialized @see #initialize");

        return validatorResolver.validateField(propertyName, model, value);
    }


    public <T>  ValidatorModel getValidationData (String fieldName, Class<T> constraintType) {
        Assert.isTrue(initialized, "Validation manager is not initialized @see #initialize");

        // The constraint class is passed by simple name, so a class Pattern in any package is
        // looked up as "Pattern".
        return  validatorResolver.getValidatorModelForField(fieldName, constraintType.getSimpleName());
    }


    public <T> InputFilter[] getMaxLengthFilter(String fieldName, Class<T> constraintType) {
        Assert.isTrue(initialized, "Validation manager is not initialized @see #initialize");

        ValidatorModel validatorModel = getValidationData(fieldName, constraintType);
        InputFilter[] inputFilter;

        // A maximumLength of 10, for example, gives a LengthFilter that caps typed input at 10
        // characters. With no model found, an empty array is returned, so no length limit applies.
        if(validatorModel != null) {
            inputFilter = new InputFilter[] {
                    new InputFilter.LengthFilter(validatorModel.getMaximumLength())
            };
        } else {
            inputFilter = new InputFilter[]{};
            Log.e(TAG, "Can' resolve max length filter for field " + fieldName);
        }

        return inputFilter;
    }


    public String getValidationErrorMessage(ValidatorResolver.VALIDATION_RESULT validationResult) {
        Assert.isTrue(initialized, "Validation manager is not initialized @see #initialize");

        String errorMessage = null;

        // Too short and too long share one length message; any result not listed here returns
        // null.
        if(validationResult == ValidatorResolver.VALIDATION_RESULT.RESULT_TOO_SHORT
                || validationResult == ValidatorResolver.VALIDATION_RESULT.RESULT_TOO_LONG)
            errorMessage = context.getString(R.string.GBL_ErrorInvalidLength);
        else if(validationResult == ValidatorResolver.VALIDATION_RESULT.RESULT_INVALID_INPUT)
            errorMessage = context.getString(R.string.GBL_ErrorInvalidInput);
        else if(validationResult == ValidatorResolver.VALIDATION_RESULT.RESULT_MISSING_INPUT)
            errorMessage = context.getString(R.string.GBL_ErrorRequired);
        else if(validationResult == ValidatorResolver.VALIDATION_RESULT.RESULT_UNKNOWN)
            errorMessage = context.getString(R.string.GBL_ErrorUnknown);

        return errorMessage;
    }

    public static boolean isInitialized() {
        // True once initialize has run, so it matches the
        // initialized flag checked by the asserts.
        return  initialized;
    }
}
