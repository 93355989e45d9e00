/*
 * Unchecked exception wrapping a CompleteErrorResponse, whose message becomes the exception
 * message; a null argument throws NullPointerException inside the constructor.
 */
package com.raldeto.mobile.android.order.exception;

import com.raldeto.mobile.android.order.models.CompleteErrorResponse;

public class HLException extends RuntimeException{

    CompleteErrorResponse completeErrorResponse;

    public HLException(CompleteErrorResponse completeErrorResponse) {
        super(completeErrorResponse.getMessage());
        this.completeErrorResponse = completeErrorResponse;
    }

    public CompleteErrorResponse getCompleteErrorResponse() {
        return completeErrorResponse;
    }
}
