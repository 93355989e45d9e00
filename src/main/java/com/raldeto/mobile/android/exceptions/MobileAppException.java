/*
 * Unchecked exception that carries an ErrorResponse holding a code and a message. The constructors
 * fill that model from a plain message, a code plus message, a ready-made model, or a cause.
 */
package com.raldeto.mobile.android.exceptions;

import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * This class is aimed to be raised when errors happened anywere on the
 * application
 * 
 */
public class MobileAppException extends RuntimeException {

	public static final String UNKNOWN_CLIENT_ERROR_CODE = "000001";
	public static final String UNKNOWN_NETWORK_RESPONSE_PARSING_ERROR_CODE = "000002";
	public static final String NOT_INTERNET_CONECTION_ERROR_CODE = "000003";

	public static final String NOT_INTERNET_CONECTION_MESSAGE = "No Internet connection";

	public ErrorResponse errorModel;

	/**
	 * Leaves errorModel null, so getErrorCode falls back to the unknown-client code.
	 */
	public MobileAppException() {
		super();
	}

	public MobileAppException(String message) {
		// A message given alone is tagged with the unknown-client code.
		this(UNKNOWN_CLIENT_ERROR_CODE, message);
	}

	public MobileAppException(String errorCode, String message) {
		super(message);
		this.errorModel = new ErrorResponse(errorCode, message);
	}

	/**
	 * Passes no message to RuntimeException, so getMessage returns null for exceptions built here.
	 */
	public MobileAppException(ErrorResponse errorModel) {
		this.errorModel = errorModel;
	}

	public MobileAppException(Throwable cause) {
		super(cause);
		// The model's message is the cause's own message.
		this.errorModel = new ErrorResponse(UNKNOWN_CLIENT_ERROR_CODE,
				cause.getMessage());
	}

	/**
	 * @return the code
	 */
	public String getErrorCode() {
		return this.errorModel != null ? this.errorModel.getCode()
				: UNKNOWN_CLIENT_ERROR_CODE;
	}

	/**
	 * @return the errorModel
	 */
	public ErrorResponse getErrorModel() {
		return errorModel;
	}

}
