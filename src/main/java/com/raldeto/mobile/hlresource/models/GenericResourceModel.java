package com.raldeto.mobile.hlresource.models;

import java.io.Serializable;

/**
 * This interface represent a generic model for creating the concrete 
 * modeling classes of this library.
 * 
 * This class was created as an entry point for the ResourceRequest
 * generics, so it will be known that the generic type use an implementing
 * class is on model class used by the resource resolver modules.
 * 
 * For instance if a configuration is downloaded this could be mapped to a
 * ConfigurationModel implementing class, which must implement this interface.
 */
public interface GenericResourceModel extends Serializable {
	
}
