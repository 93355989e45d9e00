/*
 * Contract that turns downloaded resource text into a typed resource model.
 */
package com.raldeto.mobile.hlresource.models.parser;

import com.raldeto.mobile.hlresource.models.GenericResourceModel;

public interface ResourceParser<RESOURCE_MODEL extends GenericResourceModel> {
    RESOURCE_MODEL parseResource(String jsonString);

}
