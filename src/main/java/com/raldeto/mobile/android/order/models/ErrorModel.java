/*
 * A bean Jackson fills from an error block. A missing code stays 0, a missing message stays null,
 * and extra keys are skipped.
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The error block inside auth and volume data: {"code":0,"message":"no error"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorModel {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
