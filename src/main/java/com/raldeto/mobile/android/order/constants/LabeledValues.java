/*
 * Stores label/value pairs in an insertion-ordered map keyed by label, filled once by each
 * subclass's initializeLabeledValues during construction. Callers look entries up by label, by
 * typed value or by the value's string form, and list labels in the order they were put. Each
 * LabeledValue holds one display label and its value, and prints as its label.
 */
package com.raldeto.mobile.android.order.constants;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LabeledValues<VALUE_TYPE> {
		
	protected Map<String, LabeledValue<VALUE_TYPE>> labeledValues;
	
	protected Context context;
	
	protected LabeledValues () {
		labeledValues = new LinkedHashMap<String, LabeledValue<VALUE_TYPE>>();
		labeledValues = initializeLabeledValues();
	}
	
	protected LabeledValues (Context c) {
		// The map must exist and context must be set before initializeLabeledValues runs, because
		// subclass implementations read context and put into this map.
		labeledValues = new LinkedHashMap<String, LabeledValue<VALUE_TYPE>>();
		context = c;
		labeledValues = initializeLabeledValues();
	}
	
	/**
	 * Entries are keyed by label, so adding a label that already exists replaces the earlier
	 * entry.
	 */
	public void add (LabeledValue<VALUE_TYPE> labeledValue) {
		labeledValues.put(labeledValue.getLabel(), labeledValue);
	}
	
	public LabeledValue<VALUE_TYPE> getByLabel (String label) {
		return labeledValues.get(label);
	}
	
	/**
	 * Scans in insertion order and returns the first entry whose value equals the argument, or
	 * null when none does.
	 */
	public LabeledValue<VALUE_TYPE> getByValue (VALUE_TYPE value) {
		Set<String> keys = labeledValues.keySet();
    	LabeledValue<VALUE_TYPE> foundLabeledValue = null;
    	for (String label: keys) {
    		LabeledValue<VALUE_TYPE> currentLabeledValue = labeledValues.get(label);
    		if (currentLabeledValue.getValue().equals(value)) {
    			foundLabeledValue = currentLabeledValue;
    			break;
    		}
    	}
		return foundLabeledValue;
	}
	
	@SuppressWarnings("rawtypes")
	public LabeledValue getByStringValue (String stringValue) {
		Set<String> keys = labeledValues.keySet();
    	LabeledValue foundLabeledValue = null;
    	for (String label: keys) {
    		LabeledValue<VALUE_TYPE> currentLabeledValue = labeledValues.get(label);
    		if (currentLabeledValue.getValue().toString().equals(stringValue)) {
    			foundLabeledValue = currentLabeledValue;
    			break;
    		}
    	}
		return foundLabeledValue;
	}
	
	public int size (){
		return labeledValues.keySet().size();
	}
	
	public abstract Map<String, LabeledValue<VALUE_TYPE>> initializeLabeledValues ();
	
	public Collection<LabeledValue<VALUE_TYPE>> getLabaledValues () {
		return labeledValues.values();
	}
	
	public List<String> getLabelsList () {
		return new ArrayList<String>(labeledValues.keySet());
	}
	
	public static class LabeledValue<LV_VALUE_TYPE> {
		
		private String label;
		private LV_VALUE_TYPE value;
		
		public LabeledValue (String label, LV_VALUE_TYPE value) {
			this.label = label;
			this.value = value;
		}

		public String getLabel () {
			return label;
		}
		
		public LV_VALUE_TYPE getValue () {
			return value;
		}
		
		@Override
		public String toString() {
			return label;
		}

	}
}
