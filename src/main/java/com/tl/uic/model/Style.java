/*
 * Holds look-and-feel settings for a control and turns them into a JSON object: three color/alpha
 * pairs, visibility, text alignment, four paddings and a table-row style with its color. The value
 * -1 (null for the alignment and row style) marks a setting as unset. The constructor calls
 * clean() to put every field in that state, and getJSON() leaves out each unset key. The six color
 * setters pass their argument through convertToUnsignedInt, so a color stored through them keeps
 * only its low 24 bits. equals and hashCode cover every field, so two styles match only when all
 * settings agree.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The Style class defines various look and feel attributes.
 */
public class Style extends ModelBase implements Serializable {
	
	private static final long serialVersionUID = -8622804542409266251L;
	
	/**
	 * Mask used by convertToUnsignedInt: ANDing with it zeroes every bit above bit 23, leaving a
	 * value from 0 to 16777215.
	 */
	private static final long STRIP_BITS = 0x00FFFFFF;
	
	// constructors
	public Style()
	{
		// clean the model
		clean();
	}
	
	/**
	 * The six color fields hold -1 while unset; once set through their setters they hold 0 to
	 * 16777215, so a set color can never equal the sentinel again. For example, setTextColor(-1)
	 * stores 16777215, and getJSON() then writes that number.
	 */
	private long textColor;
	private long textAlphaColor;
	private long textBGColor;
	private long textBGAlphaColor;
	private long bgColor;
	private long bgAlphaColor;
	/**
	 * A Boolean, so it may be null, but clean() sets it to false rather than null.
	 */
	private Boolean hidden;
	private String textAlignment;
	/**
	 * Paddings use -1 as unset and their setters store the value as given, so a caller can pass -1
	 * to clear one.
	 */
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int paddingLeft;
	private TableRowStyleType tableRowStyle;
	/**
	 * Unlike the other colors, its setter stores the value unmasked, so passing -1 puts it back in
	 * the unset state.
	 */
	private long tableRowStyleColor;
	
	/**
	 * Text Color in Hex (0xRRBBGG).
	 * 
	 * @return the textColor
	 */
	public final long getTextColor() {
	    return this.textColor;
	}
	
	/**
	 * @param textColor the textColor to set
	 */
	public final void setTextColor(long textColor) {
	    this.textColor = convertToUnsignedInt(textColor);
	}
	
	/**
	 * @return the textAlphaColor
	 */
	public final long getTextAlphaColor() {
	    return this.textAlphaColor;
	}
	
	/**
	 * @param textAlphaColor the textAlphaColor to set
	 */
	public final void setTextAlphaColor(long textAlphaColor) {
	    this.textAlphaColor = convertToUnsignedInt(textAlphaColor);
	}
	
	/**
	 * Text Background Color in Hex (0xRRBBGG).
	 * 
	 * @return the textBGColor
	 */
	public final long getTextBGColor() {
	    return this.textBGColor;
	}
	
	/**
	 * @param textBGColor the textBGColor to set
	 */
	public final void setTextBGColor(long textBGColor) {
	    this.textBGColor = convertToUnsignedInt(textBGColor);
	}
	
	/**
	 * @return the textBGAlphaColor
	 */
	public final long getTextBGAlphaColor() {
	    return this.textBGAlphaColor;
	}
	
	/**
	 * @param textBGAlphaColor the textBGAlphaColor to set
	 */
	public final void setTextBGAlphaColor(long textBGAlphaColor) {
	    this.textBGAlphaColor = convertToUnsignedInt(textBGAlphaColor);
	}
	
	/**
	 * Background Color in Hex (0xRRBBGG).
	 * 
	 * @return the bgColor
	 */
	public final long getBgColor() {
	    return this.bgColor;
	}
	
	/**
	 * @param bgColor the bgColor to set
	 */
	public final void setBgColor(long bgColor) {
	    this.bgColor = convertToUnsignedInt(bgColor);
	}
	
	/**
	 * @return the bgAlphaColor
	 */
	public final long getBgAlphaColor() {
	    return this.bgAlphaColor;
	}
	
	/**
	 * @param bgAlphaColor the bgAlphaColor to set
	 */
	public final void setBgAlphaColor(int bgAlphaColor) {
	    // The int argument is widened to long before masking, so setBgAlphaColor(-1) stores
	    // 0xFFFFFF (16777215), not -1.
	    this.bgAlphaColor = convertToUnsignedInt(bgAlphaColor);
	}
	
	/**
	 * @return the hidden
	 */
	public final Boolean getHidden() {
	    return this.hidden;
	}
	
	/**
	 * @param hidden the hidden to set
	 */
	public final void setHidden(Boolean hidden) {
	    this.hidden = hidden;
	}
	
	/**
	 * @return the textAlignment
	 */
	public final String getTextAlignment() {
	    return this.textAlignment;
	}
	
	/**
	 * @param textAlignment the textAlignment to set
	 */
	public final void setTextAlignment(String textAlignment) {
	    this.textAlignment = textAlignment;
	}
	
	/**
	 * @return the paddingTop
	 */
	public final int getPaddingTop() {
	    return this.paddingTop;
	}
	
	/**
	 * @param paddingTop the paddingTop to set
	 */
	public final void setPaddingTop(int paddingTop) {
	    this.paddingTop = paddingTop;
	}
	
	/**
	 * @return the paddingRight
	 */
	public final int getPaddingRight() {
	    return this.paddingRight;
	}
	
	/**
	 * @param paddingRight the paddingRight to set
	 */
	public final void setPaddingRight(int paddingRight) {
	    this.paddingRight = paddingRight;
	}
	
	/**
	 * @return the paddingBottom
	 */
	public final int getPaddingBottom() {
	    return this.paddingBottom;
	}
	
	/**
	 * @param paddingBottom the paddingBottom to set
	 */
	public final void setPaddingBottom(int paddingBottom) {
	    this.paddingBottom = paddingBottom;
	}
	
	/**
	 * @return the paddingLeft
	 */
	public final int getPaddingLeft() {
	    return this.paddingLeft;
	}
	
	/**
	 * @param paddingLeft the paddingLeft to set
	 */
	public final void setPaddingLeft(int paddingLeft) {
	    this.paddingLeft = paddingLeft;
	}
	
	public final TableRowStyleType getTableRowStyle() {
		return tableRowStyle;
	}

	public final void setTableRowStyle(TableRowStyleType tableRowStyle) {
		this.tableRowStyle = tableRowStyle;
	}
	
	public final long getTableRowStyleColor() {
		return tableRowStyleColor;
	}

	public final void setTableRowStyleColor(long tableRowColor) {
		this.tableRowStyleColor = tableRowColor;
	}

	/*
	 * (non-Javadoc)
	 *
     * @see com.tl.uic.model.ModelBase#getJSON()
	 */
	@Override
	public final JSONObject getJSON() {
		// Each optional key is added only when its field differs from the sentinel left by
		// clean(), so an untouched Style yields just the hidden key.
		JSONObject json = new JSONObject();
		// build json object
		try {
		    if (getTextColor() != -1)
		        json.put("textColor", getTextColor());
		    if (getTextAlphaColor() != -1)
		        json.put("textAlphaColor", getTextAlphaColor());
		    if (getTextBGColor() != -1)
		        json.put("textBGColor", getTextBGColor());
		    if (getTextBGAlphaColor() != -1)
		        json.put("textBGAlphaColor", getTextBGAlphaColor());
		    if (getBgColor() != -1)
		        json.put("bgColor", getBgColor());
		    if (getBgAlphaColor() != -1)
                json.put("bgAlphaColor", getBgAlphaColor());
		    if (getTextAlignment() != null)
		        json.put("textAlign", getTextAlignment());
		    if (getPaddingBottom() != -1)
		        json.put("paddingBottom", getPaddingBottom());
            if (getPaddingLeft() != -1)
                json.put("paddingLeft", getPaddingLeft());
            if (getPaddingRight() != -1)
                json.put("paddingRight", getPaddingRight());
            if (getPaddingTop() != -1)
                json.put("paddingTop", getPaddingTop());
            if (getTableRowStyle() != null) {
                // Written as its toString() text rather than as the object itself.
                json.put("tableRowStyle", getTableRowStyle().toString());
            }
            if (getTableRowStyleColor() != -1) {
                json.put("tableRowStyleColor", getTableRowStyleColor());
            }
            // Written with no sentinel check; after clean() this puts false.
            json.put("hidden", getHidden());
		}
		catch (Exception e)
		{
			// On any exception the object is still returned, holding whatever keys were put before
			// the failure.
			LogInternal.logException(e, "Error creating json object for Style.");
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
		
        // Assigned directly rather than through the masking setters; this is the only way the
        // color fields reach the -1 that getJSON() skips. Without the constructor's call to
        // clean(), the fields would start at 0 and be written out as real values.
        this.textColor = -1;
        this.textAlphaColor = -1;
        this.textBGColor = -1;
        this.textBGAlphaColor = -1;
        this.bgColor = -1;
        this.bgAlphaColor = -1;
        this.hidden = false;
		this.textAlignment = null;
		this.paddingBottom = -1;
		this.paddingLeft = -1;
		this.paddingRight = -1;
		this.paddingTop = -1;
		this.tableRowStyle = null;
		this.tableRowStyleColor = -1;
		
		// Always reports true.
		return true;
	}
	
	// keeps only the lower 24 bits of the value
	public final Long convertToUnsignedInt(long x) {
	    // Example: 0xFF123456 & 0xFFFFFF gives 0x123456. The result is boxed to Long and unboxed
	    // again by the setter that assigns it.
	    return x & STRIP_BITS;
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
		// Each long is folded into an int by XORing its high 32 bits into its low 32 bits, then
		// accumulated with the usual multiply-by-31 step.
		result = prime * result + (int) (bgAlphaColor ^ (bgAlphaColor >>> 32));
		result = prime * result + (int) (bgColor ^ (bgColor >>> 32));
		// A null hidden or reference field contributes 0, matching the null handling in equals.
		result = prime * result + ((hidden == null) ? 0 : hidden.hashCode());
		result = prime * result + paddingBottom;
		result = prime * result + paddingLeft;
		result = prime * result + paddingRight;
		result = prime * result + paddingTop;
		result = prime
				* result
				+ ((tableRowStyle == null) ? 0 : tableRowStyle.hashCode());
		result = prime
				* result
				+ (int) (tableRowStyleColor ^ (tableRowStyleColor >>> 32));
		result = prime * result
				+ ((textAlignment == null) ? 0 : textAlignment.hashCode());
		result = prime * result
				+ (int) (textAlphaColor ^ (textAlphaColor >>> 32));
		result = prime * result
		        + (int) (textBGAlphaColor ^ (textBGAlphaColor >>> 32));
		result = prime * result
		        + (int) (textBGColor ^ (textBGColor >>> 32));
		result = prime * result + (int) (textColor ^ (textColor >>> 32));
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
		// instanceof also accepts subclasses of Style and rejects null, so the null test above it
		// is redundant but harmless.
		if (!(obj instanceof Style))
			return false;
		Style other = (Style) obj;
		if (bgAlphaColor != other.bgAlphaColor)
			return false;
		if (bgColor != other.bgColor)
			return false;
		// Null-safe comparison: two nulls match, and a null never matches a value.
		if (hidden == null) {
			if (other.hidden != null)
				return false;
		} else if (!hidden.equals(other.hidden))
			return false;
		if (paddingBottom != other.paddingBottom)
			return false;
		if (paddingLeft != other.paddingLeft)
			return false;
		if (paddingRight != other.paddingRight)
			return false;
		if (paddingTop != other.paddingTop)
			return false;
		// Compared by identity with != rather than equals().
		if (tableRowStyle != other.tableRowStyle)
			return false;
		if (tableRowStyleColor != other.tableRowStyleColor)
			return false;
		if (textAlignment == null) {
			if (other.textAlignment != null)
				return false;
		} else if (!textAlignment.equals(other.textAlignment))
			return false;
		if (textAlphaColor != other.textAlphaColor)
			return false;
        if (textBGAlphaColor != other.textBGAlphaColor)
            return false;
        if (textBGColor != other.textBGColor)
            return false;
        if (textColor != other.textColor)
            return false;
		return true;
	}
	
}
