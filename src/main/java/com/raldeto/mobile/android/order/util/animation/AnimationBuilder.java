/*
 * Declares builders for two animators: one moving a view between start and destination
 * coordinates, and one badge animation on a view.
 */
package com.raldeto.mobile.android.order.util.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimationBuilder {

    public Animator getMoveToCartAnimator(View targetedView,  int startX, int startY, int desX, int desY);

    public Animator getAddToBadgeAnimator(View targetedView);
}
