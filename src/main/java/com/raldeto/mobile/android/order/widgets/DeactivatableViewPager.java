/*
 * ViewPager that refuses touch input while disabled: both touch handlers return false before the
 * pager's own logic runs, so neither dragging nor intercepting a child's swipe can change the
 * page.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes while disabled through setEnabled(false).
 */
public class DeactivatableViewPager extends ViewPager {

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
