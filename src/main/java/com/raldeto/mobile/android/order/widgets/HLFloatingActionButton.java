/*
 * ImageButton subclass with only the inflation constructor, so it can be named in layout XML; it
 * adds no behaviour of its own.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Floating action button; MainActivity opens the guided tour when one is clicked.
 */
public class HLFloatingActionButton extends ImageButton {

    public HLFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
