/*
 * Declares the order screen's three animations: moving a product thumbnail to a cart point,
 * animating a badge view, and sliding a tab view up or down, each reporting to an optional
 * callback.
 */
package com.raldeto.mobile.android.order.managers;

import android.app.Activity;
import android.view.View;

import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

public interface AnimationManager {

	/**
	 * Receives the start, repeat and end of one animation; there is no cancel stage, and callers
	 * may pass null instead.
	 */
	public interface AnimationManagerCallback {
		public void onAnimationStart();
		public void onAnimationEnd();
		public void onAnimationRepeat();
	}
	
	public void startMoveToCartAnimation(ProductThumbnail targetedThumbnail, Activity activity, int[] finalPoint, AnimationManagerCallback callback);

    public void startAddToBadgeAnimation(View targetedView, AnimationManagerCallback callback);
	
    public void startSlidingTabAnimation(View targetedView, int top, boolean show, AnimationManagerCallback callback);
	
}
