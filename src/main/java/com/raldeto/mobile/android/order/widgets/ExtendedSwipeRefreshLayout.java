/*
 * SwipeRefreshLayout whose pull-to-refresh gate can be replaced. When a listener is set, its
 * answer alone decides whether the content can still scroll up, and the layout starts a refresh
 * only when that answer is false; with no listener, the built-in check of the direct child is
 * used.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose "can the content scroll up" check is answered by a listener, for
 * content that is not the layout's direct child.
 */
public class ExtendedSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnChildScrollUpListener onChildScrollUpListener;

    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }

    public ExtendedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null restores the default check.
     */
    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        this.onChildScrollUpListener = listener;
    }

    @Override
    public boolean canChildScrollUp() {
        if (onChildScrollUpListener != null) {
            return onChildScrollUpListener.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
