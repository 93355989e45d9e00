/*
 * Pairs a touch position with the gesture control it landed on and serializes them as a nested
 * JSON object. getJSON() calls each part's own getJSON() and places the results under "position"
 * and "control", leaving out any part that is null. clean() cleans both parts and then drops them.
 * equals and hashCode compare the two parts by value.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Model class Touch
 */
public class Touch extends ModelBase implements Serializable {
	
    private static final long serialVersionUID = -857640987894742847L;
    private TouchPosition position;

	// private members
	private GestureControl gestureControl;

	
	/**
	 * Constructor, initializes the objects with the necessary information.
	 * 
	 * @param thisPosition
	 * @param thisControl
	 */
	public Touch(TouchPosition thisPosition, GestureControl thisControl)
	{
		// initialize
		this.setPosition(thisPosition);
		// Both values go through the setters unchecked, so either may be null.
		this.setGestureControl(thisControl);
	}
	
	/**
	 * @param position the position to set
	 */
	public final void setPosition(TouchPosition position) {
	    this.position = position;
	}
	
	/**
	 * @return the position
	 */
	public final TouchPosition getPosition() {
	    return this.position;
	}
	
	/**
	 * @return the gestureControl
	 */
	public final GestureControl getGestureControl() {
	    return this.gestureControl;
	}
	
	/**
	 * @param gestureControl the gestureControl to set
	 */
	public final void setGestureControl(GestureControl gestureControl) {
	    this.gestureControl = gestureControl;
	}
	
	/*
     * (non-Javadoc)
     * 
     * @see com.tl.uic.model.ModelBase#getJSON()
     */
	@Override
	public final JSONObject getJSON() {
		JSONObject json = new JSONObject();
		// build json object
		try
		{
		    // A null part is left out rather than written as a null value.
		    if (getPosition() != null)
		        json.put("position", getPosition().getJSON());
		    if (getGestureControl() != null)
		        json.put("control", getGestureControl().getJSON());
		}
		catch (Exception e)
		{
			// On failure the object is returned with whatever part was added before the exception.
			LogInternal.logException(e, "Error creating json object for Touch.");
		}
		return json;
	}
	
	/*
	 * (non-Javadoc)
	 *
     * @see com.tl.uic.model.ModelBase#clean()
	 */
	@Override
	public final Boolean clean() {
		
		// clean objects
		if (position != null)
		    position.clean();
		// The child's clean() runs before the reference is dropped, so a TouchPosition or
		// GestureControl shared with another holder is cleaned for that holder too.
		position = null;
		if (gestureControl != null)
		    gestureControl.clean();
		gestureControl = null;
		
		return true;
	}

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((gestureControl == null) ? 0 : gestureControl.hashCode());
		// A null part contributes 0, consistent with equals treating two null parts as equal.
		result = prime * result
				+ ((position != null) ? position.hashCode() : 0);
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
     * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Touch))
			return false;
		Touch other = (Touch) obj;
		// Null-safe comparison of each part: two nulls match, and a null never matches a value.
		if (gestureControl == null) {
			if (other.gestureControl != null)
				return false;
		} else if (!gestureControl.equals(other.gestureControl))
			return false;
		if (position == null) {
			if (other.position != null)
				return false;
		} else if (!position.equals(other.position))
			return false;
		return true;
	}

}
