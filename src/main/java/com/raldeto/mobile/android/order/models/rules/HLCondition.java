/*
 * Pairs a property name with a raw JSON value, and getValue_string turns that value into text.
 */
package com.raldeto.mobile.android.order.models.rules;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

public final class HLCondition {
	String property;
	@JsonProperty("value")
	JsonNode valueNode;
	String value_string;
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public JsonNode getValue() {
		return valueNode;
	}
	public void setValue(JsonNode value) {
		this.valueNode = value;
	}
	
	public String getValue_string() {
		String result = "";
		// For the properties level or tin, matched case-insensitively, the value is read as an
		// array. Each element's text is appended after a space, so ["A","B"] gives " A B" with a
		// leading space. Any other property takes the node's text directly. A null property throws
		// here.
		if (property.compareToIgnoreCase("level") == 0 || property.compareToIgnoreCase("tin") == 0 ) {
			Iterator<JsonNode> ite = valueNode.elements(); 
			while (ite.hasNext()) {
				JsonNode vNode = ite.next();
				result += (" " + vNode.textValue());
			}
			
		} else { 
			result = valueNode.textValue();
		}
		return result;
	}
}
