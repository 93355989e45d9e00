/*
 * A labelled form row with an optional icon, value and description, plus a button area that can be
 * shown or hidden. The constructor reads name, value and description from the FieldValuePicker
 * styleable and hides the value view when no value is given. setFieldValueText and
 * setFieldDescText make their views visible again whenever they set text. getValue reads back the
 * displayed value, and setError marks that same view.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;

public class FieldValuePicker extends LinearLayout {

	ImageView iconImageView;
	TextView fieldNameTextView;
	TextView fieldValueTextView;
	TextView fieldDescTextView;
	LinearLayout fieldValueLayout; 
	LinearLayout buttonLayout;
	
	String  error;

	public FieldValuePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.field_value_picker_layout, this, true);

		iconImageView = (ImageView)findViewById(R.id.icon_image);
        fieldNameTextView = (TextView) findViewById(R.id.fieldName);
		fieldValueTextView = (TextView) findViewById(R.id.fieldValue);
        fieldDescTextView = (TextView) findViewById(R.id.fieldDesc);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		
		
		// Indices 0, 1 and 2 are name, value and description, the same order FieldValueLayout uses
		// for its first two.
		TypedArray theAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.FieldValuePicker);
		String fieldName = theAttrs.getString(0);
		String fieldValue = theAttrs.getString(1);
		String fieldDesc = theAttrs.getString(2);
		
		fieldNameTextView.setText(fieldName);
		if (fieldValue != null && fieldValue.length() > 0) {
			fieldValueTextView.setText(fieldValue);
		} else {
			// GONE rather than INVISIBLE, so a row without a value takes no space for it;
			// setFieldValueText reverses this.
			fieldValueTextView.setVisibility(View.GONE);
		}


        // With no description attribute, the description view keeps the text and visibility from
        // the inflated layout.
        if (fieldDesc != null && fieldDesc.length() > 0) {
            fieldDescTextView.setText(fieldDesc);
        }


	}

	public void setFieldNameText(String text) {
		fieldNameTextView.setText(text);
	}

	public void setFieldValueText(String text) {
		fieldValueTextView.setText(text);
		fieldValueTextView.setVisibility(View.VISIBLE);
	}

    public void setFieldDescText(String text) {
        fieldDescTextView.setText(text);
        fieldDescTextView.setVisibility(View.VISIBLE);
    }

	public String getValue() {
		return fieldValueTextView.getText().toString();
	}
	
    /**
     * The error goes onto the value TextView, which shows the platform error indicator there;
     * passing null clears it.
     */
    public void setError(String error) {
        fieldValueTextView.setError(error);
    }

	public void enablePicker(boolean enable) {
		if(enable)
			buttonLayout.setVisibility(View.VISIBLE);
		else
			buttonLayout.setVisibility(View.GONE);

	}

    /**
     * Visibility is set before the image, so an icon hidden in the inflated layout appears once a
     * resource is given.
     */
    public void setIconImageResource(int resourceId) {
        iconImageView.setVisibility(View.VISIBLE);
        iconImageView.setImageResource(resourceId);
    }
	
}
