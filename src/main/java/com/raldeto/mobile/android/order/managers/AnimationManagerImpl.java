/*
 * Runs the order screen's animations from one shared instance that holds a context and an
 * AnimationBuilder. Move-to-cart copies the thumbnail into an ImageView, puts it in a full-screen
 * overlay window that ignores touches, animates it from the thumbnail's screen position to the
 * cart point, and removes the overlay at the end. The badge animation comes whole from the
 * builder, while the sliding tab uses the view's own translationY animator. Each method relays
 * start, repeat and end to the optional callback and clears its listeners when the animation ends.
 */
package com.raldeto.mobile.android.order.managers;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldeto.mobile.android.order.util.animation.AnimationBuilder;
import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

import org.springframework.util.Assert;

public class AnimationManagerImpl implements AnimationManager {

	private static final String TAG = AnimationManagerImpl.class.getName();
	
	private static AnimationManagerImpl instance;
	
	private Context context;
	private AnimationBuilder animationBuilder;
	
	private AnimationManagerImpl(Context context, AnimationBuilder animationBuilder) {
		
		this.context = context;
		this.animationBuilder = animationBuilder;
	}

	/**
	 * Only the first call's arguments are used and checked; later calls get the same instance back
	 * and their arguments are ignored.
	 */
	public static AnimationManager getInstance(Context context, AnimationBuilder animationBuilder) {
	    
		if (instance == null) {
            Assert.notNull(context, "context missing for animation manager");
            Assert.notNull(animationBuilder, "animationBuilder missing for animation manager");
            
			instance = new AnimationManagerImpl(context, animationBuilder);
		}
		
		return instance;
	}

	@Override
	public void startMoveToCartAnimation(ProductThumbnail targetedThumbnail, Activity activity,
			int[] cartLocation, AnimationManagerCallback callback) {
	    
	    ImageView cloneView = this.cloneThumbNail(targetedThumbnail);
		
		final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		final FrameLayout layout = new FrameLayout(context);
		int[] initialPoint = new int[2];
		
		// The start point is the thumbnail's position on screen. The overlay is full screen, laid
		// out in screen space with top-start gravity, so cartLocation is read as screen x and y as
		// well.
		targetedThumbnail.getLocationOnScreen(initialPoint);
		
		//-- build the animator
		Animator animator = animationBuilder.getMoveToCartAnimator(cloneView, initialPoint[0], initialPoint[1],
		                                              cartLocation[0], cartLocation[1]);
		// The listener only relays to the callback, except at the end, where it removes the
		// overlay window and drops the animator's listeners.
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
				if (callback != null) {
					callback.onAnimationStart();
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				if (callback != null) {
					callback.onAnimationRepeat();
				}
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removal is posted to the current thread's looper, so it runs after this end
				// callback and the caller's onAnimationEnd have returned.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						windowManager.removeView(layout);
						
					}
				});
				
				animation.removeAllListeners();
				
				if (callback != null) {
					callback.onAnimationEnd();
				}
				
				
			}
			
			// Cancel needs no handling here, because a cancelled Animator also calls
			// onAnimationEnd, which removes the overlay.
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		//-- add the clone view and start
		
		layout.addView(cloneView);
		// The clone is placed in the layout and the overlay window is added before start, so the
		// first frame already has a view to move.
		windowManager.addView(layout, constructLayoutParams());
		animator.start();
		
	}
	
	@Override
    public void startAddToBadgeAnimation(View targetedView, AnimationManagerCallback callback ) {
	    
	    // The builder supplies the whole badge animation; this method only wires up the callback
	    // and starts it.
	    Animator animator = animationBuilder.getAddToBadgeAnimator(targetedView);
        
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                
                if (callback != null) {
                    callback.onAnimationStart();
                }
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onAnimationRepeat();
                }
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                
                animation.removeAllListeners();
                
                if (callback != null) {
                    callback.onAnimationEnd();
                }
                
                
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
        
        animator.start();
        
	}
	
	@Override
    public void startSlidingTabAnimation(View targetedView, int top, boolean show, AnimationManagerCallback callback ) {
	    
		
        ViewPropertyAnimator animator = targetedView.animate();
        // Show slides the view to translationY = top and hide slides it to top minus its height,
        // so top 100 and height 40 give 100 or 60. targetY is kept for the cancel handler.
        // setListener replaces any listener left from an earlier call on the same view.
        final float targetY = show ? top : top - targetedView.getHeight();
        
        animator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                
                if (callback != null) {
                    callback.onAnimationStart();
                }
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onAnimationRepeat();
                }
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                
                animation.removeAllListeners();
                
                if (callback != null) {
                    callback.onAnimationEnd();
                }
                
                
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            	
            	Log.d("cancel", "cancel");
            	// On cancel, the view's translation is set to the target position directly, instead of
            	// leaving a partial translation.
            	targetedView.setTranslationY(targetY);
            	targetedView.invalidate();
                
            }
        });
        
        // Computes the same two targets as targetY again, from the view's current height.
        if (show){
        	animator.translationY(top).start();
        } else {
        	animator.translationY(top - targetedView.getHeight()).start();
        }
        
    }

	
	private ImageView cloneThumbNail(ProductThumbnail thumbnail) {
	    //-- obtain the bitmap of the image
        ImageView cloneView = new ImageView(this.context);
        
        // Reuses the thumbnail's bitmap and layout params, so the clone shows the same image at
        // the same size.
        cloneView.setImageBitmap(thumbnail.getBitMap());
        cloneView.setLayoutParams(thumbnail.getLayoutParams());
        
        return cloneView;
	}
	
	//-- construct the basics parameters needed to start the animation
    private WindowManager.LayoutParams constructLayoutParams() {
        
        // Builds an overlay window that covers the whole screen. It takes neither focus nor
        // touches, so the activity below keeps handling input. It also keeps the screen on while
        // present, lays out in screen coordinates, is translucent so only the clone shows, and has
        // no enter or exit animation.
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        
        return windowParams;
        
    }
	
}
