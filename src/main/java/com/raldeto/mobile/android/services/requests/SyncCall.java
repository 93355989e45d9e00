/*
 * Describes one sync call: an entity name, parameters and the JSON node that holds its response.
 * It also keeps a Java type and a body that stay out of serialization and are used to look calls
 * up by type.
 */
package com.raldeto.mobile.android.services.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncCall<TYPE> {
	private String entityName;
	private String parameters;
	private String responseNodeName;

	@JsonIgnore
	// Not from response
	private Class<TYPE> type;

	@JsonIgnore
	// Not from response
	private TYPE body;

	public SyncCall() {
		// NOOP
	}

	/**
	 * Reuses the entity name as the response node name, so a call built with entity name orders is
	 * later found under the node name orders.
	 */
	public SyncCall(String aEntityName, String aParameters, Class<TYPE> aType) {
		this(aEntityName, aParameters, aEntityName, aType);
	}

	public SyncCall(String aEntityName, String aParameters, String aReponseNodeName, Class<TYPE> aType) {
		super();
		entityName = aEntityName;
		parameters = aParameters;
		responseNodeName = aReponseNodeName;
		type = aType;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String aEntityName) {
		entityName = aEntityName;
	}

	public Class<TYPE> getType() {
		return type;
	}

	public void setType(Class<TYPE> aType) {
		type = aType;
	}

	public void setBody(TYPE aBody) {
		body = aBody;
	}

	public TYPE getBody() {
		return body;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String aParameters) {
		parameters = aParameters;
	}

	public String getResponseNodeName() {
		return responseNodeName;
	}

	public void setResponseNodeName(String aResponseNodeName) {
		responseNodeName = aResponseNodeName;
	}

}
