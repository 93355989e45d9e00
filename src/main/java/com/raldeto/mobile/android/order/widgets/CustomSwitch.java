/*
 * A two-segment on/off switch built from an inflated layout. The off segment sits on the left and
 * the on segment on the right, and each is a TextView whose background drawable and text colour
 * show which side is selected. The checked flag holds the state. toggle flips the flag through
 * setChecked and then repaints both segments, while setChecked on its own only stores and logs the
 * flag. The constructor paints the unchecked look, which matches the flag's initial false.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;

public class CustomSwitch extends LinearLayout implements Checkable {
	private final String LOG_TAG = "CustomeSwitch";
	View rootView;
	TextView onText;
	TextView offText;
	ImageView background;
	/**
	 * Starts false to agree with the constructor, which paints the off segment as the selected
	 * one.
	 */
	boolean checked = false;
	
	
	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this view with attachToRoot true makes the inflated segments children of the
		// switch, and the returned root is this layout itself, so the lookups below search it.
		rootView = inflater.inflate(R.layout.custom_switch_layout, this, true);
		onText = (TextView) rootView.findViewById(R.id.custom_switch_on_textView);
		offText = (TextView) rootView.findViewById(R.id.custom_switch_off_textView);
		background = (ImageView) rootView.findViewById(R.id.custom_switch_background);
		onText.setBackground(getResources().getDrawable(R.drawable.custom_switch_right_deselected));
		onText.setTextColor(getResources().getColor(R.color.common_blue));
		offText.setBackground(getResources().getDrawable(R.drawable.custom_switch_left_selected));
		offText.setTextColor(getResources().getColor(R.color.common_white));
	}
	

	@Override
    public void setChecked(boolean checked) {
        Log.d(LOG_TAG, "On Set Checked: "+checked);
        this.checked = checked;
    }
	
	@Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
    	Log.d(LOG_TAG, "On Toggle");
    	// Reads the current state first, then stores the opposite and repaints: from checked it
    	// selects the left off segment, and from unchecked it selects the right on segment with
    	// white text.
    	if(isChecked()){
    		setChecked(false);
    		onText.setBackground(getResources().getDrawable(R.drawable.custom_switch_right_deselected));
    		onText.setTextColor(getResources().getColor(R.color.common_blue_light));
    		offText.setBackground(getResources().getDrawable(R.drawable.custom_switch_left_selected));
    		offText.setTextColor(getResources().getColor(R.color.common_white));
    	}
    	else{
    		setChecked(true);
    		onText.setBackground(getResources().getDrawable(R.drawable.custom_switch_right_selected));
    		onText.setTextColor(getResources().getColor(R.color.common_white));
    		offText.setBackground(getResources().getDrawable(R.drawable.custom_switch_left_deselected));
    		offText.setTextColor(getResources().getColor(R.color.common_blue_light));
    	}
    }
    
    public String getOnText() {
        return onText.getText().toString();
    }
    
    public void setOnText(String text) {
    	onText.setText(text);
    }
    
    public String getOffText() {
        return offText.getText().toString();
    }
    
    public void setOffText(String text) {
    	offText.setText(text);
    }
}
