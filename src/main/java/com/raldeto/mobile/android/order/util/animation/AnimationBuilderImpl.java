/*
 * Inflates animator resources through the Context held by a single instance and fits them to a
 * given view. The cart animator gets an extra translation from the start point to a destination
 * shifted back by half the view's layout width and height. The badge animator is only retargeted.
 */
package com.raldeto.mobile.android.order.util.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import com.raldeto.mobile.android.order.R;

import org.springframework.util.Assert;

/**
 * Builds the move-to-cart and add-to-badge animators as AnimatorSets.
 */

public class AnimationBuilderImpl implements AnimationBuilder {
    /**
     * Both scales feed only the offset calculation; the translation built here does no scaling.
     */
    private final float CURRENT_END_SCALE = 0.1f;
    private final float CURRENT_START_SCALE = 1;
    /**
     * Duration of the translation in milliseconds.
     */
    private final int CART_ANIM_DURATION = 650;
    private static AnimationBuilderImpl instance;
    private Context context;

    private AnimationBuilderImpl(Context context){
        this.context = context;
    }

    /**
     * Singleton; throws if it was already initialized.
     */

    public static AnimationBuilder getInstance(Context context){
        // A second call throws even with the same context, so callers must keep the first returned
        // instance; the null-context check runs only after this.
        if(instance != null){
            throw new RuntimeException("AnimationBuilder should be initialized only once");
        }

        Assert.notNull(context, "Cannot initialize animationbuilder without context");

        instance =  new AnimationBuilderImpl(context);

        return instance;
    }

    /**
     * Build animator for animation which moves Fragment/View from one position (x,y) to another (destX, destY)
     */
    @Override
    public Animator getMoveToCartAnimator(View targetedView, int startX, int startY, int destX, int destY){
        // The cast assumes the root element of cart_animator is a set.
        AnimatorSet cartAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(context, R.animator.cart_animator);

        /*calculate the offset to move animation point to the middle point of the targeted view*/
        int offsetX = calculateOffsetPoint(destX, targetedView.getLayoutParams().width, CURRENT_START_SCALE, CURRENT_END_SCALE);
        // Like the X offset above, this reads layout params rather than the measured size, so the
        // negative MATCH_PARENT and WRAP_CONTENT constants enter the math unchanged.
        int offsetY = calculateOffsetPoint(destY, targetedView.getLayoutParams().height, CURRENT_START_SCALE, CURRENT_END_SCALE);
        Animator translate = constructTranslateAnimator(targetedView, startX, startY, offsetX, offsetY, CART_ANIM_DURATION);
        // The translation is added to the animators inflated from the resource.
        cartAnimator.playTogether(translate);
        // Points every child animator, including those from the resource, at the view.
        cartAnimator.setTarget(targetedView);
        return cartAnimator;
    }

    @Override
    public Animator getAddToBadgeAnimator(View targetedView) {
        AnimatorSet addToBadgeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.badge_animator);
        addToBadgeAnimator.setTarget(targetedView);
        return addToBadgeAnimator;
    }

    /**
     * Subtracts half the view length at the start scale: the two parts, length×(start−end)/2 and
     * length×end/2, sum to length×start/2. Example: point 500, length 200, scales 1 and 0.1 give
     * 90 + 10, so the result is 400. The cast truncates toward zero.
     */
    private int calculateOffsetPoint(int point, int initialLength, float startingScale, float targetedScale){

            float differenceInScale = startingScale - targetedScale;

            double midPointLengthAfterScaling = (initialLength * targetedScale * 0.5);

            double midPointLengthDifference = (initialLength * differenceInScale * 0.5);

            int offsetPoint = (int)(point - midPointLengthDifference - midPointLengthAfterScaling);

             return  offsetPoint;
    }

    private  Animator constructTranslateAnimator(View view, int startX, int startY, int destX, int destY, int duration){
        // Translation values are offsets from the view's layout position, so the start and
        // destination are relative, not screen coordinates.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, destX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, destY);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(duration);
    }
}
