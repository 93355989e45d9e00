/*
 * Reads an icon, a title and a subtitle from the navigationCellOptions attributes and copies them
 * into locals before inflating the cell layout, so the TypedArray can be recycled early. It then
 * fills the views with them. Afterwards setTitle replaces the title, and setSubTitle either sets
 * the subtitle or hides it when given no text.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;

public class NavigationCell extends RelativeLayout {

	TextView titleView;
	TextView subtitleView;

	/**
	 * A cell created from code has no attributes, so its title and subtitle start empty and no
	 * icon is set.
	 */
	public NavigationCell(Context context) {
		this(context, null);
	}

	/**
	 * A navigation row showing an optional icon, a title and a subtitle.
	 * 
	 * @param context
	 *            The context
	 * @param attrs
	 *            Attributes from layout xml
	 */
	public NavigationCell(Context context, AttributeSet attrs) {

		super(context, attrs);

		// We can pass attributes from the xml to this class like this
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.navigationCellOptions, 0, 0);
		final Drawable icon = a.getDrawable(0);

		String title = a.getString(1);
		String subTitle = a.getString(2);

		// Recycled before inflation; every value used later has already been read into locals.
		a.recycle();

		this.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater.from(context).inflate(R.layout.navigation_cell, this,
				true);

        // Without an icon attribute, the image view keeps whatever the layout gives it.
        if (icon != null) {
            ImageView cellIcon = (ImageView) findViewById(R.id.cell_icon);
            cellIcon.setImageDrawable(icon);
        }

		titleView = (TextView) findViewById(R.id.cell_title);
		titleView.setText(title);
		
		subtitleView = (TextView) findViewById(R.id.cell_subtitle);
		subtitleView.setText(subTitle);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

    /**
     * Null or empty text hides the subtitle and keeps its old text; non-empty text is set without
     * changing visibility.
     */
    public void setSubTitle(String subTitle) {
        if (subTitle == null || subTitle.length() == 0) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subTitle);
        }
    }
}
