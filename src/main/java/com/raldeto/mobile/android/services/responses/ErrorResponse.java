/*
 * Plain bean for an error, holding a code, a message and an untyped map of extra data. The
 * no-argument constructor and setters let it be filled field by field, while the two-argument
 * constructor builds one directly.
 */
package com.raldeto.mobile.android.services.responses;

import java.util.HashMap;
import java.util.Map;

/**
 * An error answered by a service (non-2xx body {"code","message","data"}) or made on the client.
 */
public class ErrorResponse {
	private String code;
	private String message;
	/**
	 * Starts as an empty map, so getData is non-null unless setData was given null.
	 */
	public Map data = new HashMap();

	public ErrorResponse() {
	}

	public ErrorResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}
}
