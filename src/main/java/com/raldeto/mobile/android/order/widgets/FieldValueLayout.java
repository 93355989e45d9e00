/*
 * A read-only label/value pair: the constructor inflates two TextViews and fills them from the
 * FieldValuePicker styleable attributes of the XML tag, and the setters and getValue then work on
 * those views directly.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;

public class FieldValueLayout extends LinearLayout {

	TextView fieldNameTextView;
	TextView fieldValueTextView;

	public FieldValueLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.field_value_layout, this, true);

		fieldNameTextView = (TextView) findViewById(R.id.fieldName);
		fieldValueTextView = (TextView) findViewById(R.id.fieldValue);

		// Index 0 of the styleable holds the field name and index 1 the value; getString returns
		// null for an attribute the XML leaves out.
		TypedArray theAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.FieldValuePicker);
		String fieldName = theAttrs.getString(0);
		String fieldValue = theAttrs.getString(1);

		fieldNameTextView.setText(fieldName);
		// An absent or empty value leaves the value view with whatever text the inflated layout
		// already gives it.
		if (fieldValue != null && fieldValue.length() > 0) {
			fieldValueTextView.setText(fieldValue);
		}
	}

	public void setFieldNameText(String text) {
		fieldNameTextView.setText(text);
	}

	public void setFieldValueText(String text) {
		fieldValueTextView.setText(text);
	}

	public String getValue() {
		return fieldValueTextView.getText().toString();
	}
	
}
